/*
 * Builds the server URLs from a properties resource and sends JSON requests through Spring's
 * RestTemplate. The first getter call loads the resource into the static fields, and that call
 * happens while the URL constants are being initialised. The constants and the formatting helpers
 * are then built from those values. Requests go through one lazily created shared template:
 * getHttpEntity turns a Request into a JSON body with a transCode header, and post or postFile
 * send it, returning REQUEST_ERROR instead of throwing. An SSL template and a TCP reachability
 * check sit alongside.
 */
package cn.com.fensaza.mesale.server.http;

import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.com.fensaza.mesale.util.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.net.telnet.TelnetClient;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 客户端封装的类
 */
public class RestClient {
	public static final String ERR_MESSAGE = "请检查网络连接是否正常或到设置页面检查服务器地址是否正确。";
	public static final String REQUEST_ERROR = "Connection to url refused";
	public static final String NOT_HTML = "您所访问的页面不存在";
	public static final String REQUEST_REFUSED = "refused";

	public static final String HTTP_PATH = "/assets/http.properties";
	public static final String HTTP_PROTOCOL = "http://";
	/**
	 * Filled by initProperties. These must stay declared above the URL constants: static
	 * initialisers run in text order, so an explicit null or 0 written later would wipe the values
	 * that the URL initialisers loaded.
	 */
	public static String BASE_URL = null;
	public static String HTTP_IP = null;
	public static int HTTP_PORT = 0;
	public static int HTTP_TIMEOUT = 0;

	public static final String URL = getBaseUrl() + "gateway/service/mobile.act";
	public static final String URL_FILE = getBaseUrl() + "gateway/service/file/upload/image.fs";
	public static final String VOICE_FILE = getBaseUrl() + "gateway/service/file/upload/file.fs";

	/**
	 * The %s receives the file code or id from the getters below.
	 */
	private static final String URL_TRAINING_DATA_DOWNLOAD = getBaseUrl()
			+ "me-mw/service/file/data.fs?dc=%s&t=TRAINING";

	private static final String URL_DATA_DOWNLOAD = getBaseUrl() + "me-mw/service/file/data.fs?dc=%s&t=DATA";

	private static final String URL_CONTRACT_DOWNLOAD = getBaseUrl()
			+ "me-mw/service/file/data.fs?dc=%s&t=CONTRACT";

	private static final String URL_QUESTION_IMAGE = getBaseUrl() + "me-mw/service/file/data.fs";

	private static final String URL_PARAMETER_ATTACH = getBaseUrl()
			+ "me-mw/service/file/data.fs?dc=%s&t=ATTACH";
	
	/**
	 * These use only the IP with no port, so they go to the default HTTP port 80 rather than
	 * HTTP_PORT.
	 */
	private static final String URL_ODF_DETAIL =  "http://"+getIp()+"/" +"om/odf/odfHtml.do?odfMainId=%s&isHtml=1";
	
	public static final String URL_REPORT_1 = "http://"+getIp() +"/"+"rp/report/list.do";
	public static final String URL_REPORT_2 = "http://"+getIp() +"/"+"rp/orgOrder/list.do";
	public static final String URL_REPORT_3 = "http://"+getIp() +"/"+"rp/Marketing/list.do";
	public static final String URL_REPORT_4 = "http://"+getIp() +"/"+"rp/report/planPredictionList.do";
	public static final String URL_REPORT_5 = "http://"+getIp() +"/"+"rp/report/marketingSheet.do";
	public static final String URL_REPORT_6 = "http://"+getIp() +"/"+"rp/overdue/list.do";
	public static final String URL_REPORT_7 = "http://"+getIp() +"/"+"rp/deviation/list.do";
	public static final String URL_REPORT_8 = "http://"+getIp() +"/"+"rp/report/contractList.do";

	/**
	 * Created by initRestTemplate and shared by the request methods here.
	 */
	public static RestTemplate restTemplate = null;

	public static String UPLOAD_FILE = "http://203.0.113.94:8085/ski/uploadImage.do";

	/**
	 * On an IOException only the stack trace is printed and the fields keep their old values.
	 * getBaseUrl can then still return null, and the URL constants would begin with the text null.
	 */
	public static void initProperties() {
		Properties p = new Properties();// 属性集合对象
		try {
			p.load(RestClient.class.getResourceAsStream(HTTP_PATH));
			HTTP_IP = p.getProperty("server.ip");// 得到IP
			// A missing or non-numeric value makes parseInt throw NumberFormatException, which the
			// IOException handler does not catch.
			HTTP_PORT = Integer.parseInt(p.getProperty("server.port")) ;// 端口
			HTTP_TIMEOUT = Integer.parseInt(p.getProperty("http.timeout"));// 超时时间
			BASE_URL = HTTP_PROTOCOL + HTTP_IP + ":" + HTTP_PORT + "/" ;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each getter reloads the resource while its field still holds the unset value (null or 0), so
	 * a configured port or timeout of 0 makes every call reread the file.
	 */
	public static String getBaseUrl() {
		if (BASE_URL == null) {
			initProperties();
		}
		return BASE_URL;
	}

	public static String getIp() {
		if (HTTP_IP == null) {
			initProperties();
		}
		return HTTP_IP;
	}

	public static int getPort() {
		if (HTTP_PORT == 0) {
			initProperties();
		}
		return HTTP_PORT;
	}

	public static int getHttptimeout() {
		if (HTTP_TIMEOUT == 0) {
			initProperties();
		}
		return HTTP_TIMEOUT;
	}

	/**
	 * fileName is appended right after data.fs with no separator, so it has to carry its own query
	 * text.
	 */
	public static String getQuestionImageUrl(String fileName) {
		String s = URL_QUESTION_IMAGE + fileName;
		return s;
	}

	public static String getDownloadUrl(String fileCode) {
		String s = String.format(URL_TRAINING_DATA_DOWNLOAD, fileCode);
		return s;
	}
	
	/**
	 * %s prints the int in decimal, e.g. 42 gives ...?dc=42&t=CONTRACT.
	 */
	public static String getDownloadUrl(int order_id) {
		String s = String.format(URL_CONTRACT_DOWNLOAD, order_id);
		return s;
	}

	public static String getDownloadDataUrl(String fileCode) {
		String s = String.format(URL_DATA_DOWNLOAD, fileCode);
		return s;
	}
	
	public static String getOdfDetailUrl(int odfOrderId) {
		String s = String.format(URL_ODF_DETAIL, odfOrderId);
		return s;
	}
	
	public static String getDownloadAttachUrl(String attachId) {
		String s = String.format(URL_PARAMETER_ATTACH, attachId);
		return s;
	}

	/**
	 * Built only on the first call. The fixed 40-second connect and read timeouts do not use
	 * HTTP_TIMEOUT.
	 */
	public static RestTemplate initRestTemplate() {
		if (restTemplate == null) {
			MyHttpComponentsClientHttpRequestFactory requestFactory = new MyHttpComponentsClientHttpRequestFactory();
			requestFactory.setConnectTimeout(40000); // 连接超时40s
			requestFactory.setReadTimeout(40000);
			restTemplate = new RestTemplate(true, requestFactory);
			// The UTF-8 string converter is placed before the defaults that the true flag registers,
			// so it is tried first; the JSON converter is appended after them.
			restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
			restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
		}
		return restTemplate;
	}

	/**
	 * Unlike post, errors from exchange are not caught and reach the caller.
	 */
	public static String get(String url, Request request) {
		ResponseEntity<String> result = initRestTemplate().exchange(url, HttpMethod.GET, getHttpEntity(request),
				String.class);
		return result.getBody();

	}

	public static String testCookiesByPost(Request request) {
		ResponseEntity<String> result = initRestTemplate().exchange(URL, HttpMethod.POST, getHttpEntity(request),
				String.class);
		// Exchange子类ResponseEntit获取头部信息
		HttpHeaders respHeaders = result.getHeaders();
		// 这里就能获得cookie对应的值
		List<String> cookies = respHeaders.get("Set-Cookie");
		for (int i = 0; cookies != null && i < cookies.size(); i++) {
		}
		return result.getBody();
	}

	public static String post(Request request) {
		return post(URL, request);
	}

	/**
	 * Any exception leaves result at REQUEST_ERROR, so callers detect failure by comparing the
	 * returned text with that constant.
	 */
	public static String post(String url, Request request) {
		String result = REQUEST_ERROR;
		try {
			result = initRestTemplate().postForObject(url, getHttpEntity(request), String.class);
		}catch(ResourceAccessException e){

		}catch(HttpServerErrorException e){

		}catch (RestClientException e) {

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Only RestClientException and its subclasses become REQUEST_ERROR; other exceptions
	 * propagate.
	 */
	public static String postFile(String url, MultiValueMap<String, Object> params) {
		String result = REQUEST_ERROR;
		try {
			result = initRestTemplate().postForObject(url, params, String.class);
		} catch (ResourceAccessException e) {

		}catch (RestClientException e) {

		}
		return result;
	}

	public static HttpEntity<Object> getHttpEntity(Request request) {
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.set("Content-Type", "application/json;charset=UTF-8");
		// request must not be null, since getTransCode is called on it before serialisation.
		requestHeaders.set("transCode", request.getTransCode());
		// 设置请求报文
		String jsonString = GsonUtils.toJson(request);
		int splitStringNumber = 3000;
		int beginIndex = 0;
		if (splitStringNumber < jsonString.length()) {
			do {
				beginIndex = beginIndex + splitStringNumber;
			} while (beginIndex + splitStringNumber < jsonString.length());
		}
		LogUtils.i("RestClient", "请求报文=+" + jsonString.toString());
		// The body is the already serialised JSON string, so the string converter that
		// initRestTemplate put first writes it as text rather than encoding it again.
		HttpEntity<Object> requestEntity = new HttpEntity<Object>(jsonString, requestHeaders);
		return requestEntity;
	}

	/**
	 * 方法说明：获取采用SSL协议的RestTemplate实例
	 */
	public static RestTemplate initSSLRestTemplate() {
		// A new template is built on each call. It borrows the converters of the shared template
		// (initRestTemplate creates that template if needed) but not its 40-second timeouts.
		RestTemplate restTemplate = new RestTemplate(true);
		restTemplate.setMessageConverters(initRestTemplate().getMessageConverters());
		HttpClient httpClient = getHttpClient();
		restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(httpClient));
		return restTemplate;
	}

	/**
	 * 方法说明：HTTP Basic Authentication 获取请求头
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	protected static HttpHeaders getAuthenticatedRequestHeaders(String username, String password) {
		// The HTTP Authorization header property
		HttpAuthentication authHeader = new HttpBasicAuthentication(username, password);
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAuthorization(authHeader);
		requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		requestHeaders.setAccept(Collections.singletonList(new MediaType("application", "json")));
		requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
		return requestHeaders;
	}

	/**
	 * 方法说明：获取SSL协议的HTTPCLIENT实例
	 */
	public static HttpClient getHttpClient() {
		// Registers plain HTTP on port 80 and HTTPS on 443, and the thread-safe connection manager
		// lets one client serve concurrent requests. If any setup step throws, a DefaultHttpClient
		// with library defaults is returned instead.
		DefaultHttpClient httpClient = null;
		try {
			// 使用系统默认的证书校验和主机名校验
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * Opens a plain TCP connection through the Telnet client to the configured IP and port, with
	 * the configured timeout in milliseconds. True means only that the socket opened; an
	 * OutOfMemoryError or other failure gives false.
	 */
	public static boolean isConnect() {
		boolean isConnect = false;
		TelnetClient client = null;

		try {
			client = new TelnetClient();

			client.setDefaultTimeout(getHttptimeout());

			client.connect(getIp(), getPort());

			isConnect = true;
		}catch(OutOfMemoryError error){

		} catch (Exception e) {
			e.printStackTrace();
			isConnect = false;
		} finally {
			// Disconnects only when a connection exists, so a failed connect is not followed by a
			// second error.
			if (client != null && client.isConnected()) {
				try {
					client.disconnect();
				} catch (IOException e) {
				}
			}
		}

		return isConnect;

	}
}

/*
 * Spring request factory giving each request a fresh HttpClient context tied to one shared cookie
 * store, so cookies received are replayed on later requests.
 */
package cn.com.fensaza.mesale.server.http;

import java.net.URI;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class MyHttpComponentsClientHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {

    /**
     * Static, so every instance of this factory shares one store.
     */
    static final CookieStore cookieStore = new BasicCookieStore();

    @Override
    protected HttpContext createHttpContext(HttpMethod httpMethod, URI uri) {
        HttpContext httpContext = new BasicHttpContext();
        // HttpClient reads this attribute key as the request's cookie store.
        httpContext.setAttribute("http.cookie-store", cookieStore);
        return httpContext;
    }
}

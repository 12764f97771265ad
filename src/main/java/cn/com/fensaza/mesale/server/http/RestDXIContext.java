/*
 * Holds a URL prefix and four server paths, and exchanges objects as JSON with them through
 * RestTemplate. The URL getters join prefix and path with exactly one slash and store the adjusted
 * values back in the fields. getExchange and postExchange take such a URL and return the response
 * body converted to the requested class.
 */
package cn.com.fensaza.mesale.server.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * DXI方式，适用于数据操作
 * 
 */
public class RestDXIContext implements Serializable {

    String urlPrefix ;

    /**
     * RestTemplate fills the {className} and {id} placeholders, in order, from the varargs passed
     * to getExchange.
     */
    String singleObjectMethod = "/dXI/getSingleObject.do?className={className}&id={id}" ;

    String multiObjectsMethod = "/dXI/getMultiObjects.do";

    String saveSingleObjectMethod = "/dXI/saveSingleObject.do";

    String saveMultiObjectsMethod = "/dXI/saveMultiObjects.do";




    /**
     * urlPrefix must be non-null before any URL getter runs, since each getter calls endsWith on
     * it.
     */
    public RestDXIContext(String urlPrefix){
        this.urlPrefix = urlPrefix ;
    }

    public String getSaveSingleObjectMethod() {
        return saveSingleObjectMethod;
    }

    public void setSaveSingleObjectMethod(String saveSingleObjectMethod) {
        this.saveSingleObjectMethod = saveSingleObjectMethod;
    }

    public String getSaveMultiObjectsMethod() {
        return saveMultiObjectsMethod;
    }

    public void setSaveMultiObjectsMethod(String saveMultiObjectsMethod) {
        this.saveMultiObjectsMethod = saveMultiObjectsMethod;
    }

    public String getSaveSingleObjectUrl(){
        if(!urlPrefix.endsWith("/")){
            urlPrefix += "/" ;
        }
        if(saveSingleObjectMethod.startsWith("/")){
            saveSingleObjectMethod = saveSingleObjectMethod.substring(1) ;
        }
        return urlPrefix + saveSingleObjectMethod ;
    }

    public String getSaveMultiObjectsUrl(){
        if(!urlPrefix.endsWith("/")){
            urlPrefix += "/" ;
        }
        if(saveMultiObjectsMethod.startsWith("/")){
            saveMultiObjectsMethod = saveMultiObjectsMethod.substring(1) ;
        }
        return urlPrefix + saveMultiObjectsMethod ;
    }

    public String getSingleObjectUrl(){
        if(!urlPrefix.endsWith("/")){
            urlPrefix += "/" ;
        }
        if(singleObjectMethod.startsWith("/")){
            singleObjectMethod = singleObjectMethod.substring(1) ;
        }
        return urlPrefix + singleObjectMethod ;
    }

    public String getMultiObjectsUrl(){
        if(!urlPrefix.endsWith("/")){
            urlPrefix += "/" ;
        }
        if(multiObjectsMethod.startsWith("/")){
            multiObjectsMethod = multiObjectsMethod.substring(1) ;
        }
        return urlPrefix + multiObjectsMethod ;
    }





    public String getUrlPrefix() {
        return urlPrefix;
    }

    /**
     * A prefix set here is adjusted again on the next URL getter call.
     */
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getSingleObjectMethod() {
        return singleObjectMethod;
    }

    public void setSingleObjectMethod(String singleObjectMethod) {
        this.singleObjectMethod = singleObjectMethod;
    }

    public String getMultiObjectsMethod() {
        return multiObjectsMethod;
    }

    public void setMultiObjectsMethod(String multiObjectsMethod) {
        this.multiObjectsMethod = multiObjectsMethod;
    }

    /**
     * Sends a GET with Accept: application/json and no body. A fresh RestTemplate with an added
     * Jackson converter is built on every call, and the response body is converted to clazz.
     */
    public <T extends Serializable> T getExchange(Class<T> clazz, String url, Object... objects){
        HttpHeaders requestHeaders = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
        requestHeaders.setAccept(acceptableMediaTypes);
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, clazz, objects);
        T bean = responseEntity.getBody() ;
        return bean ;
    }

    /**
     * Like getExchange, but POSTs object with a JSON content type, so the Jackson converter
     * serialises it. No URL variables are passed.
     */
    public <T extends Serializable> T postExchange(Class<T> clazz, String url,Object object){
        HttpHeaders requestHeaders = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
        requestHeaders.setAccept(acceptableMediaTypes);
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(object,requestHeaders);

        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        // Errors thrown by exchange are not caught here and reach the caller.
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, clazz);
        T bean = responseEntity.getBody() ;
        return bean ;
    }
}

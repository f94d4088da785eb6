/*
 * Retrofit interface for two GET requests to full URLs given at call time, one with extra headers.
 * Because the body is wrapped in Response, HTTP error codes arrive as emitted values rather than
 * errors.
 */
package it.company.api.hard;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

public interface GetEasyServer {


    @GET
    Observable<Response<ResponseBody>> getConfig(@Url String url);


    @GET
    Observable<Response<ResponseBody>> getFinal(@Url String url, @HeaderMap Map<String, String> headerMap);

}

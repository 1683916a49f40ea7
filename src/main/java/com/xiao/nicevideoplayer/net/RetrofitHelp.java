/*
 * Builds Retrofit services with Gson conversion and RxJava 2 call adapters over a new OkHttpClient
 * each time, adding token and version headers to every request.
 */
package com.xiao.nicevideoplayer.net;

import com.xiao.nicevideoplayer.utils.MySPUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 具体描述：Retrofit 请求入口，地址、token 与版本取自 MySPUtils
 */
public class RetrofitHelp {

    /**
     * Builds the API on the host saved in MySPUtils; every request carries the saved token and
     * version as headers, read when the request is sent.
     */
    public static <T> T createAPI(Class<T> service) {
        final MySPUtils msp = MySPUtils.newInstance();
        // Connecting and reading each time out after 15 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // header replaces any token or version header that a service method set
                        // itself.
                        Request request = chain.request().newBuilder()
                                .header("token", msp.getToken())
                                .header("version", msp.getVersion())
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        // The host is read once here, so a service built earlier keeps its old host after the
        // saved one changes.
        String host = msp.getHostUrl();
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added: a host
        // ending in /api becomes /api/.
        return new Retrofit.Builder()
                .baseUrl(host.endsWith("/") ? host : host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}

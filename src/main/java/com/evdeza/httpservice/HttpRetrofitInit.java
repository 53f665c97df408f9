/*
 * Builds Retrofit service proxies for the HTTP interface, backed by an OkHttpClient with 60-second
 * connect, write and read timeouts and no retry on connection failure. createService lazily
 * creates one shared OkHttpClient.Builder and builds a new client from it on each call. It then
 * either reuses the static Retrofit builder, preset with Gson conversion, RxJava2 call adapters
 * and the default base URL, or makes a new builder for a URL the caller supplies.
 * getHttpInterfaceApi() caches the default-URL proxy in a static field.
 */
package com.evdeza.httpservice;

import android.text.TextUtils;

import com.evdeza.util.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpRetrofitInit {

    private static final String TAG = HttpRetrofitInit.class.getSimpleName();
    /**
     * Created on the first createService call and reused after that; each call sets the same three
     * timeouts on it again before build().
     */
    private static OkHttpClient.Builder okHttpClientBuilder = null;//okhttp对象
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()//retrofit对象
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(Constant.BASE_URL);
    private static void initOkHttpClientBuild() {
        okHttpClientBuilder = new OkHttpClient.Builder();
    }



    /**
     * 绑定retrofit和okhttp的处理
     *
     * @param serviceClass 函数回调类
     * @param baseUrl      为空时使用默认地址
     * @param <S>          函数回调类泛型
     * @return 接口实体
     */
    public static <S> S createService(Class<S> serviceClass,String baseUrl) {
        if (okHttpClientBuilder == null) {
            initOkHttpClientBuild();
        }
        //创建OkHttpClient对象
        OkHttpClient client = okHttpClientBuilder
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)//连接失败后不重试
                .build();
        // 创建Retrofit对象.直接传入OkHttpClient对象
        Retrofit  retrofit;
        // TextUtils.isEmpty is true for both null and "", so getHttpInterfaceApi() passing null
        // takes this branch and gets Constant.BASE_URL.
        if (TextUtils.isEmpty(baseUrl)){
            retrofit = retrofitBuilder
                    .client(client)
                    .build();
        } else {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .client(client)
                    .build();
        }

        //绑定okhttp和retrofit并返回接口实体
        return retrofit.create(serviceClass);
    }

    public static HttpInterfaceApi httpInterfaceApi;

    /**
     * @return 接口类的实例对象
     */
    public static HttpInterfaceApi getHttpInterfaceApi() {
        if (httpInterfaceApi == null) {
            httpInterfaceApi = createService(HttpInterfaceApi.class,null);
        }
        return httpInterfaceApi;
    }

    /**
     * Not cached: every call builds a new client, Retrofit instance and proxy for the given URL.
     */
    public static HttpInterfaceApi getHttpInterfaceApi(String baseUrl) {
        return createService(HttpInterfaceApi.class,baseUrl);
    }

}

package com.altemex.network;

import com.squareup.moshi.Moshi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Makes the Retrofit services against the API server set at start.
 */
public final class ApiFactory {
    public static final ApiFactory instance = new ApiFactory();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private Retrofit retrofit;

    private ApiFactory() {
    }

    public static ApiFactory getInstance() {
        return instance;
    }

    /**
     * Points every service at {@code baseUrl}; the interceptor adds what each request carries (the user's token).
     */
    public synchronized void init(String baseUrl, Moshi moshi, Interceptor interceptor) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build();
        services.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) services.computeIfAbsent(service, type -> retrofit.create(type));
    }
}

package com.norriren.tatweer.data.remote.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitWebService {

    private static RetrofitService service;

    /**
     * One shared service. The base URL comes from the "tatweer.api.url" system property, and
     * callbacks run on the main thread.
     */
    public static synchronized RetrofitService getService() {
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("tatweer.api.url", "http://localhost:8765/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            service = retrofit.create(RetrofitService.class);
        }
        return service;
    }
}

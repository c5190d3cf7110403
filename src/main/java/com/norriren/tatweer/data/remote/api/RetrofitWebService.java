package com.norriren.tatweer.data.remote.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitWebService {

    private static RetrofitService service;

    /**
     * One shared service. The base URL comes from the "tatweer.api.url" system property.
     */
    public static synchronized RetrofitService getService() {
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("tatweer.api.url", "http://localhost:8765/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(RetrofitService.class);
        }
        return service;
    }
}

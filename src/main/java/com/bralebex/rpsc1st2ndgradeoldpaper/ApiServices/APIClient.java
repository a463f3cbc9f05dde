package com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    // The JVM system property "api.base.url" points the app at another backend (the stand-in in stubs/).
    public static final String BASE_URL = System.getProperty("api.base.url", "https://www.papers-host.example/");
    private static Retrofit retrofit;

    // Callbacks run on the main thread, as on a device.
    public static Retrofit getClient() {
        if (retrofit == null) {
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build();
        }
        return retrofit;
    }
}

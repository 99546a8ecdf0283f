/*
 * Builds the Retrofit client for the wallpaper API. Gson turns the JSON answers into models, and
 * the main Looper's Handler runs the callbacks.
 */
package com.mirolix.ganeshwallpapers.APIs;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /** Address of the wallpaper API; tests and tries point it at their own server. */
    public static String BASE_URL = "http://localhost:8080/";

    /**
     * A new Retrofit is built on every call and reads BASE_URL at that moment. A change to
     * BASE_URL reaches only the clients built after it.
     */
    public static Retrofit getClient() {
        // Callbacks run on the main thread, as Retrofit does by itself on a device.
        return new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
    }
}

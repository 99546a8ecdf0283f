/*
 * Logs a failed Retrofit call at error level with the request's URL and the throwable's stack
 * trace.
 */
package com.mirolix.ganeshwallpapers.utils;

import android.util.Log;

import retrofit2.Call;

public class NetworkLogUtility {

    public static void logFailure(Call<?> call, Throwable t) {
        Log.e("NetworkLogUtility", "Request failed: " + call.request().url(), t);
    }
}

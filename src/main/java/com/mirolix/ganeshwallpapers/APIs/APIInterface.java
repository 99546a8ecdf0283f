/*
 * Declares the only request, GET wallpapers?offset=N relative to the client's base URL, whose
 * answer Gson reads as one WallpaperModel page.
 */
package com.mirolix.ganeshwallpapers.APIs;

import com.mirolix.ganeshwallpapers.models.WallpaperModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {

    @GET("wallpapers")
    Call<WallpaperModel> doGetWallpapers(@Query("offset") int offset);
}

/*
 * Full-screen viewer that gets a whole page of entries as JSON in the data extra. It parses the
 * page, picks the entry at the position extra and has Picasso load that image into iv_wallpaper.
 */
package com.mirolix.ganeshwallpapers.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mirolix.ganeshwallpapers.R;
import com.mirolix.ganeshwallpapers.models.WallpaperModel;
import com.squareup.picasso.Picasso;

/** Full-screen viewer of the wallpaper at "position" among the items in "data" (Gson JSON). */
public class WallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // The page travels as a string and is parsed again here. Gson gives null when the data
        // extra is absent.
        WallpaperModel model = new Gson().fromJson(getIntent().getStringExtra("data"), WallpaperModel.class);
        // Position defaults to 0 when the extra is missing. The index must lie within the page's
        // status list.
        WallpaperModel.StatusBean wallpaper = model.getStatus().get(getIntent().getIntExtra("position", 0));
        Picasso.with(this).load(wallpaper.getImage()).into((ImageView) findViewById(R.id.iv_wallpaper));
    }
}

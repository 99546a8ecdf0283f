/*
 * Shows wallpaper entries in a grid. Each cell is an item_wallpaper view forced into a square a
 * third of the given width, and Picasso loads the entry's image URL into it.
 */
package com.mirolix.ganeshwallpapers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.ganeshwallpapers.R;
import com.mirolix.ganeshwallpapers.models.WallpaperModel;
import com.squareup.picasso.Picasso;

/** Square cells, a third of the grid's width, each showing one wallpaper. */
public class WallpaperListAdapter extends BaseAdapter<WallpaperModel.StatusBean> {

    private final Context context;
    private final int side;

    public WallpaperListAdapter(Context context, int width) {
        this.context = context;
        // This is integer division. A width of 1080 gives side 360, and 1000 gives 333, leaving
        // one pixel spare.
        this.side = width / 3;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
        // Overrides the sizes in the layout file, so every cell is side by side pixels whatever
        // item_wallpaper declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(side, side));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, WallpaperModel.StatusBean item) {
        // The holder's root view itself is cast, so item_wallpaper's root must be an ImageView.
        Picasso.with(context).load(item.getImage()).into((ImageView) holder.itemView);
    }
}

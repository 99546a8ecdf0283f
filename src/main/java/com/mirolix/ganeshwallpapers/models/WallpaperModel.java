/*
 * Gson target for one page of the wallpaper API. Gson fills the private fields by reflection, so
 * the field names must match the JSON keys status and image.
 */
package com.mirolix.ganeshwallpapers.models;

import java.util.ArrayList;

/** One page of the API's answer: {"status":[{"image":"url"}, ...]}. */
public class WallpaperModel {

    /**
     * Stays null when the JSON has no status key.
     */
    private ArrayList<StatusBean> status;

    public ArrayList<StatusBean> getStatus() {
        return status;
    }

    public void setStatus(ArrayList<StatusBean> status) {
        this.status = status;
    }

    public static class StatusBean {

        private String image;

        public String getImage() {
            return image;
        }
    }
}

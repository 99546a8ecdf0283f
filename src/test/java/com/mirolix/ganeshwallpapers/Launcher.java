/*
 * Runs the list screen under Robolectric against whatever server APIClient.BASE_URL names. It
 * waits for the loading spinner to go and then prints the error text or the grid's count. It
 * asserts nothing, so it serves to try the app by hand against WallpaperServer or a real API.
 */
package com.mirolix.ganeshwallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.ganeshwallpapers.ui.WallpaperListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does, against APIClient.BASE_URL, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws InterruptedException {
        Activity app = Robolectric.buildActivity(WallpaperListActivity.class).setup().get();
        View spinner = app.findViewById(R.id.pw_fragment_nurse_home_avi_doctors);
        // The answer arrives on another thread and its callback is posted to the main Looper,
        // which runs only when idled. Up to 3000 rounds of idling plus a 10 ms sleep allow about
        // 30 seconds.
        for (int i = 0; i < 3000 && spinner.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        RecyclerView grid = app.findViewById(R.id.rv);
        TextView error = app.findViewById(R.id.error_tv);
        // The printed count includes the footer row when one is shown.
        System.out.println(error.isShown() ? error.getText() : "The grid holds " + grid.getAdapter().getItemCount() + " wallpapers");
    }
}

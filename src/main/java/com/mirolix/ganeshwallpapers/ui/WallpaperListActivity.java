/*
 * Shows a paginated three-column grid of wallpapers fetched through Retrofit, with a banner ad and
 * an interstitial ad that sits between a tap on a tile and the full-screen viewer. Setup waits for
 * the list's first layout pass, because the adapter is built from the list's measured width, and
 * only then issues the first request. Further pages are requested from the scroll listener. It
 * shares isLoading, isLastPage and currentPage with the two response callbacks, which clear or
 * roll those values back. A tap stores the position and all loaded items in fields, so that either
 * the direct path or the interstitial's dismiss callback can serialise them with Gson and start
 * WallpaperActivity.
 */
package com.mirolix.ganeshwallpapers.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.Gson;
import com.mirolix.ganeshwallpapers.APIs.APIClient;
import com.mirolix.ganeshwallpapers.APIs.APIInterface;
import com.mirolix.ganeshwallpapers.R;
import com.mirolix.ganeshwallpapers.adapters.BaseAdapter;
import com.mirolix.ganeshwallpapers.adapters.WallpaperListAdapter;
import com.mirolix.ganeshwallpapers.models.WallpaperModel;
import com.mirolix.ganeshwallpapers.utils.DialogAsync;
import com.mirolix.ganeshwallpapers.utils.NetworkLogUtility;
import com.mirolix.ganeshwallpapers.utils.NetworkUtility;
import com.mirolix.ganeshwallpapers.utils.Utility;

import io.github.yuweiguocn.lib.squareloading.SquareLoading;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.animators.FlipInLeftYAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperListActivity extends Activity implements View.OnClickListener {

    Activity activity;
    String TAG = WallpaperListActivity.class.getSimpleName();

    private SharedPreferences permissionStatus;
    private boolean sentToSettings = false;
    private AdView adView;

    ArrayList<WallpaperModel.StatusBean> icons = new ArrayList<>();

    LinearLayout llActionBar, errorLinearLayout;
    ImageView ivActionBar;
    TextView tvActionTitle, errorTextView;

    WallpaperListAdapter statusAdapter;
    RecyclerView rvWallpapers;
    private GridLayoutManager layoutManager;
    Button reloadButton;

    APIInterface apiInterface;
    ArrayList<WallpaperModel.StatusBean> allWallpapers;
    private SquareLoading loadingImageView;

    /**
     * Paging state shared by the scroll listener and both fetch callbacks: isLoading blocks a
     * second request while one is in flight, isLastPage stops paging, and currentPage is the value
     * sent to doGetWallpapers, stepping by PAGE_SIZE (0, 15, 30, ...).
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    public static final int PAGE_SIZE = 15;
    private int currentPage = 0;
    int width, height;
    /**
     * Tapped position, kept in a field so the interstitial's dismiss callback can still pass it on
     * after the ad closes.
     */
    int mPosition;
    int position;

    InterstitialAd interstitialAd;
    /**
     * Items the adapter held at the last tap; the dismiss callback reads this, so it is assigned
     * before any interstitial is shown.
     */
    ArrayList<WallpaperModel.StatusBean> allItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_list);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed in the action bar.
                // Create a simple intent that starts the hierarchical parent activity and
                // use NavUtils in the Support Package to ensure proper handling of Up.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires views, the API interface and the grid; both ads are requested first, and the first
     * data request waits for the layout listener, so statusAdapter stays null until the list has
     * been measured.
     */
    void init() {
        activity = WallpaperListActivity.this;
        loadBanner();
        loadInterstitial();
        loadingImageView = findViewById(R.id.pw_fragment_nurse_home_avi_doctors);
        errorLinearLayout = findViewById(R.id.error_ll);
        errorTextView = findViewById(R.id.error_tv);
        reloadButton = findViewById(R.id.reload_btn);
        reloadButton.setOnClickListener(this);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        apiInterface = APIClient.getClient().create(APIInterface.class);

        llActionBar = findViewById(R.id.llActionBar);
        ivActionBar = findViewById(R.id.ivActionBack);
        tvActionTitle = findViewById(R.id.tvActionTitle);
        llActionBar.setOnClickListener(this);
        ivActionBar.setOnClickListener(this);
        tvActionTitle.setOnClickListener(this);

        rvWallpapers = findViewById(R.id.rv);
        layoutManager = new GridLayoutManager(activity, 3);
        rvWallpapers.setLayoutManager(layoutManager);

        // The adapter needs the measured list width, so set it up after the first layout pass
        rvWallpapers.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the adapter is built and the
                // first page requested only once; before Jelly Bean only the older method name
                // exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rvWallpapers.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rvWallpapers.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                width = rvWallpapers.getMeasuredWidth();
                height = rvWallpapers.getMeasuredHeight();
                // The measured list width in pixels is handed to the adapter at construction.
                statusAdapter = new WallpaperListAdapter(activity, width);

                statusAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {
                        mPosition = position;
                        // The cast relies on getAllItems returning an ArrayList; the full list is
                        // wrapped in a new WallpaperModel so the viewer receives every loaded
                        // page, not only the tapped item.
                        allItems = (ArrayList<WallpaperModel.StatusBean>) statusAdapter.getAllItems();
                        WallpaperModel allModelItems = new WallpaperModel();
                        allModelItems.setStatus(allItems);
                        // With an ad ready, opening the viewer is deferred to
                        // onInterstitialDismissed; otherwise a new ad is requested for the next
                        // tap and the viewer opens at once with the same extras.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            loadInterstitial();
                            String jsonStr = new Gson().toJson(allModelItems);
                            Intent in = new Intent(WallpaperListActivity.this, WallpaperActivity.class);
                            in.putExtra("data", jsonStr);
                            in.putExtra("position", mPosition);
                            in.putExtra("current_page", currentPage);
                            startActivity(in);
                        }
                    }
                });

                statusAdapter.setOnReloadClickListener(new BaseAdapter.OnReloadClickListener() {
                    @Override
                    public void onReloadClick() {
                        Utility.toast(activity, "Reload clicked");
                    }
                });

                // The scroll listener is attached only after the adapter exists, so the paging
                // callbacks always find statusAdapter set.
                rvWallpapers.setItemAnimator(new FlipInLeftYAnimator());
                rvWallpapers.setAdapter(statusAdapter);
                rvWallpapers.addOnScrollListener(recyclerViewOnScrollListener);
                loadFirstData();
            }
        });
    }

    /**
     * Replaces the current interstitial: the old one is destroyed, a new one is created and
     * loading starts with every cache flag. Called at setup, after each dismissal and whenever a
     * tap finds no ad loaded.
     */
    private void loadInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(WallpaperListActivity.this, getString(R.string.ad_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The next ad is requested before the viewer opens; the extras come from
                // mPosition, allItems and currentPage as stored by the click handler.
                loadInterstitial();
                WallpaperModel allModelItems = new WallpaperModel();
                allModelItems.setStatus(allItems);
                String jsonStr = new Gson().toJson(allModelItems);
                Intent in = new Intent(WallpaperListActivity.this, WallpaperActivity.class);
                in.putExtra("data", jsonStr);
                in.putExtra("position", mPosition);
                in.putExtra("current_page", currentPage);
                startActivity(in);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).withCacheFlags(CacheFlag.ALL).build());
    }

    void loadBanner() {
        // The banner is created in code at 50dp height, added to the llAdCont container and asked
        // to load right away.
        adView = new AdView(activity, getString(R.string.ad_banner), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.llAdCont);
        // Add the ad view to your activity layout
        adContainer.addView(adView);
        // Request an ad
        adView.loadAd();
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Counts come from the grid layout manager, so they are in items, not rows.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) {
                // firstVisibleItems is -1 when nothing is laid out, which the >= 0 check excludes,
                // and totalItemCount >= PAGE_SIZE keeps a short first page from paging. Example: 9
                // visible, first at 6, 15 total gives 15 >= 15, so loadMoreItems runs.
                if ((visibleItemCount + firstVisibleItems >= totalItemCount) && firstVisibleItems >= 0 &&
                        totalItemCount >= PAGE_SIZE) {
                    loadMoreItems();
                }
            }
        }
    };

    /**
     * isLoading is set before the request so further scroll events are ignored until a callback
     * clears it; currentPage advances first, so 0 becomes 15 and doGetWallpapers(15) is sent while
     * the shared dialog shows.
     */
    private void loadMoreItems() {
        isLoading = true;
        currentPage += PAGE_SIZE;
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetWallpapers(currentPage).enqueue(findWallpapersNextFetchCallback);
    }

    /**
     * Sends currentPage as it stands, which is 0 on the first call; the reload button also comes
     * through here.
     */
    private void loadFirstData() {
        apiInterface.doGetWallpapers(currentPage).enqueue(findWallpapersFirstFetchCallback);
    }

    /**
     * Handles the first request and any reload; failures go to the full-screen error panel and
     * leave currentPage unchanged.
     */
    private Callback<WallpaperModel> findWallpapersFirstFetchCallback = new Callback<WallpaperModel>() {

        @Override
        public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {
            // Both the inline spinner and the shared dialog are hidden on any response, successful
            // or not.
            loadingImageView.setVisibility(View.GONE);
            DialogAsync.getInstance(activity).dismiss();
            isLoading = false;
            if (!response.isSuccessful()) {
                // Any error shows the error panel with its reload button.
                errorTextView.setText("Can't load data.\nCheck your network connection.");
                errorLinearLayout.setVisibility(View.VISIBLE);
            } else {
                WallpaperModel item = response.body();
                if (item != null) {
                    allWallpapers = item.getStatus();
                    ArrayList<WallpaperModel.StatusBean> wallpapers = item.getStatus();
                    if (wallpapers != null) {
                        if (wallpapers.size() > 0) {
                            statusAdapter.addAll(wallpapers);
                        }
                        // A page shorter than PAGE_SIZE ends paging: 10 items sets isLastPage,
                        // while exactly 15 leaves it open so the next scroll asks for 15. An empty
                        // list adds nothing and also ends paging.
                        if (wallpapers.size() < PAGE_SIZE) {
                            isLastPage = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<WallpaperModel> call, Throwable t) {
            NetworkLogUtility.logFailure(call, t);
            // A cancelled call leaves loaders and flags untouched; otherwise the loaders are
            // cleared, and the error panel appears only for exceptions NetworkUtility recognises.
            if (!call.isCanceled()) {
                isLoading = false;
                loadingImageView.setVisibility(View.GONE);
                DialogAsync.getInstance(activity).dismiss();
                if (NetworkUtility.isKnownException(t)) {
                    errorTextView.setText("Can't load data.\nCheck your network connection.");
                    errorLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Handles pages after the first; failures roll currentPage back and report through the
     * adapter's footer instead of the error panel.
     */
    private Callback<WallpaperModel> findWallpapersNextFetchCallback = new Callback<WallpaperModel>() {

        @Override
        public void onResponse(Call<WallpaperModel> call, Response<WallpaperModel> response) {
            DialogAsync.getInstance(activity).dismiss();
            // The footer is removed on any response before the outcome is checked.
            statusAdapter.removeFooter();
            isLoading = false;
            if (!response.isSuccessful()) {
                // HTTP 400 is treated as the end of the data and stops paging; other error codes
                // undo the increment from loadMoreItems, so the next scroll retries the same value
                // (15 goes back to 0, then to 15 again).
                if (response.code() == 400) {
                    isLastPage = true;
                } else {
                    currentPage -= PAGE_SIZE;
                }
            } else {
                WallpaperModel item = response.body();
                if (item != null) {
                    ArrayList<WallpaperModel.StatusBean> wallpapers = item.getStatus();
                    if (wallpapers != null) {
                        if (wallpapers.size() > 0) {
                            statusAdapter.addAll(wallpapers);
                        }
                        if (wallpapers.size() < PAGE_SIZE) {
                            isLastPage = true;
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<WallpaperModel> call, Throwable t) {
            NetworkLogUtility.logFailure(call, t);
            DialogAsync.getInstance(activity).dismiss();
            if (!call.isCanceled()) {
                isLoading = false;
                // Same rollback as a failed response; the footer switches to the adapter's ERROR
                // state only for recognised exceptions.
                currentPage -= PAGE_SIZE;
                if (NetworkUtility.isKnownException(t)) {
                    statusAdapter.updateFooter(BaseAdapter.FooterType.ERROR);
                }
            }
        }
    };

    /**
     * All three action bar views act as back; reload hides the error panel, shows the spinner and
     * repeats the first request with the current currentPage.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivActionBack:
            case R.id.llActionBar:
            case R.id.tvActionTitle:
                onBackPressed();
                break;
            case R.id.reload_btn:
                errorLinearLayout.setVisibility(View.GONE);
                loadingImageView.setVisibility(View.VISIBLE);
                loadFirstData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The ads are released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}

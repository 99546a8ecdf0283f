/*
 * Robolectric tests of the list screen and the viewer, with a MockWebServer standing in for the
 * API. Each test starts the activity, which requests a page. The dispatcher records the page's
 * path in pages and holds the request until the test enqueues an answer, usually one built by
 * page. The test then pumps the main Looper with waitUntil until the adapter count matches. Image
 * requests are answered at once with one PNG and are not recorded.
 */
package com.mirolix.ganeshwallpapers.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.mirolix.ganeshwallpapers.APIs.APIClient;
import com.mirolix.ganeshwallpapers.R;
import com.mirolix.ganeshwallpapers.adapters.BaseAdapter;
import com.mirolix.ganeshwallpapers.models.WallpaperModel;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app against a MockWebServer: pages come from its queue, images are served at once. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListActivityTest {

    final MockWebServer server = new MockWebServer();
    final BlockingQueue<String> pages = new LinkedBlockingQueue<>();
    WallpaperListActivity activity;
    RecyclerView grid;

    @Before
    public void startServer() throws Exception {
        // Read once from a path relative to the working directory. Each answer sends a clone,
        // because sending drains an okio Buffer.
        Buffer png = new Buffer().readFrom(new FileInputStream("stubs/wallpapers/01.png"));
        server.setDispatcher(new QueueDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Image requests return before anything is recorded, so pages only ever holds API
                // paths.
                if (request.getPath().startsWith("/images/")) {
                    return new MockResponse().setBody(png.clone());
                }
                pages.add(request.getPath());
                // QueueDispatcher blocks the server thread until a response is enqueued. A page
                // request therefore stays pending, with the spinner or dialog up, until the test
                // calls answer or enqueues a response.
                return super.dispatch(request);
            }
        });
        // Must be set before the activity calls APIClient.getClient, which reads it at that
        // moment.
        APIClient.BASE_URL = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * For example, page(15, 2) gives a status array of two entries whose image URLs end in
     * /images/15 and /images/16.
     */
    String page(int from, int count) {
        StringBuilder json = new StringBuilder("{\"status\":[");
        for (int i = from; i < from + count; i++) {
            // The comma goes before every entry except the first, at i equal to from.
            json.append(i > from ? ",{\"image\":\"" : "{\"image\":\"").append(server.url("/images/" + i)).append("\"}");
        }
        return json.append("]}").toString();
    }

    /**
     * total is the expected adapter count afterwards, items plus any footer, not the page size.
     * After a 15-item first page, answer(15, 15, 30) waits for 30.
     */
    void answer(int from, int count, int total) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(page(from, count)));
        waitUntil(() -> count() == total);
    }

    /**
     * setup takes the activity through create, start, postCreate, resume and visible before the
     * views are looked up.
     */
    ActivityController<WallpaperListActivity> start() {
        ActivityController<WallpaperListActivity> controller = Robolectric.buildActivity(WallpaperListActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.rv);
        return controller;
    }

    int spinner() {
        return visibility(R.id.pw_fragment_nurse_home_avi_doctors);
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    int count() {
        // Gives 0 while the grid has no adapter, so waiting can begin before one is set.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /**
     * Runs up to 1000 rounds of 10 ms, at least 10 seconds of real time. It then asserts, so a
     * timeout fails with the condition still false.
     */
    void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Advancing the clock lets Picasso's delayed batches through.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Afterwards the grid holds items 0 to 14 and the offset=0 path has been taken from pages, so
     * later polls see only later requests.
     */
    void loadFirstPage() throws InterruptedException {
        start();
        answer(0, 15, 15);
        pages.take();
    }

    /** Scrolls from the top of the grid to its bottom; returns the page requested, if any. */
    String scrollToEnd() throws InterruptedException {
        // Starting from the top makes every call a full scroll down to the bottom, even when the
        // grid is already there.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollBy(0, 100000);
        // Null means no page was requested within 3 seconds.
        return pages.poll(3, TimeUnit.SECONDS);
    }

    boolean dialogShowing() {
        // Reads the dialog shown most recently in this test and asks whether it is still showing.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void theFirstPageShowsInSquareCellsAfterTheSpinner() throws Exception {
        start();
        // Checked before any answer is enqueued, while the dispatcher still holds the request.
        assertEquals(VISIBLE, spinner());
        answer(0, 15, 15);
        assertEquals("/wallpapers?offset=0", pages.take());
        assertEquals(GONE, spinner());
        ImageView cell = (ImageView) grid.getChildAt(0);
        // A third of the grid's width, as WallpaperListAdapter sets it, so the cell is square.
        assertEquals(grid.getWidth() / 3, cell.getWidth());
        assertEquals(cell.getWidth(), cell.getHeight());
        // Picasso's fetch of /images/0 completes only as waitUntil advances the clock.
        waitUntil(() -> cell.getDrawable() != null);
    }

    @Test
    public void theBackArrowTheBarAndItsTitleLeaveTheScreen() {
        // Each id gets a fresh activity, because a click finishes the one it was made on.
        for (int id : new int[] {R.id.ivActionBack, R.id.llActionBar, R.id.tvActionTitle}) {
            start().get().findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void theBannerShowsAndIsDestroyedWithTheScreen() {
        ActivityController<?> controller = start();
        ViewGroup container = activity.findViewById(R.id.llAdCont);
        // The banner view must be the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdView);
        controller.destroy();
        // The stub AdView's destroy removes it from its parent, which is what this count observes.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilAShortOne() throws Exception {
        loadFirstPage();
        // The offset equals the number of items shown, which is 15 after the first page.
        assertEquals("/wallpapers?offset=15", scrollToEnd());
        // The dialog stays up while the offset=15 request waits in the dispatcher.
        assertTrue(dialogShowing());
        // While that page is pending, another scroll to the end asks for nothing, so only one page
        // request is out at a time.
        assertNull(scrollToEnd());
        answer(15, 15, 30);
        assertFalse(dialogShowing());
        assertEquals("/wallpapers?offset=30", scrollToEnd());
        // Four entries are fewer than a full page of 15, and the next assertion expects no request
        // after it.
        answer(30, 4, 34);
        assertNull(scrollToEnd());
    }

    @Test
    public void a400OnALaterPageEndsPaging() throws Exception {
        loadFirstPage();
        scrollToEnd();
        // A 400 on the second page. Once the dialog is gone, scrolling asks for nothing more.
        server.enqueue(new MockResponse().setResponseCode(400));
        waitUntil(() -> !dialogShowing());
        assertNull(scrollToEnd());
    }

    @Test
    public void a504OnTheFirstPageShowsTheErrorPanelWhoseReloadAsksAgain() throws Exception {
        start();
        server.enqueue(new MockResponse().setResponseCode(504));
        waitUntil(() -> visibility(R.id.error_ll) == VISIBLE);
        // A 504 is a bad answer rather than a network exception, yet it still brings this panel on
        // the first page.
        assertEquals("Can't load data.\nCheck your network connection.",
                ((TextView) activity.findViewById(R.id.error_tv)).getText().toString());
        assertEquals(GONE, spinner());
        // Drops the first offset=0 path, so the poll below sees only the reload's request.
        pages.take();
        activity.findViewById(R.id.reload_btn).performClick();
        // The reload hides the panel and shows the spinner at once, before any answer.
        assertEquals(GONE, visibility(R.id.error_ll));
        assertEquals(VISIBLE, spinner());
        assertEquals("/wallpapers?offset=0", pages.poll(3, TimeUnit.SECONDS));
        answer(0, 15, 15);
    }

    @Test
    public void aConnectionFailureShowsTheErrorPanelButABadBodyDoesNot() throws Exception {
        // [] is a JSON array, not the object WallpaperModel expects, so parsing fails and
        // isKnownException gives false. The response is enqueued before start, so the first
        // request gets it straight away.
        server.enqueue(new MockResponse().setBody("[]"));
        start();
        waitUntil(() -> spinner() == GONE);
        assertEquals(GONE, visibility(R.id.error_ll));
        // After shutdown, connections are refused. The next activity's request fails with a
        // ConnectException, which counts as a known network failure.
        server.shutdown();
        start();
        waitUntil(() -> visibility(R.id.error_ll) == VISIBLE);
    }

    @Test
    public void aFailedLaterPageShowsOneFooterWhoseReloadToasts() throws Exception {
        loadFirstPage();
        server.shutdown();
        scrollToEnd();
        // 16 is the 15 items plus the error footer.
        waitUntil(() -> count() == 16);
        assertFalse(dialogShowing());
        // Scrolling again starts another request, as the dialog shows, while the footer stays a
        // single row.
        scrollToEnd();
        assertTrue(dialogShowing());
        // Brings position 15, the footer, into the layout so its button can be found.
        grid.scrollToPosition(15);
        waitUntil(() -> grid.findViewById(R.id.footer_reload) != null);
        grid.findViewById(R.id.footer_reload).performClick();
        assertEquals("Reload clicked", ShadowToast.getTextOfLatestToast());
        BaseAdapter<?> adapter = (BaseAdapter<?>) grid.getAdapter();
        // Calls the adapter directly. A repeated updateFooter adds no row, and the items list
        // never includes the footer.
        adapter.updateFooter(BaseAdapter.FooterType.ERROR);
        assertEquals(16, count());
        assertEquals(15, adapter.getAllItems().size());
        adapter.removeFooter();
        assertEquals(15, count());
    }

    void tap(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // visible cells can be tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Runs the main Looper's tasks one by one until the viewer is started, and checks its extras. */
    void assertViewerOpensAt(int position) {
        // Runs one task at a time, so ad callbacks posted to the main Looper run in order. There
        // is no limit of its own: it stops only when some activity is started.
        while (shadowOf(activity).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The viewer receives the whole first page as JSON plus the tapped index, and current_page
        // is 0 for that page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WallpaperModel model = new Gson().fromJson(intent.getStringExtra("data"), WallpaperModel.class);
        assertEquals(15, model.getStatus().size());
        assertEquals(server.url("/images/" + position).toString(), model.getStatus().get(position).getImage());
        assertEquals(position, intent.getIntExtra("position", -1));
        assertEquals(0, intent.getIntExtra("current_page", -1));
    }

    @Test
    public void aTapWithAnAdLoadedShowsTheAdBeforeTheViewer() throws Exception {
        loadFirstPage();
        tap(2);
        // Right after the tap nothing has started. The stub interstitial posts its displayed and
        // dismissed callbacks to the Looper, and assertViewerOpensAt runs them.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertViewerOpensAt(2);
    }

    @Test
    public void aTapWithNoAdLoadedOpensTheViewerAtOnce() throws Exception {
        loadFirstPage();
        tap(0);
        assertViewerOpensAt(0);
        // No ad is loaded at this tap, so the viewer is already started during the click, before
        // any Looper task runs.
        tap(4);
        assertNotNull(shadowOf(activity).peekNextStartedActivity());
        assertViewerOpensAt(4);
    }

    @Test
    public void theViewerShowsTheTappedWallpaper() throws Exception {
        // Builds the viewer directly from an intent holding a three-item page, without the list
        // screen.
        Intent intent = new Intent().putExtra("data", page(0, 3)).putExtra("position", 1);
        WallpaperActivity viewer = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.iv_wallpaper);
        waitUntil(() -> image.getDrawable() != null);
        // No page request is made here, so the first request the server took is the image at index
        // 1.
        assertEquals("/images/1", server.takeRequest().getPath());
    }
}

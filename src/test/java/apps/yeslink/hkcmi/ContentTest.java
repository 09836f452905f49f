/*
 * Covers content screens against the test server: news lists by drawer menu and sub-tab with
 * paging, an article's web page and how its links are handled, the calendar, the library card with
 * its barcode scanner, and the sound board. The news checks find the NewsFragment held in
 * R.id.fragment through news() and count its rows with listed(). After each menu or tab tap they
 * wait for a different fragment object, because the tap replaces the fragment. The calendar test
 * changes the default time zone and puts it back in finally. The scanner tests draw barcode
 * pictures with ZXing and feed them in as camera results.
 */
package apps.yeslink.hkcmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.NumberPicker;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.Fragment.NewsFragment;
import apps.yeslink.hkcmi.Fragment.SoundFragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.wanderingcan.persistentsearch.PersistentSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** News by menu, article detail and links, calendar, library card, sound board. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest extends ServerTest {

    /**
     * Returns the fragment in R.id.fragment only when it is a NewsFragment and null otherwise, so
     * waits can poll it while another fragment is showing.
     */
    private static NewsFragment news(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return fragment instanceof NewsFragment ? (NewsFragment) fragment : null;
    }

    /**
     * Counts the rows in the current news fragment's list, which requires news(main) to be
     * non-null.
     */
    private static int listed(MainActivity main) {
        return ((RecyclerView) news(main).getView().findViewById(R.id.news_list)).getAdapter().getItemCount();
    }

    @Test
    public void newsByMenuAndSubTabWithPaging() {
        // is_full is static and marks that no more pages exist; it is reset first so the
        // end-of-list wait below starts from false.
        NewsFragment.is_full = false;
        MainActivity main = startApp();
        RecyclerView drawer = main.findViewById(R.id.mDrawerList);
        // The drawer holds the three menus loaded at start.
        assertEquals(3, drawer.getAdapter().getItemCount());
        NewsFragment before = news(main);
        drawer.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label).performClick();
        // The tap replaces the fragment, so the wait is for a non-null NewsFragment that differs
        // from the one before.
        waitFor("the News menu's articles", () -> news(main) != before && news(main) != null);
        assertEquals("News", text(main, R.id.selected_title));
        assertEquals(4, listed(main));

        // Scrolling to the end loads the next page, then the end of the list.
        NestedScrollView scroll = main.findViewById(R.id.news_neo_scroll);
        // Scrolling far past the end loads the next page, turning 4 rows into 6.
        scroll.scrollTo(0, 100000);
        waitFor("the next page", () -> listed(main) == 6);
        // AppManager.newsIDArrayList then holds seven ids, one more than the six rows.
        assertEquals(7, AppManager.newsIDArrayList.size());
        // Scrolling back up and down again asks for another page. The server has none, so is_full
        // turns true, and after settle() the count is still six.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor("the end of the list", () -> NewsFragment.is_full);
        settle();
        assertEquals(6, listed(main));

        RecyclerView tabs = main.findViewById(R.id.select_tab_recyclerview);
        assertEquals("School", ((android.widget.TextView) tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label)).getText().toString());
        NewsFragment menuList = news(main);
        tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label).performClick();
        // The first sub-tab replaces the fragment again with that tab's three articles, its first
        // article shown in first_news_text.
        waitFor("the School tab's articles", () -> news(main) != menuList && listed(main) == 3);
        assertEquals("School opens its new library", ((android.widget.TextView) news(main).getView().findViewById(R.id.first_news_text)).getText().toString());
        assertEquals(3, listed(main));
    }

    @Test
    public void articleDetailShowsTheServersPageAndFollowsItsLinks() {
        MainActivity main = startApp();
        waitFor("the news", () -> news(main) != null);
        // Tapping the first article starts NewsDetailActivity with the article's hash id.
        main.findViewById(R.id.first_news_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("a1b2c3", open.getStringExtra("article_hash_id"));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        WebView web = detail.findViewById(R.id.web_news);
        // The page is loaded with loadDataWithBaseURL, so the wait checks its last call and the
        // test reads the HTML it was given.
        waitFor("the article page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("The school library reopens on Monday."));

        // The device's WebView hands each tapped link to the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://library.example/hours"));
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(HyperLinkActivity.class.getName(), link.getComponent().getClassName());
        HyperLinkActivity hyper = Robolectric.buildActivity(HyperLinkActivity.class, link).setup().get();
        WebView hyperWeb = hyper.findViewById(R.id.web_news);
        assertEquals("https://library.example/hours", shadowOf(hyperWeb).getLastLoadedUrl());

        // The Share.html asset link is caught and becomes a started intent whose inner
        // EXTRA_INTENT shares AppManager.webLink plus the hash id, with the article title as
        // subject.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("file:///android_asset/Share.html"));
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppManager.webLink + "a1b2c3", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("School opens its new library", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // A document link is loaded, so that its download reaches the browser.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("https://library.example/rules.doc")));

        // The linked page shares the article too, then lets the page be used again; a form opens
        // in the browser alone.
        shadowOf(hyperWeb).getWebViewClient().shouldOverrideUrlLoading(hyperWeb, request("file:///android_asset/Share.html"));
        Intent hyperShare = shadowOf(hyper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppManager.webLink + "a1b2c3", hyperShare.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("School opens its new library", hyperShare.getStringExtra(Intent.EXTRA_SUBJECT));
        // After sharing from the linked page, its loading view is hidden again.
        assertEquals(View.GONE, hyper.findViewById(R.id.loading).getVisibility());
        // The form link returns true, so the WebView itself does not load it.
        assertTrue(shadowOf(hyperWeb).getWebViewClient().shouldOverrideUrlLoading(hyperWeb, request("https://forms.gle/abc")));
    }

    /**
     * Wraps the URL in a minimal main-frame GET request with a gesture, so that
     * shouldOverrideUrlLoading can be called with a request object as a WebView would pass it.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void calendarMarksEventsPicksAMonthAndFindsEvents() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        // An event over the night that summer time ends, on a device in London.
        server.api.seed.getJSONArray("events").put(new org.json.JSONObject().put("event_id", 9).put("name", "Half-term camp").put("type", "event")
                .put("start_date", "2026-10-24").put("start_time", "09:00").put("end_date", "2026-10-27").put("end_time", "17:00"));
        // The old default zone is kept and restored in finally, so a failure here cannot leave
        // London time in place for later tests.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/London"));
        try {
            CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
            CompactCalendarView view = calendar.findViewById(R.id.compactcalendar_view);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            RecyclerView dayEvents = calendar.findViewById(R.id.event_detail_layout);
            waitFor("the calendar's events", () -> dayEvents.getAdapter() != null);
            // Two seeded days each carry exactly one event.
            assertEquals(1, view.getEvents(day.parse("2026-12-21")).size());
            assertEquals(1, view.getEvents(day.parse("2026-12-30")).size());
            // Each of the camp's four days must show exactly one event, so a day skipped or
            // counted twice across the 25-hour night would change a count.
            for (String date : new String[]{"2026-10-24", "2026-10-25", "2026-10-26", "2026-10-27"}) {
                assertEquals(date, 1, view.getEvents(day.parse(date)).size());
            }

            // The month picker hands back months 1 to 12.
            calendar.findViewById(R.id.text).performClick();
            idle();
            androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            // The first NumberPicker in the dialog is found by search; its parent holds the month
            // picker as child 0 and the year picker as child 1.
            android.view.ViewGroup pickers = (android.view.ViewGroup) ((NumberPicker) findPicker(picker.getWindow().getDecorView())).getParent();
            ((NumberPicker) pickers.getChildAt(0)).setValue(9);
            ((NumberPicker) pickers.getChildAt(1)).setValue(2026);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // Month value 9 moves the calendar to the first day of September, so the picker's
            // value is the month number itself, not a zero-based index, and the day list shows
            // that month's first event.
            assertEquals(day.parse("2026-09-01"), view.getFirstDayOfCurrentMonth());
            assertEquals("Term starts", ((android.widget.TextView) dayEvents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_name)).getText().toString());

            // The search finds events by name; a tapped result moves the calendar to its day.
            calendar.findViewById(R.id.search_btn).performClick();
            PersistentSearchView search = calendar.findViewById(R.id.search_view);
            // The search text field is the search view's child at index 1, and setting its text
            // runs the search.
            android.widget.EditText field = (android.widget.EditText) search.getChildAt(1);
            field.setText("concert");
            RecyclerView results = calendar.findViewById(R.id.search_recyclerview);
            idle();
            assertEquals(1, results.getAdapter().getItemCount());
            // The result is tapped through a real down and up on the root view rather than through
            // performClick.
            tap(results.findViewHolderForAdapterPosition(0).itemView);
            idle();
            // The tap shows the date layout and moves the calendar to the found event's month, and
            // the event's name heads the day list.
            assertEquals(View.VISIBLE, calendar.findViewById(R.id.show_date_layout).getVisibility());
            assertEquals(day.parse("2026-12-01"), view.getFirstDayOfCurrentMonth());
            assertEquals("Christmas concert", ((android.widget.TextView) dayEvents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.event_name)).getText().toString());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /**
     * Searches the view tree depth first for the first NumberPicker and returns null when there is
     * none.
     */
    private static View findPicker(View view) {
        if (view instanceof NumberPicker) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findPicker(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends ACTION_DOWN, then ACTION_UP 50 ms later, at the view's centre in window coordinates
     * through the root view, so the touch is routed down the tree like a finger's. For example, a
     * view at (0, 300) sized 1000 by 100 is tapped at (500, 350).
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void libraryCardIsScannedAndSaved() throws Exception {
        startApp();
        logIn("amy@example.com", "amy123");
        org.robolectric.android.controller.ActivityController<LibraryActivity> screen = Robolectric.buildActivity(LibraryActivity.class).setup();
        LibraryActivity library = screen.get();
        // The saved card number is shown together with its barcode.
        assertEquals("LIB0002", text(library, R.id.code));
        assertEquals(View.VISIBLE, library.findViewById(R.id.barcode).getVisibility());

        library.findViewById(R.id.add_btn).performClick();
        // The add button starts BarcodeScannerActivity for a result, and the scanner at once asks
        // the camera for a picture.
        Intent scan = startedForResult(library, BarcodeScannerActivity.class.getName()).intent;
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, scan).setup().get();
        Intent camera = startedForResult(scanner, android.provider.MediaStore.ACTION_IMAGE_CAPTURE).intent;
        // The camera hands back the picture that it took of the card.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", barcode("LIB7788")));
        // Decoding the bitmap in the "data" extra finishes the scanner with the code as the
        // "result" extra.
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("LIB7788", result.getStringExtra("result"));

        // The scanner's result is passed back to the library screen, which asks the user to
        // confirm the new card.
        shadowOf(library).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("Your library card: LIB7788", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming saves the card on the server for user 2, and the screen then shows it.
        waitFor("the new card on the screen", () -> "LIB7788".equals(text(screen.get(), R.id.code)));
        assertEquals("LIB7788", server.api.userById(2).getString("library_card_no"));
        library = screen.get();

        library.findViewById(R.id.library).performClick();
        // The library button starts an intent whose data is AppManager.libraryLink.
        assertEquals(AppManager.libraryLink, shadowOf(library).getNextStartedActivity().getDataString());
    }

    @Test
    public void scannerCancelsWithoutABarcode() {
        BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
        Intent camera = startedForResult(scanner, android.provider.MediaStore.ACTION_IMAGE_CAPTURE).intent;
        Bitmap blank = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A white picture holds no barcode, so the scanner ends with RESULT_CANCELED.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", blank));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    /**
     * Draws a CODE_128 barcode for the code. ZXing's 400 by 120 matrix is copied black on white
     * into a 440 by 160 bitmap at offset 20, leaving a 20-pixel white border on every side, so
     * matrix cell (0,0) becomes pixel (20,20).
     */
    private static Bitmap barcode(String code) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 400, 120);
        Bitmap bitmap = Bitmap.createBitmap(440, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 120; y++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x + 20, y + 20, Color.BLACK);
                }
            }
        }
        return bitmap;
    }

    @Test
    public void soundBoardPlaysTheTappedCellsSound() {
        MainActivity main = startApp();
        // The third tab shows the SoundFragment, whose grid has nine cells.
        main.findViewById(R.id.third_tab).performClick();
        idle();
        SoundFragment sounds = (SoundFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        GridView grid = main.findViewById(R.id.grid_view_image_text);
        assertEquals(9, grid.getAdapter().getCount());
        // The data source of the player held in the fragment's mp field before any tap is kept for
        // comparison.
        DataSource horn = shadowOf((MediaPlayer) ReflectionHelpers.getField(sounds, "mp")).getDataSource();

        // Cell 0 starts a player on a different sound.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MediaPlayer first = ReflectionHelpers.getField(sounds, "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        assertNotEquals(horn, shadowOf(first).getDataSource());

        // Cell 3 starts a new player object on the same sound as the first player.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        MediaPlayer other = ReflectionHelpers.getField(sounds, "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(other).getState());
        assertEquals(horn, shadowOf(other).getDataSource());
        assertFalse(first == other);

        // Leaving the sounds lets the player go.
        main.findViewById(R.id.first_tab).performClick();
        idle();
        // END is the state a player reaches once release() has been called on it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(other).getState());
    }
}

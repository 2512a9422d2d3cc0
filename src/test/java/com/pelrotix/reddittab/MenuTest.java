/*
 * Runs the options-menu actions on the item the pager shows, and checks the timed hiding of the
 * action bar and the toolbar prefs applied on resume. startLoaded switches on exactly one source
 * and waits for the first page selection. Tests then post their own items with
 * AppTestSupport.postLoaded to reach the Imgur, Reddit and missing-item branches. Share and save
 * finish only after background work, so their results are polled for through waitUntil.
 */
package com.pelrotix.reddittab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The options menu's actions on the shown item, and the auto-hide of the system UI.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Context ctx;

    @Before
    public void noAutoPlay() {
        // Auto-scroll off keeps the shown item fixed, so selectedPagerMediaItem stays the item
        // each menu action works on.
        ctx = RuntimeEnvironment.getApplication();
        Prefs.setAutoScroll(ctx, false);
    }

    /**
     * Starts with one source and waits until its gallery shows in the pager.
     */
    private MainActivity startLoaded(boolean reddit) {
        Prefs.setSourceRedditEnabled(ctx, reddit);
        // Exactly one source is enabled: Reddit when reddit is true, Imgur otherwise.
        Prefs.setSourceImgurEnabled(ctx, !reddit);
        final MainActivity activity = AppTestSupport.startMain();
        AppTestSupport.waitUntil(new AppTestSupport.Condition() {
            @Override
            public boolean holds() {
                // The pager's page selection sets this field, so a non-null value means the load
                // finished and a page is shown.
                return activity.selectedPagerMediaItem != null;
            }
        });
        return activity;
    }

    private Intent nextStarted(final Activity activity) {
        // A one-slot array, because the anonymous Condition can capture only effectively final
        // locals yet must hand the intent back.
        final Intent[] started = new Intent[1];
        AppTestSupport.waitUntil(new AppTestSupport.Condition() {
            @Override
            public boolean holds() {
                // getNextStartedActivity takes the intent off the queue, so the one it returns is
                // kept rather than asked for again.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void commentsOpenRedditOrImgurPage() {
        MainActivity activity = startLoaded(true);
        shadowOf(activity).clickMenuItem(R.id.menu_comments);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A Reddit item opens reddit.com followed by its permalink.
        assertEquals(Uri.parse("http://www.reddit.com" + activity.selectedPagerMediaItem.permalink), view.getData());
        assertTrue(activity.selectedPagerMediaItem.permalink.startsWith("/r/"));

        MediaItem imgur = AppTestSupport.item("Imgur", "pics", "image/jpeg", "http://host/ip1.jpg");
        imgur.hash = "ip1";
        // Replaces the pager with an Imgur item, shown first, and a Reddit item built without a
        // permalink.
        AppTestSupport.postLoaded(imgur, AppTestSupport.item("Reddit", "pics", "reddit", "http://host/a.jpg"));
        shadowOf(activity).clickMenuItem(R.id.menu_comments);
        // An Imgur item opens the imgur.com page named by its hash.
        assertEquals(Uri.parse("http://imgur.com/ip1"), shadowOf(activity).getNextStartedActivity().getData());

        activity.selectedPagerMediaItem = null;
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 holds the Reddit item, which has no permalink, so no page opens and a toast
        // reports it.
        shadowOf(activity).clickMenuItem(R.id.menu_comments);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("comments not found", ShadowToast.getTextOfLatestToast());

        activity.selectedPagerMediaItem = null;
        // With no selected item at all, the same toast shows.
        shadowOf(activity).clickMenuItem(R.id.menu_comments);
        assertEquals("comments not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndCopyUrl() {
        MainActivity activity = startLoaded(true);
        String link = activity.selectedPagerMediaItem.link;
        shadowOf(activity).clickMenuItem(R.id.share_url);
        // share_url starts a chooser that wraps an ACTION_SEND carrying the link as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.copy_url);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy_url puts the link on the clipboard and also shows it in a toast.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(link, ShadowToast.getTextOfLatestToast());

        activity.selectedPagerMediaItem = null;
        shadowOf(activity).clickMenuItem(R.id.copy_url);
        // With no selected item, an empty string is copied.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsDownloadedImageWithTitle() {
        MainActivity activity = startLoaded(true);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Sharing downloads the image first, so the chooser intent is polled for.
        Intent send = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(stream.getPath());
        // The image is written to one fixed file, redditstream/sharedata on external storage, and
        // the item's title goes along as the text.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "redditstream/sharedata"), file);
        assertTrue(file.length() > 0);
        assertEquals(activity.selectedPagerMediaItem.title, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveStoresImageAsHashAndExtension() {
        // Imgur only, since the file name is built from the item's hash and extension.
        final MainActivity activity = startLoaded(false);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        final File file = new File(Environment.getExternalStorageDirectory(),
                "redditstream/" + activity.selectedPagerMediaItem.hash + "." + activity.selectedPagerMediaItem.ext);
        AppTestSupport.waitUntil(new AppTestSupport.Condition() {
            @Override
            public boolean holds() {
                // Both the written file and the toast come after the download, so the wait checks
                // for both.
                return file.length() > 0 && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("saved"));

        // Reddit items carry no extension
        AppTestSupport.postLoaded(AppTestSupport.item("Reddit", "pics", "reddit", "http://host/a.jpg"));
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // With no extension the save is refused with an "unavailable" toast.
        assertEquals("unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoHideHidesActionBarUntilTouched() {
        // No source is enabled, so no load or dialog gets in the way of the action bar.
        Prefs.setSourceRedditEnabled(ctx, false);
        Prefs.setSourceImgurEnabled(ctx, false);
        MainActivity activity = AppTestSupport.startMain();
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        // 100 ms past the auto-hide delay the action bar is hidden; a touch down then shows it
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Prefs.getAutoHideDelay(ctx) + 100));
        assertFalse(actionBar.isShowing());
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(actionBar.isShowing());

        // With auto-hide off, a freshly started activity keeps its action bar past the delay.
        Prefs.setAutoHideControls(ctx, false);
        MainActivity still = AppTestSupport.startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Prefs.getAutoHideDelay(ctx) + 100));
        assertTrue(still.getSupportActionBar().isShowing());
    }

    @Test
    public void resumeAppliesTitleToolbarAndScreenOn() {
        Prefs.setSourceRedditEnabled(ctx, false);
        Prefs.setSourceImgurEnabled(ctx, false);
        // The controller is kept so the same activity can be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Prefs.setShowToolbar(ctx, false);
        Prefs.setShowTitleBar(ctx, false);
        Prefs.setScreenOn(ctx, true);
        // Pause and resume read the prefs again: toolbar and top title are gone and the
        // keep-screen-on window flag is set.
        controller.pause().resume();
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.GONE, activity.titleMainTop.getVisibility());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

/*
 * Drives full loads through MainActivity against the local API server that AppTestSupport starts.
 * It covers the section list, the Imgur and shuffle switches, refresh and clear, the sort and
 * timeframe spinners, and the load timeout. Each test starts the activity and waits until the list
 * is enabled again and a MediaPagerFragment fills the container. It then reads every page back
 * through selectedPagerMediaItem and counts pages by source and link. The progress dialog's
 * message is checked right after each action that starts a load; in these cases the first number
 * follows the ticked sections and the second the enabled sources.
 */
package com.pelrotix.reddittab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;

import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.component.JazzyViewPager;
import com.pelrotix.core.fragment.MediaPagerFragment;
import com.pelrotix.core.util.Constants;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Auto-scroll stays off so the pager does not move on its own while pages() steps through
        // it and reads selectedPagerMediaItem.
        Prefs.setAutoScroll(RuntimeEnvironment.getApplication(), false);
    }

    private MainActivity start() {
        activity = AppTestSupport.startMain();
        waitLoaded();
        return activity;
    }

    private void waitLoaded() {
        // A load disables the section list until it ends, so the two checks together mean the load
        // finished and its pager is on screen, not just the home screen left by the start.
        AppTestSupport.waitUntil(() -> activity.listSections.isEnabled()
                && activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MediaPagerFragment);
    }

    private void tick(int position) {
        // Clicking a row toggles its tick and starts a new load; the view is null and the row id
        // is passed as the position.
        activity.listSections.performItemClick(null, position, position);
    }

    private static String message(Dialog dialog) {
        return String.valueOf(shadowOf((ProgressDialog) dialog).getMessage());
    }

    private JazzyViewPager pager() {
        return (JazzyViewPager) activity.findViewById(R.id.pager);
    }

    /** "source link" of every page, read through selectedPagerMediaItem (walked backwards so page 0 fires too). */
    private List<String> pages() {
        JazzyViewPager pager = pager();
        // One slot per page of the current adapter, each filled as "source link", such as "Reddit
        // <link>".
        String[] out = new String[pager.getAdapter().getCount()];
        for (int i = out.length - 1; i >= 0; i--) {
            pager.setCurrentItem(i);
            // Runs the page-change callbacks so selectedPagerMediaItem belongs to page i before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            out[i] = activity.selectedPagerMediaItem.source + " " + activity.selectedPagerMediaItem.link;
        }
        return Arrays.asList(out);
    }

    private static long count(List<String> pages, String part) {
        // Counts the pages whose string contains part; "Reddit " with its trailing space matches
        // only the source prefix.
        return pages.stream().filter(p -> p.contains(part)).count();
    }

    @Test
    public void tickingSectionsLoadsEverySectionFromEverySource() {
        start();
        // Gallery is ticked at start, so tapping the third row ticks a second section.
        tick(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2x2...", message(dialog));
        assertTrue(dialog.isShowing());
        assertFalse(activity.listSections.isEnabled());
        waitLoaded();
        assertFalse(dialog.isShowing());
        // gallery: 12 Reddit (nsfw dropped) + 5 Imgur; aww: 3 Reddit + 3 Imgur
        List<String> pages = pages();
        assertEquals(23, pages.size());
        assertEquals(15, count(pages, "Reddit "));
        assertEquals(2, count(pages, "/i/ra1.jpg"));
        assertEquals(1, count(pages, "/i/ia4.png"));

        // Tapping the same row again unticks it and leaves gallery alone: 12 Reddit plus 5 Imgur
        // gives 17 pages, none from the unticked section.
        tick(2);
        assertEquals("1x2...", message(ShadowDialog.getLatestDialog()));
        waitLoaded();
        pages = pages();
        assertEquals(17, pages.size());
        assertEquals(0, count(pages, "/i/ia4.png"));

        // Unticking the last ticked section leaves none; two seconds of looper time show that no
        // new dialog opens and the pager keeps its 17 pages.
        tick(0);
        Dialog last = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(last, ShadowDialog.getLatestDialog());
        assertFalse(last.isShowing());
        assertTrue(activity.listSections.isEnabled());
        assertEquals(17, pager().getAdapter().getCount());
    }

    @Test
    public void imgurBoxSavesPrefAndReloadsRedditOnly() {
        start();
        // Switching Imgur off saves the pref and reloads with one section from one source, leaving
        // only the 12 Reddit gallery pages.
        activity.switchImgur.performClick();
        assertFalse(Prefs.getSourceImgurEnabled(activity));
        assertEquals("1x1...", message(ShadowDialog.getLatestDialog()));
        waitLoaded();
        List<String> pages = pages();
        assertEquals(12, pages.size());
        assertEquals(12, count(pages, "Reddit "));
    }

    @Test
    public void shuffleBoxSavesPrefAndReloadsSameItemsInAnotherOrder() {
        start();
        List<String> before = pages();
        activity.switchShuffle.performClick();
        assertTrue(Prefs.getShuffle(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitLoaded();
        List<String> after = pages();
        // which source answers first varies, so compare the Reddit items' own order
        assertNotEquals(only(before, "Reddit "), only(after, "Reddit "));
        // Sorting both lists shows the same pages came back, only reordered.
        List<String> a = new ArrayList<>(before), b = new ArrayList<>(after);
        Collections.sort(a);
        Collections.sort(b);
        assertEquals(a, b);
    }

    private static List<String> only(List<String> pages, String part) {
        List<String> out = new ArrayList<>();
        // Keeps the matching pages in pager order, so the order of the Reddit items can be
        // compared on its own.
        pages.stream().filter(p -> p.contains(part)).forEach(out::add);
        return out;
    }

    @Test
    public void refreshReloadsAndClearUnticksWithoutLoading() {
        start();
        Dialog first = ShadowDialog.getLatestDialog();
        PagerAdapter adapter = pager().getAdapter();
        activity.actionRefresh.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Refresh opens a new dialog and builds a new adapter instance, with the same 17 pages.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertEquals("1x2...", message(second));
        waitLoaded();
        assertNotSame(adapter, pager().getAdapter());
        assertEquals(17, pager().getAdapter().getCount());

        // Clear unticks every row without loading: the latest dialog is still the refresh one and
        // the list stays enabled.
        activity.actionClear.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.listSections.getCheckedItemCount());
        assertSame(second, ShadowDialog.getLatestDialog());
        assertTrue(activity.listSections.isEnabled());
        // the next tick loads that section alone
        tick(1);
        assertEquals("1x2...", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void sortAndTimeframeSpinnersSaveAndReload() {
        start();
        // the first callback at start only saves
        assertEquals("hot", Prefs.getSort(activity));
        assertEquals("day", Prefs.getTimeframe(activity));
        // Only the start-up load has shown a dialog so far.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // setSelection(int) would also call the listener from Robolectric's shadow; (int, false) is the framework's path
        activity.spinnerSort.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("top", Prefs.getSort(activity));
        assertEquals(2, Prefs.getSortSelectedId(activity));
        // Each spinner change shows one more dialog: two after the sort change, three after the
        // timeframe change.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("1x2...", message(ShadowDialog.getLatestDialog()));
        waitLoaded();

        activity.spinnerTimeframe.setSelection(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("year", Prefs.getTimeframe(activity));
        assertEquals(3, Prefs.getTimeframeSelectedId(activity));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        waitLoaded();
    }

    @Test
    public void loadThatNeverCompletesTimesOut() {
        start();
        // the result never reaches the screen, as when the network hangs
        EventBus.getDefault().unregister(activity);
        // Ticks a second section next to gallery, hence "2x2...".
        tick(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2x2...", message(dialog));
        assertTrue(dialog.isShowing());
        assertFalse(activity.listSections.isEnabled());
        // Advancing the looper clock by the timeout lets it fire: a "timeout" toast shows, the
        // list is re-enabled and the dialog is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.TIMEOUT_TIME));
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.listSections.isEnabled());
        assertFalse(dialog.isShowing());
    }
}

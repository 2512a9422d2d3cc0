/*
 * Posts hand-made items into MainActivity's pager with AppTestSupport.postLoaded and checks which
 * fragment each page gets. It also checks how play, next, previous and auto-play move pages and
 * update the titles, and how the pager controls hide and come back. Both sources stay off, so the
 * start-up load never overwrites the posted items. A test can change prefs and post again to see
 * the new choice. Two tests build their own host or activity to check recreation: pictures come
 * back from the image cache, and a recreated activity leaves no crash from auto-play.
 */
package com.pelrotix.reddittab;

import static com.pelrotix.reddittab.AppTestSupport.item;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pelrotix.core.application.Core;
import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.component.JazzyViewPager;
import com.pelrotix.core.fragment.*;
import com.pelrotix.core.model.MediaItem;
import com.pelrotix.core.model.PagerMediaSet;
import com.pelrotix.core.model.SectionMedia;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    private static final String BASE = "http://127.0.0.1:9/m/";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Started by the first show() of a test and reused by later calls in the same test.
     */
    private MainActivity activity;

    @Before
    public void quietStart() {
        Prefs.setSourceRedditEnabled(ctx, false);
        Prefs.setSourceImgurEnabled(ctx, false);
        // Auto-scroll off keeps pages still unless a test presses play itself.
        Prefs.setAutoScroll(ctx, false);
    }

    private JazzyViewPager show(MediaItem... items) {
        if (activity == null) {
            activity = AppTestSupport.startMain();
        }
        // The items are posted once the activity exists, and the pager is looked up only
        // afterwards so it holds them.
        AppTestSupport.postLoaded(items);
        return (JazzyViewPager) activity.findViewById(R.id.pager);
    }

    private static MediaItem reddit(String name) {
        return item("Reddit", "pics", "reddit", BASE + name);
    }

    private static Fragment page(JazzyViewPager pager, int i) {
        // Jumps without smooth scrolling, then idles so the page's fragment exists before the
        // adapter is asked for it.
        pager.setCurrentItem(i, false);
        idle(0);
        // Asks the adapter for the fragment at that position, whose class and arguments the tests
        // read.
        return (Fragment) pager.getAdapter().instantiateItem(pager, i);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void redditLinksPickVideoImageOrWebPage() {
        // The video endings gifv, webm and mp4 get the native video page, jpg and png the image
        // page, and the html link the resizing web page.
        JazzyViewPager pager = show(reddit("a.gifv"), reddit("b.webm"), reddit("c.mp4"),
                reddit("d.jpg"), reddit("e.png"), reddit("page.html"));
        List<Class<?>> kinds = Arrays.asList(NativeVideoFragment.class, NativeVideoFragment.class,
                NativeVideoFragment.class, ImageFragment.class, ImageFragment.class,
                ResizingWebViewFragment.class);
        for (int i = 0; i < kinds.size(); i++) {
            assertEquals("page " + i, kinds.get(i), page(pager, i).getClass());
        }
        // A gifv link is played as mp4: a.gifv becomes a.mp4.
        assertEquals(BASE + "a.mp4", page(pager, 0).getArguments().getString("url"));
    }

    @Test
    public void webPageLoadsOnceHoweverOftenTheThumbnailIsTapped() {
        View page = page(show(reddit("page.html")), 0).getView();
        // After two taps on the thumbnail the visit button is hidden and the container holds a
        // single child, so the second tap adds no second web view.
        page.findViewById(R.id.loading_thumbnail).performClick();
        page.findViewById(R.id.loading_thumbnail).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.action_visit).getVisibility());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.resizing_webview_container)).getChildCount());
    }

    @Test
    public void imageAndArticleLoadTheirPicturesAgainWhenRecreated() {
        // The condition holds at once, so nothing idles; the call only makes AppTestSupport set
        // reddit.endpoint before it is read below.
        AppTestSupport.waitUntil(() -> true);
        // pictures no other test asks for: a request cut off when an earlier test ended stays in flight
        String base = System.getProperty("reddit.endpoint").replace("reddit/", "");
        // A bare FragmentActivity hosts both fragments, apart from MainActivity.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImageFragment.newInstance(base + "t/recreated-image.jpg", ""), "image")
                .add(android.R.id.content, ArticleFragment.newInstance(base + "w/a", base + "t/recreated-article.jpg"), "article")
                .commitNow();
        ImageLoader loader = Core.getInstance().getImageLoader(ctx);
        // Waits until the shared ImageLoader reports both pictures cached, so the recreated
        // fragments can find them.
        AppTestSupport.waitUntil(() -> loader.isCached(base + "t/recreated-image.jpg", 0, 0)
                && loader.isCached(base + "t/recreated-article.jpg", 0, 0));
        // the recreated pages take both pictures from the memory cache at once
        host.recreate();
        FragmentManager fm = host.get().getSupportFragmentManager();
        for (View view : new View[] {fm.findFragmentByTag("image").getView().findViewById(R.id.image),
                fm.findFragmentByTag("article").getView().findViewById(R.id.reddit_loading_thumbnail)}) {
            // Each restored view already has a bitmap without any idling of the looper.
            assertNotNull(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
        }
    }

    @Test
    public void youtubeAndGifPagesFollowTheirSettings() {
        // The hash carries the YouTube video id.
        MediaItem youtube = item("Reddit", "videos", "youtube", "https://youtu.be/abc");
        youtube.hash = "abc";
        MediaItem gif = item("Imgur", "gallery", "image/gif", BASE + "g.mp4");
        JazzyViewPager pager = show(youtube, gif);
        // By default a YouTube link gets the resizing web page, and an image/gif item with an mp4
        // link gets native video.
        assertEquals(ResizingWebViewFragment.class, page(pager, 0).getClass());
        assertEquals(NativeVideoFragment.class, page(pager, 1).getClass());

        Prefs.setShowYoutube(ctx, true);
        Prefs.setShowGifvs(ctx, false);
        pager = show(youtube, gif);
        // With YouTube on, the page is a YoutubeFragment given the hash as videoId; with gifvs
        // off, the gif item goes to the web image page.
        assertEquals(YoutubeFragment.class, page(pager, 0).getClass());
        assertEquals("abc", page(pager, 0).getArguments().getString("videoId"));
        assertEquals(ResizingWebViewImageFragment.class, page(pager, 1).getClass());

        Prefs.setShowGifs(ctx, false);
        pager = show(gif);
        // With gifs off as well, the same item falls back to a plain image page.
        assertEquals(ImageFragment.class, page(pager, 0).getClass());
    }

    @Test
    public void emptyLinkOrTypeShowsTheFallbackImage() {
        // One item has an empty link and the other a null type.
        JazzyViewPager pager = show(item("Reddit", "pics", "reddit", ""),
                item("Reddit", "pics", null, BASE + "d.jpg"));
        for (int i = 0; i < 2; i++) {
            Fragment page = page(pager, i);
            assertEquals(ImageFragment.class, page.getClass());
            // Both get an image page whose url is the fallback chart address.
            assertTrue(page.getArguments().getString("url").contains("chart.apis.google.com"));
        }
    }

    @Test
    public void playNextPrevMovePagesAndTitlesFollow() throws Exception {
        // 150 ms between auto-play steps keeps the wait short.
        Prefs.setAutoPlayDelay(ctx, 150);
        final JazzyViewPager pager = show(item("Reddit", "pics", "reddit", BASE + "0.jpg"),
                item("Imgur", "aww", "reddit", BASE + "1.jpg"),
                item("Reddit", "funny", "reddit", BASE + "2.jpg"));
        TextView title = (TextView) activity.findViewById(R.id.pager_title_textview);
        Button play = (Button) activity.findViewById(R.id.play_button);
        // The counter shows the section as /r/section and the zero-based page index out of the
        // page count.
        assertEquals("/r/pics | 0/3", title.getText().toString());

        activity.findViewById(R.id.next_button).performClick();
        idle(0);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(title.getText().toString().startsWith("/r/aww | 1/3"));
        // The toolbar title follows the item's source and the subtitle its section.
        assertEquals("Imgur", activity.toolbar.getTitle().toString());
        assertEquals("aww", activity.toolbar.getSubtitle().toString());
        assertEquals("title of " + BASE + "1.jpg", activity.titleMainTop.getText().toString());
        assertEquals(BASE + "1.jpg", activity.selectedPagerMediaItem.link);

        activity.findViewById(R.id.prev_button).performClick();
        idle(0);
        assertEquals(0, pager.getCurrentItem());

        final List<Integer> seen = new ArrayList<>();
        // The listener is added after the manual moves, so it records only auto-play's page
        // selections.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                seen.add(position);
            }
        });
        play.performClick();
        // Playing swaps the button background to the stop icon; stopping swaps it back to play.
        assertEquals(R.drawable.ic_action_stop, shadowOf(play.getBackground()).getCreatedFromResId());
        AppTestSupport.waitUntil(() -> seen.size() >= 3);
        // From page 0 auto-play goes to 1, then 2, then wraps back to 0.
        assertEquals(Arrays.asList(1, 2, 0), seen.subList(0, 3));

        play.performClick();
        assertEquals(R.drawable.ic_action_play, shadowOf(play.getBackground()).getCreatedFromResId());
        idle(0);
        int stoppedAt = pager.getCurrentItem();
        // 500 ms covers more than three auto-play steps of 150 ms, yet the page must not move
        // after stop.
        Thread.sleep(500);
        idle(0);
        assertEquals(stoppedAt, pager.getCurrentItem());
    }

    @Test
    public void pagerOpensAtTheGivenPage() {
        activity = AppTestSupport.startMain();
        SectionMedia section = new SectionMedia();
        section.data = Arrays.asList(reddit("0.jpg"), reddit("1.jpg"), reddit("2.jpg"));
        // The second argument is the page the pager opens at.
        MediaPagerFragment fragment = MediaPagerFragment.newInstance(
                PagerMediaSet.collapseMediaDataList(Arrays.asList(Arrays.asList(section))), 2);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Opening at a page sets selectedPagerMediaItem without any swipe.
        assertEquals(BASE + "2.jpg", activity.selectedPagerMediaItem.link);
    }

    @Test
    public void autoPlayStopsWithAPagerDroppedOnRecreation() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on another thread would reach only the default handler, not the test, so the
        // handler records it here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Prefs.setAutoScroll(ctx, true);
            Prefs.setAutoPlayDelay(ctx, 150);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            AppTestSupport.postLoaded(reddit("0.jpg"), reddit("1.jpg"));
            // Recreation drops the pager that auto-play was stepping.
            main.recreate();
            // Leaves time for several 150 ms auto-play steps after the recreation.
            Thread.sleep(500);
            assertEquals(Arrays.asList(), crashes);
        } finally {
            // Restored so that later tests get the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Swipes a new pager a little and tells whether any page view turned about Y. */
    private boolean swipeRotates() {
        // Each call posts again, so the pager is built with the current transition pref.
        JazzyViewPager pager = show(reddit("0.jpg"), reddit("1.jpg"), reddit("2.jpg"));
        assertTrue(pager.beginFakeDrag());
        // Drags 50 pixels toward the next page while the page views are inspected.
        pager.fakeDragBy(-50);
        boolean rotated = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            rotated |= pager.getChildAt(i).getRotationY() != 0f;
        }
        pager.endFakeDrag();
        return rotated;
    }

    @Test
    public void chosenTransitionTransformsPagesDuringASwipe() {
        assertFalse(swipeRotates());
        Prefs.setTransitionPosition(ctx, 2);
        // Transition position 2 turns page views about Y during the swipe; the default does not.
        assertTrue(swipeRotates());
    }

    @Test
    public void controlsAutoHideAndComeBackOnTouch() {
        JazzyViewPager pager = show(reddit("0.jpg"), reddit("1.jpg"));
        View controls = activity.findViewById(R.id.pager_controls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // After exactly the auto-hide delay the controls are gone.
        idle(Prefs.getAutoHideDelay(ctx));
        assertEquals(View.GONE, controls.getVisibility());
        // A touch down on the pager brings them back.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void controlsStayWithoutAutoHideAndHideWhenNotShown() {
        Prefs.setAutoHideControls(ctx, false);
        show(reddit("0.jpg"));
        // With auto-hide off they stay through twice the delay.
        idle(Prefs.getAutoHideDelay(ctx) * 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pager_controls).getVisibility());

        Prefs.setShowControls(ctx, false);
        show(reddit("0.jpg"));
        // With controls off, a newly posted pager hides them from the start.
        assertEquals(View.GONE, activity.findViewById(R.id.pager_controls).getVisibility());
    }
}

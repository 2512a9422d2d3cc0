/*
 * Checks how the Reddit and Imgur loaders turn API listings into media items: which posts are kept
 * or dropped, what source, type, extension, link and thumbnail each item gets, and how NSFW and
 * failing sections are handled. Most tests call the loaders directly through load, which blocks
 * until the loader's callback hands over its list, then index the result with byId so checks can
 * name items. The first test instead drives MainActivity through its section list and reads the
 * item behind each pager page.
 */
package com.pelrotix.reddittab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.component.JazzyViewPager;
import com.pelrotix.core.fragment.MediaPagerFragment;
import com.pelrotix.core.model.MediaItem;
import com.pelrotix.core.model.PagerMediaItem;
import com.pelrotix.core.model.SectionMedia;
import com.pelrotix.data.util.ImgurService;
import com.pelrotix.data.util.RedditService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static List<SectionMedia> load(boolean reddit, String section, boolean showNsfw) {
        // The loader's callback fills this through got::set, so load can poll it until the list
        // has arrived.
        AtomicReference<List<SectionMedia>> got = new AtomicReference<>();
        // touches AppTestSupport first: its start-up points the services at the stand-in
        AppTestSupport.waitUntil(() -> true);
        // Section names arrive comma-separated, so "aww,nosuch,funny" becomes three names in one
        // list for a single loader call.
        if (reddit) {
            RedditService.loadSubreddits(Arrays.asList(section.split(",")), showNsfw, got::set);
        } else {
            ImgurService.loadSections(Arrays.asList(section.split(",")), showNsfw, got::set);
        }
        // Returns only once the callback has delivered a list; an empty list counts as delivered,
        // null does not.
        AppTestSupport.waitUntil(() -> got.get() != null);
        return got.get();
    }

    /** Item by its hash (Imgur) or the last part of its link (Reddit). */
    private static Map<String, MediaItem> byId(List<SectionMedia> sections) {
        // A TreeMap keeps keys sorted, so tests can compare keySet with an ordered list such as
        // ip1, ip3, ip4 whatever order the items loaded in.
        Map<String, MediaItem> out = new TreeMap<>();
        for (SectionMedia sectionMedia : sections) {
            for (MediaItem item : sectionMedia.data) {
                // Items with a hash use it; others fall back to the link with everything up to the
                // last slash removed (greedy match), e.g. a link ending /ra1.jpg gives ra1.jpg.
                // Two items with the same key keep only the later one.
                out.put(item.hash != null ? item.hash : item.link.replaceAll(".*/", ""), item);
            }
        }
        return out;
    }

    @Test
    public void redditYoutubePostsBecomeYoutubeItemsWithTheVideoId() {
        Prefs.setAutoScroll(RuntimeEnvironment.getApplication(), false);
        // With the Imgur source off, every page should come from Reddit, as the expected map below
        // shows.
        Prefs.setSourceImgurEnabled(RuntimeEnvironment.getApplication(), false);
        MainActivity activity = AppTestSupport.startMain();
        // -1 clicks nothing and only waits for the first load; 2, 3 and 0 then click those rows of
        // the section list in turn, each waiting until the list is enabled again and the container
        // holds a MediaPagerFragment.
        for (int position : new int[] {-1, 2, 3, 0}) {
            if (position >= 0) {
                activity.listSections.performItemClick(null, position, position);
            }
            AppTestSupport.waitUntil(() -> activity.listSections.isEnabled()
                    && activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MediaPagerFragment);
        }
        JazzyViewPager pager = (JazzyViewPager) activity.findViewById(R.id.pager);
        Map<String, String> seen = new TreeMap<>();
        // Visits every page from last to first, running the queued main-thread work after each
        // move before selectedPagerMediaItem is read.
        for (int i = pager.getAdapter().getCount() - 1; i >= 0; i--) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            PagerMediaItem item = activity.selectedPagerMediaItem;
            // Source, section, type and hash are packed into one string, so a single map
            // comparison checks all four for every page.
            seen.put(item.link.replaceAll(".*/", ""), item.source + " " + item.section + " " + item.type + " " + item.hash);
        }
        Map<String, String> expected = new TreeMap<>();
        expected.put("ra1.jpg", "Reddit aww reddit null");
        // A YouTube post becomes type youtube with hash holding only the video id; the &t=5 in its
        // link is not part of it.
        expected.put("watch?v=AwwVideo001&t=5", "Reddit aww youtube AwwVideo001");
        expected.put("ra3.png", "Reddit aww reddit null");
        expected.put("FunVideo002", "Reddit funny youtube FunVideo002");
        expected.put("rf2.jpg", "Reddit funny reddit null");
        expected.put("rf3.png", "Reddit funny reddit null");
        assertEquals(expected, seen);
    }

    @Test
    public void imgurLoadsThreePagesAndKeepsOnlyFittingSingleImages() {
        List<SectionMedia> pages = load(false, "pics", false);
        assertEquals(3, pages.size());
        Map<String, MediaItem> items = byId(pages);
        // ip2 album, ip5 nsfw, ip6 40000 px high: dropped
        assertEquals(Arrays.asList("ip1", "ip3", "ip4"), new ArrayList<>(items.keySet()));
        // Each row is hash, expected ext and expected link tail. ip3 is a gif whose link points at
        // the mp4, yet its thumbnail keeps the gif extension (ip3l.gif).
        String[][] expected = {{"ip1", "jpg", "/i/ip1.jpg"}, {"ip3", "gif", "/i/ip3.mp4"}, {"ip4", "png", "/i/ip4.png"}};
        for (String[] e : expected) {
            MediaItem item = items.get(e[0]);
            assertEquals("Imgur", item.source);
            assertEquals(e[1], item.ext);
            assertTrue(item.link, item.link.endsWith(e[2]));
            assertEquals("https://i.imgur.com/" + e[0] + "l." + e[1], item.thumbnail);
        }
    }

    @Test
    public void nsfwItemsKeptOnlyWhenShown() {
        // Same section loaded with NSFW hidden, then shown: rp3.jpg appears only in the second
        // load, and it is flagged nsfw.
        assertFalse(byId(load(true, "pics", false)).containsKey("rp3.jpg"));
        Map<String, MediaItem> reddit = byId(load(true, "pics", true));
        assertEquals(4, reddit.size());
        assertTrue(reddit.get("rp3.jpg").nsfw);
        Map<String, MediaItem> imgur = byId(load(false, "pics", true));
        // Showing NSFW adds ip5 only; ip2 and ip6 stay out for their other reasons.
        assertEquals(Arrays.asList("ip1", "ip3", "ip4", "ip5"), new ArrayList<>(imgur.keySet()));
        assertTrue(imgur.get("ip5").nsfw);
    }

    @Test
    public void failedRequestsEndTheLoadAndSectionsKeepTheirNames() {
        List<SectionMedia> reddit = load(true, "aww,nosuch,funny", false);
        // nosuch yields no section at all, so three names give two SectionMedia.
        assertEquals(2, reddit.size());
        for (SectionMedia sectionMedia : reddit) {
            // Each kept section must hold at least one item, or get(0) throws; its name must match
            // its first item's section.
            assertEquals(sectionMedia.data.get(0).section, sectionMedia.section);
            assertTrue(sectionMedia.url, sectionMedia.url.contains(sectionMedia.section + ".json"));
        }
        // Three, the same count pics alone gave above, so no/such adds nothing.
        assertEquals(3, load(false, "pics,no/such", false).size());
    }
}

package com.pelrotix.reddittab;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrotix.core.model.MediaItem;
import com.pelrotix.core.model.SectionMedia;
import com.pelrotix.data.event.SourcesLoadedEvent;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ApiStandIn;

/**
 * Shared by the tests: one stand-in API server for the whole run (the services read their
 * endpoints once), a wait that runs the main looper while background threads work, and
 * SourcesLoadedEvents built from plain items.
 */
public class AppTestSupport {

    public interface Condition {
        boolean holds();
    }

    static {
        if (System.getProperty("reddit.endpoint") == null) {
            ApiStandIn server = ApiStandIn.start(0);
            System.setProperty("reddit.endpoint", server.redditEndpoint());
            System.setProperty("imgur.endpoint", server.imgurEndpoint());
        }
    }

    private static MainActivity started;

    /**
     * Starts MainActivity; the one a previous test started leaves the EventBus, which outlives the
     * test, so it no longer takes the events meant for this one.
     */
    public static MainActivity startMain() {
        if (started != null && EventBus.getDefault().isRegistered(started)) {
            EventBus.getDefault().unregister(started);
        }
        started = Robolectric.buildActivity(MainActivity.class).setup().get();
        return started;
    }

    /**
     * Runs the main looper in short steps until the condition holds; fails after ten seconds.
     */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static MediaItem item(String source, String section, String type, String link) {
        MediaItem item = new MediaItem();
        item.source = source;
        item.section = section;
        item.type = type;
        item.link = link;
        item.title = "title of " + link;
        return item;
    }

    /**
     * Posts the items as one source's single section, as ServiceUtil does when loading ends.
     */
    public static void postLoaded(MediaItem... items) {
        SectionMedia sectionMedia = new SectionMedia();
        sectionMedia.data = new ArrayList<>(Arrays.asList(items));
        List<List<SectionMedia>> lists = new ArrayList<>();
        lists.add(Arrays.asList(sectionMedia));
        EventBus.getDefault().post(new SourcesLoadedEvent(lists));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

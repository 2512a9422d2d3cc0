/*
 * Loads Reddit listings for a list of sections and turns them into SectionMedia lists for one
 * listener. loadSubreddits copies the names into a static pending list and starts one asynchronous
 * request per name. Each callback goes through addResult, which stores the result and its URL and
 * removes the name. Once the list is empty, addResult builds one SectionMedia per stored result
 * and calls the listener. buildSectionMediaData maps each post to a MediaItem, marking YouTube
 * links and extracting their video id.
 */
package com.pelrotix.data.util;

import android.util.Log;

import com.pelrotix.core.model.MediaItem;
import com.pelrotix.core.model.SectionMedia;
import com.pelrotix.data.listener.DataListeners;
import com.pelrotix.data.model.reddit.RedditItem;
import com.pelrotix.data.model.reddit.RedditResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public class RedditService {

    public static final String GALLERY_SECTION = "gallery";
    private static final String SUBREDDIT_SECTION_PREFIX = "r/";

    /**
     * The reddit.endpoint system property overrides this base.
     */
    public final static String SERVICE_ENDPOINT = System.getProperty("reddit.endpoint", "https://reddit.com/");
    public final static String VIDEOS_QUERY = "/search.json?q=site%3Ayoutube.com&restrict_sr=on";

    /**
     * Shared static state: a new loadSubreddits call drops the answers still due to the previous one.
     */
    private static Map<String, RedditResult> results = new HashMap<String, RedditResult>();
    /**
     * The response URL for each section name, stored only alongside a non-null result and copied
     * into SectionMedia.url.
     */
    private static Map<String, String> urls = new HashMap<String, String>();
    private static List<String> subreddits = new ArrayList<String>();

    public interface RedditApiInterface {
        /**
         * Fetches /{subreddit}.json with a limit query; the path is empty for the front page or
         * r/name for a subreddit.
         */
        @GET("/{subreddit}.json")
        void getData(@Path("subreddit") String subreddit, @Query("limit") int limit, Callback<RedditResult> response);
    }

    public static void loadSubreddits(final List<String> subreddits, final boolean showNsfw, final DataListeners.MediaDataListLoadedListener mediaDataListLoadedListener) {
        results = new HashMap<>();
        urls = new HashMap<>();
        // The names are copied into a fresh list owned by this load, and the caller's list is not
        // changed. With duplicate names, each duplicate must answer before completion, while
        // results keeps one entry per name. An empty list starts no requests, so the listener is
        // not called.
        final List<String> pending = RedditService.subreddits = new ArrayList<>();
        for(String section:subreddits) {
            RedditService.subreddits.add(section);
        }
        for(String section:subreddits) {
            loadSubreddit(section, new DataListeners.RedditLoadedListener() {
                @Override
                public void onLoaded(RedditResult redditResult, String url, String subreddit) {
                    // The check compares identity, not contents, so a later load with the same
                    // names still rejects these callbacks.
                    if (pending == RedditService.subreddits) {
                        RedditService.addResult(redditResult, url, subreddit, showNsfw, mediaDataListLoadedListener);
                    }
                }
            });
        }
    }

    /**
     * Completion needs every name to be removed; a failed request comes with no result and removes
     * its name too, so the listener gets the sections that did load.
     */
    private static void addResult(RedditResult redditResult, String url, String subreddit, boolean showNsfw, DataListeners.MediaDataListLoadedListener mediaDataListLoadedListener) {
        if (redditResult != null) {
            results.put(subreddit, redditResult);
            urls.put(subreddit, url);
        }
        // List.remove(Object) removes only the first equal name.
        RedditService.subreddits.remove(subreddit);
        if (subreddits.isEmpty()) {
            List<SectionMedia> sectionMediaList = new ArrayList<>();
            // results is a HashMap, so the section order in the delivered list is not fixed.
            for (Map.Entry<String, RedditResult> entry : results.entrySet())
            {
                String sec = entry.getKey();
                RedditResult rr = entry.getValue();
                // Each entry gets its own key as the section and its own response URL.
                SectionMedia sectionMedia = buildSectionMediaData(rr, urls.get(sec), sec, showNsfw);
                sectionMediaList.add(sectionMedia);
            }
            mediaDataListLoadedListener.onLoaded(sectionMediaList);
        }
    }

    private static void loadSubreddit(final String section, final DataListeners.RedditLoadedListener listener) {
        final String subreddit;
        // gallery maps to an empty path, which reaches the front-page listing; other names are
        // prefixed, e.g. pics becomes r/pics.
        if(section.equals(GALLERY_SECTION)) {
            subreddit = "";
        } else {
            subreddit = SUBREDDIT_SECTION_PREFIX + section;
        }

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVICE_ENDPOINT)
                .build();

        // Asks for up to 100 posts. Both callbacks report the section as given, not the prefixed
        // path, so it matches the pending name.
        restAdapter.create(RedditApiInterface.class).getData(subreddit, 100, new Callback<RedditResult>() {
            @Override
            public void success(RedditResult result, Response response) {
                Log.d("", "success:" + response.getStatus());
                listener.onLoaded(result, response.getUrl(), section);
            }

            @Override
            public void failure(RetrofitError error) {
                    Log.d("", "failure" + error.getMessage());
                    listener.onLoaded(null, error.getUrl(), section);
                }
            }
        );
    }

    /**
     * Builds one SectionMedia per subreddit, keeping the request URL and the posts in listing
     * order.
     */
    private static SectionMedia buildSectionMediaData(RedditResult redditResult, String url, String subreddit, boolean showNsfw) {
        SectionMedia sectionMedia = new SectionMedia();
        sectionMedia.data = new ArrayList<>();
        sectionMedia.url = url;
        sectionMedia.section = subreddit;

        for(RedditItem redditItem:redditResult.data.children) {
            // nsfw posts are skipped unless showNsfw is set.
            if(!showNsfw&&redditItem.data.nsfw) {
                continue;
            }
            MediaItem mediaItem = new MediaItem();
            mediaItem.source = "Reddit";
            mediaItem.nsfw = redditItem.data.nsfw;
            mediaItem.permalink = redditItem.data.permalink;
            // redditComments reuses the post's permalink.
            mediaItem.redditComments = redditItem.data.permalink;
            mediaItem.title = redditItem.data.title;

            // Posts from youtu.be or youtube.com become youtube items that carry a video id in
            // hash; every other post becomes a reddit item.
            if(redditItem.data.domain.equals("youtu.be") || redditItem.data.domain.equals("youtube.com")) {
                String tempUrl = redditItem.data.url;
                String hash = "";
                if (redditItem.data.domain.equals("youtube.com") && (tempUrl.indexOf("v=") > 0)) {

                    tempUrl = tempUrl.substring(tempUrl.indexOf("v=") + 2);
                    if (tempUrl.indexOf("#")>0){
                        tempUrl = tempUrl.substring(0, tempUrl.indexOf("#"));
                    }
                    if (tempUrl.indexOf("&")>0){
                        tempUrl = tempUrl.substring(0, tempUrl.indexOf("&"));
                    }
                    hash = tempUrl;
                } else if (tempUrl.indexOf("youtu.be") > 0) {
                    hash = tempUrl.substring(tempUrl.indexOf(".be/") +4);
                }
                mediaItem.hash = hash;
                mediaItem.type = "youtube";
            } else {
                mediaItem.type = "reddit";
            }

            // thumbnail and link are copied straight from the post for both item types.
            mediaItem.thumbnail = redditItem.data.thumbnail;
            mediaItem.section = redditItem.data.subreddit;
            mediaItem.link = redditItem.data.url;
            sectionMedia.data.add(mediaItem);
        }

        return sectionMedia;
    }
}

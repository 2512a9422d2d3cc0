/*
 * Loads Imgur gallery pages for a list of sections and turns them into SectionMedia lists for one
 * listener. loadSections starts three asynchronous Retrofit requests per section and records each
 * section-plus-page key in a pending map. Each callback goes through addResult, which stores the
 * result and removes its key. Once the map is empty, addResult converts every stored page with
 * buildSectionMediaData and calls the listener once. loadSection builds the REST adapter and picks
 * the gallery or subreddit-gallery endpoint. The two static maps are shared by every callback of
 * the current load.
 */
package com.pelrotix.data.util;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;

import com.pelrotix.core.model.MediaItem;
import com.pelrotix.core.model.SectionMedia;
import com.pelrotix.data.listener.DataListeners;
import com.pelrotix.data.model.imgur.ImgurItem;
import com.pelrotix.data.model.imgur.ImgurResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public class ImgurService {

    /**
     * The imgur.endpoint system property overrides this base; otherwise the public gallery API
     * base is used.
     */
    public final static String SERVICE_ENDPOINT = System.getProperty("imgur.endpoint", "https://api.imgur.com/3/gallery");
    private final static String BASE_URL_THUMBNAIL = "https://i.imgur.com/";
    private final static String SUBREDDIT_SECTION_PREFIX = "/r";

    /**
     * Inserted between the image id and the extension when thumbnail URLs are built.
     */
    private final static String THUMBNAIL_SIZE_URL_SUFFIX = "l";

    /**
     * Pages 0, 1 and 2 are requested for each section.
     */
    private final static int PAGES_TO_LOAD = 3;

    /**
     * Shared static state: a new loadSections call drops the answers still due to the previous one.
     */
    private static Map<String, ImgurResult> results = new TreeMap<>();
    /**
     * Keys are the section name plus the page number, e.g. "funny2"; only the keys are read. The
     * map empties as pages finish.
     */
    private static Map<String, String> sectionsToLoad = new HashMap<>();

    public interface ImgurGalleryApiInterface {
        /**
         * Front-page gallery with hot sort, by page number, relative to SERVICE_ENDPOINT.
         */
        @GET("/{section}/hot/{page}.json")
        void getData(@Path("section") String section, @Path("page") int page, Callback<ImgurResult> response);
    }

    public interface ImgurSubredditGalleryApiInterface {
        /**
         * Subreddit gallery with time sort, by page number.
         */
        @GET("/r/{section}/time/{page}.json")
        void getData(@Path("section") String section, @Path("page") int page, Callback<ImgurResult> response);
    }

    public static void loadSections(final List<String> sections, final boolean showNsfw, final DataListeners.MediaDataListLoadedListener mediaDataListLoadedListener) {
        // Both maps are replaced at the start of each load; completions left over from an earlier
        // load find another pending map and are dropped.
        results = new TreeMap<>();
        final Map<String, String> pending = sectionsToLoad = new HashMap<>();
        for(String section:sections) {
            for(int i=0; i<PAGES_TO_LOAD; i++) {
                final int page = i;
                // The key is registered here and rebuilt the same way in addResult from the
                // callback's section and the captured page, e.g. section "funny" with page 1 gives
                // "funny1".
                sectionsToLoad.put(section+page, "");
                loadSection(section, "", page, false, new DataListeners.ImgurLoadedListener() {
                    @Override
                    public void onLoaded(ImgurResult result, String url, String section) {
                        if (pending == sectionsToLoad) {
                            ImgurService.addResult(result, url, section, page, showNsfw, mediaDataListLoadedListener);
                        }
                    }
                });
            }
        }
    }

    /**
     * Completion is signalled only when every key has been removed; a failed request comes with no
     * result and removes its key too, so the listener gets the pages that did load.
     */
    private static void addResult(ImgurResult result, String url, String section, int page, boolean showNsfw, DataListeners.MediaDataListLoadedListener mediaDataListLoadedListener) {
        if (result != null) {
            results.put(section + page, result);
        }
        sectionsToLoad.remove(section + page);
        // every requested page of every section has arrived
        if (sectionsToLoad.isEmpty()) {
            List<SectionMedia> sectionMediaList = new ArrayList<>();
            // results is a TreeMap, so pages come out sorted by key string, e.g. "aww0", "aww1",
            // "aww2", "pics0". The key itself, not the bare section, becomes each SectionMedia's
            // section.
            for (Map.Entry<String, ImgurResult> entry : results.entrySet())
            {
                String id = entry.getKey();
                ImgurResult ir = entry.getValue();
                SectionMedia sectionMedia = buildSectionMediaData(ir, id, showNsfw);
                sectionMediaList.add(sectionMedia);
            }
            // Runs once per load, on the callback that empties the pending map.
            mediaDataListLoadedListener.onLoaded(sectionMediaList);
        }
    }

    /**
     * Builds a fresh RestAdapter for each request, adds the Client-ID Authorization header to
     * every call and logs the full request and response. Both callbacks report the section as
     * given, so the caller can rebuild its key; a failure passes a null result.
     */
    private static void loadSection(String section, final String sort, final int page, boolean showViral, final DataListeners.ImgurLoadedListener listener) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(SERVICE_ENDPOINT)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestInterceptor.RequestFacade request) {
                        request.addHeader("Authorization", "Client-ID YOUR_IMGUR_CLIENT_ID");
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        String tempSection = section;
        // The "gallery" name, shared with RedditService, is sent as an empty section to the
        // front-page endpoint. Any other name goes to the subreddit gallery, e.g.
        // /r/aww/time/0.json.
        if(section.equals(RedditService.GALLERY_SECTION)) {
            tempSection = "";
            restAdapter.create(ImgurGalleryApiInterface.class).getData(tempSection, page, new Callback<ImgurResult>() {
                @Override
                public void success(ImgurResult result, Response response) {
                    Log.d("", "success:" + response.getStatus());
                    listener.onLoaded(result, response.getUrl(), section);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("", "failure" + error.getMessage());
                    listener.onLoaded(null, error.getUrl(), section);
                }
            });
        } else {
            restAdapter.create(ImgurSubredditGalleryApiInterface.class).getData(tempSection, page, new Callback<ImgurResult>() {
                @Override
                public void success(ImgurResult result, Response response) {
                    Log.d("", "success:" + response.getStatus());
                    listener.onLoaded(result, response.getUrl(), section);
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("", "failure" + error.getMessage());
                    listener.onLoaded(null, error.getUrl(), section);
                }
            });
        }
    }

    /**
     * Converts one page into a SectionMedia whose section is the page key passed in. Items that
     * fail the filter are left out, so the list can be empty.
     */
    private static SectionMedia buildSectionMediaData(ImgurResult imgurResult, String section, boolean showNsfw) {
        SectionMedia sectionMedia = new SectionMedia();

        sectionMedia.section = section;

        sectionMedia.data = new ArrayList<>();
        for(ImgurItem imgurItem:imgurResult.data) {
            // Keeps only non-album items whose numeric height and width fit within the largest
            // bitmap a Canvas reports, and drops nsfw items unless showNsfw is set.
            if(!imgurItem.isAlbum && (Integer.valueOf(imgurItem.height)<=new Canvas().getMaximumBitmapHeight()) && (Integer.valueOf(imgurItem.width)<=new Canvas().getMaximumBitmapWidth()) && (showNsfw || !imgurItem.nsfw)) {
                String ext = "";
                // The extension comes from the MIME type: a type containing jpeg gives jpg, one
                // containing gif gives gif, and any other non-empty type gives png. An empty type
                // leaves ext empty.
                if(!TextUtils.isEmpty(imgurItem.type)) {
                    if(imgurItem.type.contains("jpeg")) {
                        ext = "jpg";
                    } else if(imgurItem.type.contains("gif")) {
                        ext = "gif";
                    } else {
                        ext = "png";
                    }
                }

                MediaItem mediaItem = new MediaItem();
                mediaItem.source = "Imgur";
                mediaItem.albumCover = imgurItem.albumCover;
                mediaItem.height = imgurItem.height;
                mediaItem.width = imgurItem.width;
                mediaItem.nsfw = imgurItem.nsfw;
                mediaItem.permalink = imgurItem.permalink;
                mediaItem.redditComments = imgurItem.redditComments;
                mediaItem.title = imgurItem.title;
                mediaItem.section = imgurItem.section;

                // When an mp4 rendition is present, it is used instead of the plain link.
                if(!TextUtils.isEmpty(imgurItem.mp4)) {
                    mediaItem.link = imgurItem.mp4;
                } else {
                    mediaItem.link = imgurItem.link;
                }
                mediaItem.type = imgurItem.type;
                // hash carries the Imgur id.
                mediaItem.hash = imgurItem.id;
                mediaItem.ext = ext;
                mediaItem.thumbnail = BASE_URL_THUMBNAIL + imgurItem.id + THUMBNAIL_SIZE_URL_SUFFIX + "." + ext;
                sectionMedia.data.add(mediaItem);
            }
        }

        return sectionMedia;
    }
}

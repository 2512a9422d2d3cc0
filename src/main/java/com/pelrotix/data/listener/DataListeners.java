/*
 * Callback types for the loaders. The Imgur and Reddit listeners receive one response, which is
 * null when the request failed, together with its URL and section. The media listener receives the
 * finished SectionMedia list.
 */
package com.pelrotix.data.listener;

import com.pelrotix.core.model.SectionMedia;
import com.pelrotix.data.model.imgur.ImgurResult;
import com.pelrotix.data.model.reddit.RedditResult;

import java.util.List;

public class DataListeners {
    public interface ImgurLoadedListener {
        void onLoaded(ImgurResult result, String url, String section);
    }
    public interface RedditLoadedListener {
        void onLoaded(RedditResult result, String url, String subreddit);
    }
    public interface MediaDataListLoadedListener {
        void onLoaded(List<SectionMedia> sectionMediaList);
    }
}

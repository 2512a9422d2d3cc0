/*
 * Starts one load per configured source and posts a single SourcesLoadedEvent on the default
 * EventBus once every started source has delivered its list. loadSources resets the two static
 * lists, records each source name as pending and hands its sections to ImgurService or
 * RedditService. Each service's listener calls addSource, which appends the list and removes the
 * name. Only the names imgurSource and redditSource start a load.
 */
package com.pelrotix.data.util;

import com.pelrotix.core.model.SectionMedia;
import com.pelrotix.core.util.Logger;
import com.pelrotix.data.event.SourcesLoadedEvent;
import com.pelrotix.data.listener.DataListeners;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceUtil {

    /**
     * Names of the sources still pending for the current load.
     */
    private static List<String> sourcesToLoad;
    /**
     * One list per finished source, in the order the sources finished rather than in map order.
     */
    private static List<List<SectionMedia>> sourceMediaLists = new ArrayList<List<SectionMedia>>();

    public static void loadSources(Map<String, List<String>> sourceData, final boolean showNsfw) {
        sourcesToLoad = new ArrayList<>();
        sourceMediaLists = new ArrayList<List<SectionMedia>>();
        for(Map.Entry<String, List<String>> entry : sourceData.entrySet()) {
            final String source = entry.getKey();
            List<String> sections = entry.getValue();
            sourcesToLoad.add(source);
            Logger.d("sourcesToLoad.add:"+source);
            // source is captured so that the callback removes its own name when its list arrives.
            if(source.equals("imgurSource")) {
                ImgurService.loadSections(sections, showNsfw, new DataListeners.MediaDataListLoadedListener() {
                    @Override
                    public void onLoaded(List<SectionMedia> sectionMediaList) {
                        Logger.d("adding source:" + source);
                        ServiceUtil.addSource(sectionMediaList, source);
                    }
                });
            } else if(source.equals("redditSource")) {
                RedditService.loadSubreddits(sections, showNsfw, new DataListeners.MediaDataListLoadedListener() {
                    @Override
                    public void onLoaded(List<SectionMedia> sectionMediaList) {
                        Logger.d("adding source:" + source);
                        ServiceUtil.addSource(sectionMediaList, source);
                    }
                });
            }
        }
    }

    private static void addSource(List<SectionMedia> sourceSectionMediaList, String source) {
        sourceMediaLists.add(sourceSectionMediaList);
        Logger.d("removing source:"+source);
        ServiceUtil.sourcesToLoad.remove(source);
        if (ServiceUtil.sourcesToLoad.isEmpty()) {
            Logger.d("sourcesToLoad:empty:sourceMediaLists:"+sourceMediaLists.size());
            // Posted once per load, when the last pending source arrives.
            EventBus.getDefault().post(new SourcesLoadedEvent(sourceMediaLists));
        }
    }
}

package com.pelrotix.core.model;

/**
 * One media entry built by the Reddit and Imgur services, whatever its source.
 */
public class MediaItem {

    /**
     * "Reddit" or "Imgur".
     */
    public String source;
    public String albumCover;
    public String height;
    public String width;
    public boolean nsfw;
    public String permalink;
    public String redditComments;
    public String title;
    public String section;
    public String link;
    public String type;
    public String hash;
    public String ext;
    public String thumbnail;
}

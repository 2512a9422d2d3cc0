package com.pelrotix.core.model;

import java.util.List;

/**
 * The media items loaded for one section (or one page of a section) from one source.
 */
public class SectionMedia {

    public String section;
    public String url;
    public List<MediaItem> data;
}

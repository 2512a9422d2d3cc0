/*
 * One listing child: its kind plus the post fields under data.
 */
package com.pelrotix.data.model.reddit;

public class RedditItem {
    public String kind;
    public RedditItemData data;
}

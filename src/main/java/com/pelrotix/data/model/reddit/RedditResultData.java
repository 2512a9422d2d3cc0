/*
 * Listing body: the modhash, and the posts in children in listing order.
 */
package com.pelrotix.data.model.reddit;

import java.util.List;

public class RedditResultData {
    public String modhash;
    public List<RedditItem> children;
}

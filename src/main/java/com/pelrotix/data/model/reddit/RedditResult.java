/*
 * Top level of a Reddit listing response; the listing itself sits under data.
 */
package com.pelrotix.data.model.reddit;

public class RedditResult {
    public RedditResultData data;
}

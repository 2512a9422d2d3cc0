/*
 * Fields of one Reddit post as read by Gson, with annotations mapping the snake_case keys. The
 * flags are Boolean wrappers, so a missing key leaves null, while the int counts default to 0.
 */
package com.pelrotix.data.model.reddit;

import com.google.gson.annotations.SerializedName;

public class RedditItemData {
    public String domain;

    @SerializedName("is_self")
    public Boolean isSelf;
    public String url;
    public String thumbnail;
    public String downs;
    public String ups;
    public String points;
    public int score;
    public String title;
    public String author;
    public String subreddit;

    @SerializedName("subreddit_id")
    public String subredditId;

    public String id;

    @SerializedName("num_comments")
    public int numComments;

    @SerializedName("num_reports")
    public int numReports;

    @SerializedName("over_18")
    public Boolean nsfw;

    public Boolean visited;

    public Boolean hidden;

    public String permalink;

}

/*
 * Holds one Imgur gallery entry as Gson parses it from JSON, and lets it travel between Android
 * components as a Parcelable. writeToParcel and readFromParcel go through ParcelUtil helpers. The
 * CREATOR and the Parcel constructor both end in readFromParcel, so a parcel can be read back only
 * while the two methods use the same field order. ImgurService reads these fields to build
 * MediaItem objects.
 */
package com.pelrotix.data.model.imgur;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelrotix.core.util.ParcelUtil;

public class ImgurItem implements Parcelable {

    public String id;
    public String title;
    public boolean animated;
    public String type;
    public String hash;
    public String link;
    public String permalink;

    /**
     * Kept as strings, as in the JSON; ImgurService parses them with Integer.valueOf when it
     * checks bitmap limits.
     */
    public String width;
    public String height;

    /**
     * Gson maps these snake_case JSON keys onto the camelCase fields; every other field matches
     * its JSON key by name.
     */
    @SerializedName("is_album")
    public boolean isAlbum;
    public String albumCover;
    public String section;

    public boolean nsfw;
    public String gifv;
    public String webm;
    public String mp4;

    public boolean looping;

    public ImgurItem() {}

    public ImgurItem(Parcel in) {
        readFromParcel(in);
    }

    @SerializedName("reddit_comments")
    public String redditComments;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here differs from declaration order: thirteen strings, then looping, animated,
     * nsfw and isAlbum, then redditComments. A field added to one method must be added at the same
     * position in readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeString(dest, id);
        ParcelUtil.writeString(dest, title);
        ParcelUtil.writeString(dest, link);

        ParcelUtil.writeString(dest, type);
        ParcelUtil.writeString(dest, hash);
        ParcelUtil.writeString(dest, permalink);
        ParcelUtil.writeString(dest, width);
        ParcelUtil.writeString(dest, height);
        ParcelUtil.writeString(dest, albumCover);
        ParcelUtil.writeString(dest, section);
        ParcelUtil.writeString(dest, gifv);
        ParcelUtil.writeString(dest, webm);
        ParcelUtil.writeString(dest, mp4);
        ParcelUtil.writeBoolean(dest, looping);
        ParcelUtil.writeBoolean(dest, animated);
        ParcelUtil.writeBoolean(dest, nsfw);

        ParcelUtil.writeBoolean(dest, isAlbum);
        ParcelUtil.writeString(dest, redditComments);
    }

    /**
     * Public so an existing instance can be refilled; it reads the exact sequence that
     * writeToParcel writes.
     */
    public void readFromParcel(Parcel in) {

        id = ParcelUtil.readString(in);
        title = ParcelUtil.readString(in);
        link = ParcelUtil.readString(in);

        type = ParcelUtil.readString(in);
        hash = ParcelUtil.readString(in);
        permalink = ParcelUtil.readString(in);
        width = ParcelUtil.readString(in);
        height = ParcelUtil.readString(in);
        albumCover = ParcelUtil.readString(in);
        section = ParcelUtil.readString(in);
        gifv = ParcelUtil.readString(in);
        webm = ParcelUtil.readString(in);
        mp4= ParcelUtil.readString(in);
        looping= ParcelUtil.readBoolean(in);
        animated= ParcelUtil.readBoolean(in);
        nsfw= ParcelUtil.readBoolean(in);

        isAlbum = ParcelUtil.readBoolean(in);
        redditComments= ParcelUtil.readString(in);
    }

    public static final Parcelable.Creator<ImgurItem> CREATOR = new Parcelable.Creator<ImgurItem>() {
        @Override
        public ImgurItem createFromParcel(Parcel in) {
            return new ImgurItem(in);
        }

        @Override
        public ImgurItem[] newArray(int size) {
            return new ImgurItem[size];
        }
    };
}

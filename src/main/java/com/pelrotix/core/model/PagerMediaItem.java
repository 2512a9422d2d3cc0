/*
 * Wraps a MediaItem so it can go through a Parcel. The copy constructor takes all fields from a
 * plain item; writeToParcel and readFromParcel move them in one fixed order, and CREATOR rebuilds
 * items from a Parcel.
 */
package com.pelrotix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrotix.core.util.ParcelUtil;

/**
 * A media item as shown by the pager; Parcelable so a whole set can go into fragment arguments and
 * saved state.
 */
public class PagerMediaItem extends MediaItem implements Parcelable {

    /**
     * Copies all 14 fields; a field added to MediaItem needs a line here, in writeToParcel and in
     * readFromParcel.
     */
    public PagerMediaItem(MediaItem item) {
        source = item.source;
        albumCover = item.albumCover;
        height = item.height;
        width = item.width;
        nsfw = item.nsfw;
        permalink = item.permalink;
        redditComments = item.redditComments;
        title = item.title;
        section = item.section;
        link = item.link;
        type = item.type;
        hash = item.hash;
        ext = item.ext;
        thumbnail = item.thumbnail;
    }

    /**
     * Used by CREATOR; it reads the fields in the order writeToParcel wrote them.
     */
    public PagerMediaItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Field order here must match readFromParcel exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeString(dest, source);
        ParcelUtil.writeString(dest, albumCover);
        ParcelUtil.writeString(dest, height);
        ParcelUtil.writeString(dest, width);
        // Written as a byte, 1 for true and 0 for false, and read back as true for any byte other
        // than 0.
        ParcelUtil.writeBoolean(dest, nsfw);
        ParcelUtil.writeString(dest, permalink);
        ParcelUtil.writeString(dest, redditComments);
        ParcelUtil.writeString(dest, title);
        ParcelUtil.writeString(dest, section);
        ParcelUtil.writeString(dest, link);
        ParcelUtil.writeString(dest, type);
        ParcelUtil.writeString(dest, hash);
        ParcelUtil.writeString(dest, ext);
        ParcelUtil.writeString(dest, thumbnail);
    }

    public void readFromParcel(Parcel in) {
        source = ParcelUtil.readString(in);
        albumCover = ParcelUtil.readString(in);
        height = ParcelUtil.readString(in);
        width = ParcelUtil.readString(in);
        nsfw = ParcelUtil.readBoolean(in);
        permalink = ParcelUtil.readString(in);
        redditComments = ParcelUtil.readString(in);
        title = ParcelUtil.readString(in);
        section = ParcelUtil.readString(in);
        link = ParcelUtil.readString(in);
        type = ParcelUtil.readString(in);
        hash = ParcelUtil.readString(in);
        ext = ParcelUtil.readString(in);
        thumbnail = ParcelUtil.readString(in);
    }

    /**
     * Parcel.readList finds this through the class loader that PagerMediaSet.readFromParcel passes
     * in.
     */
    public static final Parcelable.Creator<PagerMediaItem> CREATOR = new Parcelable.Creator<PagerMediaItem>() {
        @Override
        public PagerMediaItem createFromParcel(Parcel in) {
            return new PagerMediaItem(in);
        }

        @Override
        public PagerMediaItem[] newArray(int size) {
            return new PagerMediaItem[size];
        }
    };
}

/*
 * Holds the flat list of pager items. collapseMediaDataList builds it from nested per-source
 * section lists. It travels through a Parcel as one list of PagerMediaItems.
 */
package com.pelrotix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrotix.core.util.ParcelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The flat list of items the pager pages through; Parcelable together with its items.
 */
public class PagerMediaSet implements Parcelable {

    public List<PagerMediaItem> data = new ArrayList<>();

    public PagerMediaSet() {}

    public PagerMediaSet(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Shuffles in place, so the pager's page order changes for this set.
     */
    public void shuffleData() {
        Collections.shuffle(data);
    }

    /**
     * Puts every item of every section of every source into one set, in list order.
     */
    public static PagerMediaSet collapseMediaDataList(List<List<SectionMedia>> lists) {
        PagerMediaSet set = new PagerMediaSet();
        for (List<SectionMedia> sectionMediaList : lists) {
            for (SectionMedia sectionMedia : sectionMediaList) {
                // Two sources whose sections hold 2 and 3 items give 5 items, with the first
                // source's items first; a section with null data throws.
                for (MediaItem item : sectionMedia.data) {
                    set.data.add(new PagerMediaItem(item));
                }
            }
        }
        return set;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size, then each item with its type, so readList can rebuild each item through
        // PagerMediaItem.CREATOR.
        ParcelUtil.writeList(dest, data);
    }

    public void readFromParcel(Parcel in) {
        // readList appends, so a fresh list keeps a second read from adding to items already
        // there.
        data = new ArrayList<>();
        ParcelUtil.readList(in, data, PagerMediaItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<PagerMediaSet> CREATOR = new Parcelable.Creator<PagerMediaSet>() {
        @Override
        public PagerMediaSet createFromParcel(Parcel in) {
            return new PagerMediaSet(in);
        }

        @Override
        public PagerMediaSet[] newArray(int size) {
            return new PagerMediaSet[size];
        }
    };
}

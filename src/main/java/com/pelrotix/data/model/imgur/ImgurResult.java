/*
 * Wraps the data array of an Imgur gallery response, one ImgurItem per entry, and parcels it as a
 * single list through ParcelUtil. Reading starts from a fresh ArrayList and passes ImgurItem's
 * class loader for the elements.
 */
package com.pelrotix.data.model.imgur;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrotix.core.util.ParcelUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgurResult implements Parcelable {

    public ImgurResult(Parcel in) {
        readFromParcel(in);
    }

    public ImgurResult() {}

    /**
     * Filled by Gson from the response's data key; ImgurService iterates it once for each loaded
     * page.
     */
    public List<ImgurItem> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtil.writeList(dest, data);
    }

    public void readFromParcel(Parcel in) {
        // Reads into a new list, as this constructor path leaves the data field unassigned.
        data = new ArrayList<>();
        ParcelUtil.readList(in, data, ImgurItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImgurResult> CREATOR = new Parcelable.Creator<ImgurResult>() {
        @Override
        public ImgurResult createFromParcel(Parcel in) {
            return new ImgurResult(in);
        }

        @Override
        public ImgurResult[] newArray(int size) {
            return new ImgurResult[size];
        }
    };
}

package com.pelrotix.core.util;

import android.os.Parcel;

import java.util.List;

/**
 * Helpers for writing model fields to a Parcel and reading them back in the same order.
 */
public class ParcelUtil {

    /**
     * A null string is written as such and read back as null.
     */
    public static void writeString(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static String readString(Parcel in) {
        return in.readString();
    }

    public static void writeBoolean(Parcel dest, boolean value) {
        dest.writeByte((byte) (value ? 1 : 0));
    }

    public static boolean readBoolean(Parcel in) {
        return in.readByte() != 0;
    }

    /**
     * Writes each element with its type, so Parcelable elements are read back with their CREATOR.
     */
    public static void writeList(Parcel dest, List list) {
        dest.writeList(list);
    }

    /**
     * Adds the elements written by writeList to the given list; the class loader must see the
     * element class.
     */
    public static void readList(Parcel in, List list, ClassLoader classLoader) {
        in.readList(list, classLoader);
    }
}

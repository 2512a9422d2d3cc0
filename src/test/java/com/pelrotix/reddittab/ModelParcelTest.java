/*
 * Writes the model classes to an Android Parcel, reads them back, and checks through reflection
 * that each public instance field returns equal. filled() gives each String field a distinct value
 * or null, so set values and null values both cross the parcel. It also checks that
 * collapseMediaDataList flattens sources and sections in order, and that shuffleData only
 * reorders.
 */
package com.pelrotix.reddittab;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.pelrotix.core.model.MediaItem;
import com.pelrotix.core.model.PagerMediaItem;
import com.pelrotix.core.model.PagerMediaSet;
import com.pelrotix.core.model.SectionMedia;
import com.pelrotix.data.model.imgur.ImgurItem;
import com.pelrotix.data.model.imgur.ImgurResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    /** Strings get name + tag (null if tag is), booleans alternate from firstFlag. */
    private static <T> T filled(T obj, String tag, boolean firstFlag) throws Exception {
        boolean flag = firstFlag;
        // getFields lists public fields only, inherited ones included; each non-static field that
        // is not boolean is set with a String, so such fields must be String-typed or set throws.
        for (Field f : obj.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            if (f.getType() == boolean.class) {
                f.setBoolean(obj, flag);
                flag = !flag;
            } else {
                // For example, the field link with tag "1" becomes "link1".
                f.set(obj, tag == null ? null : f.getName() + tag);
            }
        }
        return obj;
    }

    private static void assertSameFields(Object expected, Object actual) throws Exception {
        for (Field f : expected.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                // Compares with equals and uses the field name as the failure message.
                assertEquals(f.getName(), f.get(expected), f.get(actual));
            }
        }
    }

    private static SectionMedia section(MediaItem... items) {
        SectionMedia sectionMedia = new SectionMedia();
        sectionMedia.data = new ArrayList<>(Arrays.asList(items));
        return sectionMedia;
    }

    @Test
    public void collapsedSetKeepsOrderAndSurvivesParcel() throws Exception {
        MediaItem[] items = {filled(new MediaItem(), "1", true), filled(new MediaItem(), null, false),
                filled(new MediaItem(), "3", false), filled(new MediaItem(), "4", true)};
        // Two sources, the first with two sections; collapsing keeps source, then section, then
        // item order, so page i must match items[i].
        List<List<SectionMedia>> sources = Arrays.asList(
                Arrays.asList(section(items[0], items[1]), section(items[2])),
                Arrays.asList(section(items[3])));
        PagerMediaSet set = PagerMediaSet.collapseMediaDataList(sources);
        assertEquals(items.length, set.data.size());

        Parcel parcel = Parcel.obtain();
        set.writeToParcel(parcel, 0);
        // Rewinds to the start before reading back what was written.
        parcel.setDataPosition(0);
        PagerMediaSet copy = PagerMediaSet.CREATOR.createFromParcel(parcel);
        assertEquals(items.length, copy.data.size());
        for (int i = 0; i < items.length; i++) {
            assertSameFields(items[i], set.data.get(i));
            assertSameFields(items[i], copy.data.get(i));
        }
    }

    @Test
    public void imgurItemAndResultSurviveParcel() throws Exception {
        ImgurItem[] items = {filled(new ImgurItem(), "a", true), filled(new ImgurItem(), null, false)};
        Parcel parcel = Parcel.obtain();
        for (ImgurItem item : items) {
            // Both items are written back to back and read in the same order, which checks that
            // each read takes exactly what its write put in.
            item.writeToParcel(parcel, 0);
        }
        parcel.setDataPosition(0);
        for (ImgurItem item : items) {
            assertSameFields(item, ImgurItem.CREATOR.createFromParcel(parcel));
        }
        ImgurResult result = new ImgurResult();
        result.data = Arrays.asList(items);
        parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ImgurResult copy = ImgurResult.CREATOR.createFromParcel(parcel);
        // The result's list survives with both items.
        assertEquals(2, copy.data.size());
        assertSameFields(items[0], copy.data.get(0));
    }

    @Test
    public void shuffleKeepsTheSameItems() throws Exception {
        MediaItem[] items = new MediaItem[20];
        for (int i = 0; i < items.length; i++) {
            // Distinct tags give twenty distinct items.
            items[i] = filled(new MediaItem(), "" + i, true);
        }
        PagerMediaSet set = PagerMediaSet.collapseMediaDataList(Arrays.asList(Arrays.asList(section(items))));
        List<PagerMediaItem> before = new ArrayList<>(set.data);
        set.shuffleData();
        assertEquals(before.size(), set.data.size());
        // Same size and same set, so the shuffle neither drops nor duplicates an item.
        assertEquals(new HashSet<>(before), new HashSet<>(set.data));
    }
}

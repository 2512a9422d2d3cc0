package com.pelrotix.reddittab;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.pelrotix.core.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsToolbarHomeAndSectionsAndLoadsFirstSection() {
        MainActivity activity = AppTestSupport.startMain();
        assertNotNull(activity.getSupportActionBar());
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("DBG home=" + home + " frags=" + activity.getSupportFragmentManager().getFragments());
        assertTrue(home instanceof HomeFragment);
        assertEquals(5, activity.listSections.getCount());
        assertEquals("gallery", activity.listSections.getItemAtPosition(0));
        System.out.println("DBG mode=" + activity.listSections.getChoiceMode() + " count=" + activity.listSections.getCheckedItemCount() + " enabled=" + activity.listSections.isEnabled());
        assertTrue(activity.listSections.isItemChecked(0));
        assertTrue(activity.switchReddit.isChecked());
        assertTrue(activity.switchImgur.isChecked());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.listSections.isEnabled());
    }
}

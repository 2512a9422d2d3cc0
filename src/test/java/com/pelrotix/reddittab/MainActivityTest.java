/*
 * Checks MainActivity's start-up state and its side-menu actions with both sources switched off,
 * so nothing loads unless a test switches a source on. Custom subreddits are kept as one
 * comma-joined pref and shown after the five built-in sections. Adding one strips a leading "/r/"
 * or "r/", and a long press removes only custom entries, taking their tick with them.
 */
package com.pelrotix.reddittab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context ctx;

    @Before
    public void noSources() {
        // No source ticked, so nothing loads and the screen stays as the start leaves it.
        ctx = RuntimeEnvironment.getApplication();
        Prefs.setSourceRedditEnabled(ctx, false);
        Prefs.setSourceImgurEnabled(ctx, false);
    }

    @Test
    public void startRestoresMenuAndShowsHome() {
        // These prefs are set before the start, which must restore them into the switches,
        // spinners and section list.
        Prefs.setShuffle(ctx, true);
        Prefs.setSortSelectedId(ctx, 2);
        Prefs.setTimeFrameSelectedId(ctx, 3);
        Prefs.setCustomSubreddits(ctx, "earthporn,art");
        MainActivity activity = AppTestSupport.startMain();

        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // Five built-in sections plus the two custom ones, with the custom ones last.
        assertEquals(7, activity.listSections.getCount());
        assertEquals("gallery", activity.listSections.getItemAtPosition(0));
        assertEquals("art", activity.listSections.getItemAtPosition(6));
        // The first section, gallery, is ticked at start.
        assertTrue(activity.listSections.isItemChecked(0));
        assertFalse(activity.switchReddit.isChecked());
        assertFalse(activity.switchImgur.isChecked());
        assertTrue(activity.switchShuffle.isChecked());
        assertEquals(2, activity.spinnerSort.getSelectedItemPosition());
        assertEquals(3, activity.spinnerTimeframe.getSelectedItemPosition());
        // with no source, the first section is ticked but nothing loads
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addSubredditStripsPrefixAndSavesIt() {
        MainActivity activity = AppTestSupport.startMain();
        activity.inputAddSection.setText("/r/earthporn");
        activity.actionAddSection.performClick();
        // The new entry goes after the five built-in ones.
        assertEquals(6, activity.listSections.getCount());
        assertEquals("earthporn", activity.listSections.getItemAtPosition(5));
        assertEquals("earthporn", Prefs.getCustomSubreddits(ctx));
        assertEquals("/r/earthporn added", ShadowToast.getTextOfLatestToast());
        // A successful add clears the input.
        assertEquals("", activity.inputAddSection.getText().toString());

        activity.inputAddSection.setText("r/art");
        activity.actionAddSection.performClick();
        // A second add is appended to the saved list after a comma.
        assertEquals("earthporn,art", Prefs.getCustomSubreddits(ctx));

        // Clicking again with the input empty adds nothing, so the count stays at 7.
        activity.actionAddSection.performClick();
        assertEquals(7, activity.listSections.getCount());
    }

    @Test
    public void longPressRemovesCustomSubredditOnly() {
        Prefs.setCustomSubreddits(ctx, "earthporn,art");
        MainActivity activity = AppTestSupport.startMain();
        // Ticks art, the last row, before the custom entry above it is removed.
        activity.listSections.performItemClick(null, 6, 6);
        activity.listSections.getOnItemLongClickListener().onItemLongClick(activity.listSections, null, 5, 5);
        assertEquals(6, activity.listSections.getCount());
        // Removing earthporn shifts art up to row 5, and its tick moves with it.
        assertEquals("art", activity.listSections.getItemAtPosition(5));
        assertEquals("art", Prefs.getCustomSubreddits(ctx));
        assertTrue(activity.listSections.isItemChecked(5));

        // Row 1 is a built-in section, so its long press leaves the list as it was.
        activity.listSections.getOnItemLongClickListener().onItemLongClick(activity.listSections, null, 1, 1);
        assertEquals(6, activity.listSections.getCount());
        assertEquals("pics", activity.listSections.getItemAtPosition(1));

        // a ticked entry leaves the selection too
        activity.listSections.getOnItemLongClickListener().onItemLongClick(activity.listSections, null, 5, 5);
        assertEquals(1, activity.listSections.getCheckedItemCount());
        // Switching Reddit on starts a load of the one remaining ticked section from one source.
        activity.switchReddit.setChecked(true);
        assertEquals("1x1...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void homeButtonShowsAndHidesSideMenu() {
        MainActivity activity = AppTestSupport.startMain();
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        // Each press of the home button toggles the sliding menu, first open and then closed.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(activity.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void settingsMenuOpensSettings() {
        MainActivity activity = AppTestSupport.startMain();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}

/*
 * Checks that SettingsActivity shows and saves preferences: each of its eleven check boxes must
 * reflect and write only its own Prefs value, and the delay seek bar and transition spinner must
 * save what they show. The boolean test pairs boxes with Prefs getters and setters by list index,
 * restarting the activity after each change so the boxes are read fresh from Prefs.
 */
package com.pelrotix.reddittab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** In the order of boxes(). */
    private static final List<Predicate<Context>> GET = List.of(Prefs::getShowGifs,
            Prefs::getShowNsfw, Prefs::getShowYoutube, Prefs::getFadeImages, Prefs::getAutoScroll,
            Prefs::getShowTitleBar, Prefs::getAutoHideControls, Prefs::getShowToolbar,
            Prefs::getShowControls, Prefs::getShowGifvs, Prefs::getScreenOn);
    /**
     * Must list the setters in the same order as GET and boxes(): index i in all three means one
     * preference, so a new box goes at the same index in each.
     */
    private static final List<BiConsumer<Context, Boolean>> SET = List.of(Prefs::setShowGifs,
            Prefs::setShowNsfw, Prefs::setShowYoutube, Prefs::setFadeImages, Prefs::setAutoScroll,
            Prefs::setShowTitleBar, Prefs::setAutoHideControls, Prefs::setShowToolbar,
            Prefs::setShowControls, Prefs::setShowGifvs, Prefs::setScreenOn);

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static SettingsActivity start() {
        // setup() takes the activity through create, start and resume, so its boxes are filled
        // before the test reads them.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static CheckBox[] boxes(SettingsActivity a) {
        return new CheckBox[] {a.switchShowGifs, a.switchNsfw, a.switchYoutube, a.switchFade,
                a.switchAutoPlay, a.switchTitle, a.switchAutoHideControls, a.switchShowToolbar,
                a.switchShowControls, a.switchShowGifvs, a.switchScreenOn};
    }

    @Test
    public void everyBoxShowsAndSavesOnlyItsOwnPreference() {
        int n = GET.size();
        // want[i] holds the value pref i should have; it starts from whatever Prefs holds now.
        boolean[] want = new boolean[n];
        for (int i = 0; i < n; i++) {
            want[i] = GET.get(i).test(ctx);
        }
        CheckBox[] boxes = null;
        // One more value flipped per round: a box reading another's value fails in some round.
        for (int k = 0; k < n; k++) {
            want[k] = !want[k];
            // Round k flips pref k only, then starts a new activity; e.g. if box 2 read pref 1, it
            // would show the flipped value in round 1 while want[2] is unchanged.
            SET.get(k).accept(ctx, want[k]);
            boxes = boxes(start());
            for (int j = 0; j < n; j++) {
                assertEquals("round " + k + ", box " + boxes[j].getText(), want[j], boxes[j].isChecked());
            }
        }
        for (int i = 0; i < n; i++) {
            // Clicks act on the last round's activity; each click must flip exactly its own pref
            // and leave the other ten as want records.
            boxes[i].performClick();
            want[i] = !want[i];
            for (int j = 0; j < n; j++) {
                assertEquals("click " + boxes[i].getText() + ", pref " + j, want[j], GET.get(j).test(ctx));
            }
        }
    }

    @Test
    public void delayAndTransitionAreShownAndSaved() {
        SettingsActivity a = start();
        // The text shows the delay in ms and as minutes and seconds: 15000 gives 0 min 15 sec.
        assertEquals("15000ms (0 min 15 sec)", a.delaySeekTime.getText().toString());
        SeekBar bar = a.delaySeek;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();

        // The listener is called directly, as if the user dragged to 500; below the minimum it
        // moves the bar to AUTO_PLAY_DELAY_MIN and saves that, shown as 2000ms.
        listener.onProgressChanged(bar, 500, true);
        assertEquals(Constants.AUTO_PLAY_DELAY_MIN, bar.getProgress());
        assertEquals(Constants.AUTO_PLAY_DELAY_MIN, Prefs.getAutoPlayDelay(ctx));
        assertEquals("2000ms (0 min 2 sec)", a.delaySeekTime.getText().toString());

        listener.onProgressChanged(bar, 95000, true);
        // 95000 ms splits into 1 min (60000 ms) and 35 sec.
        assertEquals("95000ms (1 min 35 sec)", a.delaySeekTime.getText().toString());
        assertEquals(95000, Prefs.getAutoPlayDelay(ctx));

        a.spinnerTransition.setSelection(3);
        // Runs queued main-thread work so the spinner's new selection reaches its listener before
        // the saved position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Prefs.getTransitionPosition(ctx));
    }
}

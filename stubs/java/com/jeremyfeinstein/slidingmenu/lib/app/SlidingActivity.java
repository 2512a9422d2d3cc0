/*
 * Stand-in for the SlidingMenu library's activity, written for this project because Maven Central
 * does not serve the library. Only the members this app calls are here. The views set with
 * setContentView and the menu layout both end up inside the content frame, so findViewById finds
 * either.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends ActionBarActivity {

    private SlidingMenu slidingMenu;
    private boolean slidingActionBarEnabled;

    /**
     * Call after setContentView: moves the content views into the sliding menu's content part and
     * puts the inflated menu layout beside them; the menu starts hidden.
     */
    public void setBehindContentView(int layoutRes) {
        ViewGroup contentFrame = (ViewGroup) findViewById(android.R.id.content);
        FrameLayout above = new FrameLayout(this);
        while (contentFrame.getChildCount() > 0) {
            View child = contentFrame.getChildAt(0);
            contentFrame.removeViewAt(0);
            above.addView(child);
        }
        View behind = getLayoutInflater().inflate(layoutRes, contentFrame, false);
        slidingMenu = new SlidingMenu(this, behind, above);
        contentFrame.addView(slidingMenu, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        this.slidingActionBarEnabled = slidingActionBarEnabled;
    }
}

/*
 * Stand-in for the SlidingMenu library, written for this project because Maven Central does not
 * serve it. Only the members this app calls are here. The menu ("behind") lies under the content
 * ("above"); showing the menu slides the content right by the menu width, which is the view's
 * width minus the behind offset, and a shadow strip marks the menu's right edge. A closed menu
 * stays laid out (invisible), so its views work as soon as the activity starts.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    private final View behind;
    private final View shadow;
    private final View above;
    private final FrameLayout.LayoutParams behindParams;
    private final FrameLayout.LayoutParams shadowParams;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private boolean fadeEnabled;
    private float fadeDegree;
    private float behindScrollScale;
    private boolean menuShowing;

    public SlidingMenu(Context context, View behind, View above) {
        super(context);
        this.behind = behind;
        this.above = above;
        shadow = new View(context);
        behindParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        shadowParams = new FrameLayout.LayoutParams(0, MATCH_PARENT);
        behind.setVisibility(View.INVISIBLE);
        shadow.setVisibility(View.GONE);
        addView(behind, behindParams);
        addView(shadow, shadowParams);
        addView(above, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        behindParams.rightMargin = behindOffset;
        behind.setLayoutParams(behindParams);
        placeViews(false);
    }

    public void setShadowWidthRes(int dimenRes) {
        shadowParams.width = getResources().getDimensionPixelSize(dimenRes);
        shadow.setLayoutParams(shadowParams);
        placeViews(false);
    }

    public void setShadowDrawable(int drawableRes) {
        shadow.setBackgroundResource(drawableRes);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        shadow.setVisibility(View.VISIBLE);
        placeViews(animate);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        placeViews(animate);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeViews(false);
    }

    /** Moves the content to where the menu state puts it; hides the menu once it is covered. */
    private void placeViews(boolean animate) {
        int menuWidth = Math.max(0, getWidth() - behindOffset);
        float aboveX = menuShowing ? menuWidth : 0;
        float aboveAlpha = menuShowing && fadeEnabled ? 1 - fadeDegree : 1;
        shadow.setTranslationX(menuWidth - shadowParams.width);
        above.animate().cancel();
        if (animate) {
            above.animate().translationX(aboveX).alpha(aboveAlpha).setDuration(250)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            hideMenuViewsIfClosed();
                        }
                    });
        } else {
            above.setTranslationX(aboveX);
            above.setAlpha(aboveAlpha);
            hideMenuViewsIfClosed();
        }
    }

    private void hideMenuViewsIfClosed() {
        if (!menuShowing) {
            behind.setVisibility(View.INVISIBLE);
            shadow.setVisibility(View.GONE);
        }
    }
}

package com.pelrotix.core.util;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the status and navigation bars through the system UI visibility of an anchor
 * view, and reports each change to a listener.
 */
public class SystemUiHider {

    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LOW_PROFILE;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final View anchorView;
    private boolean visible = true;
    private OnVisibilityChangeListener onVisibilityChangeListener;

    private SystemUiHider(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * The activity and flags are taken in the usual call form; the anchor view does all the work
     * and no flags are defined (callers pass 0).
     */
    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(anchorView);
    }

    /**
     * Follows changes the system makes itself, such as the user revealing the bars.
     */
    public void setup() {
        anchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setVisible((visibility & HIDE_FLAGS) != HIDE_FLAGS);
            }
        });
    }

    public void show() {
        anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setVisible(true);
    }

    public void hide() {
        anchorView.setSystemUiVisibility(HIDE_FLAGS);
        setVisible(false);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        onVisibilityChangeListener = listener;
    }

    /**
     * Tells the listener only when the state really changes, so a system callback that follows
     * show() or hide() is not reported twice.
     */
    private void setVisible(boolean newVisible) {
        if (newVisible == visible) {
            return;
        }
        visible = newVisible;
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener.onVisibilityChange(visible);
        }
    }
}

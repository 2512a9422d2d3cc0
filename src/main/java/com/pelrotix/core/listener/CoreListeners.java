package com.pelrotix.core.listener;

/**
 * Listener interfaces used between the core fragments, components and the activities.
 */
public class CoreListeners {

    /**
     * Tells the activity which titles to show for the current page.
     */
    public interface OnActivityTitleChangeListener {
        void onTitleChange(String title);
        void onSubtitleChange(String subtitle);
        void onInnerTitleChange(String title);
    }

    /**
     * Called when the pager intercepts a touch.
     */
    public interface OnTouchInterceptListener {
        void onTouchIntercept();
    }

    /**
     * Called when a load has taken longer than its timeout.
     */
    public interface OnTimeoutListener {
        void onTimeout();
    }
}

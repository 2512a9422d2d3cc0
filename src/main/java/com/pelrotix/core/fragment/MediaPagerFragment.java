/*
 * Shows a set of media items as swipeable pages, each page built by an inner adapter that picks an
 * image, video, web or YouTube fragment from the item's type and link. The item set and selected
 * index come from the arguments or the saved state in onCreate, are bound to the pager in
 * onViewCreated through setupPagerData, and may be replaced later by update. Page changes set the
 * title, notify the title listener and post a selection event on the default EventBus. A Timer
 * advances pages on the UI thread while playing, and a Handler hides the control bar after a delay
 * that user input restarts.
 */
package com.pelrotix.core.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pelrotix.core.R;
import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.component.JazzyViewPager;
import com.pelrotix.core.component.ResizingWebView;
import com.pelrotix.core.listener.CoreListeners;
import com.pelrotix.core.model.PagerMediaItem;
import com.pelrotix.core.model.PagerMediaSet;
import com.pelrotix.core.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class MediaPagerFragment extends BaseFragment {

	public static final String TAG = MediaPagerFragment.class.getSimpleName();
	
	private JazzyViewPager pager;
	/**
	 * Item set being paged; a null set or an empty data list gives the adapter zero pages and
	 * skips the title, event, auto-play and hide setup at the end of onViewCreated.
	 */
	private PagerMediaSet mpd;
	private MediaPagerAdapter pagerAdapter;
	private TextView pagerTitle;
	private Button actionPlay, actionNext, actionPrev;
	private View pagerControls;
	/**
	 * Index of the selected page; it is written to the saved state, restored in onCreate and shown
	 * by setupPagerData, so after recreation the pager opens at the same page.
	 */
	private int currentPage;
	/**
	 * Each instance has its own play state and Timer, so one that stops playback leaves another's
	 * running.
	 */
	private boolean playing = false;
	/**
	 * Replaced by each startTimer, because a cancelled Timer cannot schedule tasks again.
	 */
	private Timer timer = new Timer();
	private OnAutoHideResetListener autoHideResetListener;
	/**
	 * hideRunnable is posted here, and delayedHide removes any pending post first so only the
	 * latest delay counts.
	 */
	private Handler handler = new Handler();
	private CoreListeners.OnActivityTitleChangeListener titleChangeListener;
	/**
	 * Checks attachment and the auto-hide preference when it runs, since either may change while
	 * the post is pending.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() != null && Prefs.getAutoHideControls(getActivity())) {
				if (pagerControls != null) {
					hideControls();
				}
			}
		}
	};

	/**
	 * Uses the same keys that onCreate and onSaveInstanceState use, so arguments and saved state
	 * are read the same way.
	 */
	public static MediaPagerFragment newInstance(PagerMediaSet data, int currentPage) {
		final MediaPagerFragment f = new MediaPagerFragment();
		Bundle args = new Bundle();
		args.putParcelable("parcelableKeyMediaPagerData", data);
		args.putInt("intKeyMediaPagerCurrentPage", currentPage);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over arguments, since it holds the page last viewed while the arguments
		// hold only the start page; with neither, mpd stays null and currentPage stays 0.
		if (savedInstanceState == null && getArguments() != null) {
			mpd = getArguments().getParcelable("parcelableKeyMediaPagerData");
			currentPage = getArguments().getInt("intKeyMediaPagerCurrentPage");
		} else if (savedInstanceState != null){
			mpd = savedInstanceState.getParcelable("parcelableKeyMediaPagerData");
			currentPage = savedInstanceState.getInt("intKeyMediaPagerCurrentPage");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager, container, false);
		pager = (JazzyViewPager)view.findViewById(R.id.pager);
		pagerTitle = (TextView) view.findViewById(R.id.pager_title_textview);
		actionPlay = (Button) view.findViewById(R.id.play_button);
		actionNext = (Button) view.findViewById(R.id.next_button);
		actionPrev = (Button) view.findViewById(R.id.prev_button);
		pagerControls = view.findViewById(R.id.pager_controls);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume sets visibility from the show-controls preference again; showControls checks
		// that preference a second time.
		if (Prefs.getShowControls(getActivity())) {
			showControls();
		} else {
			hideControls();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the code below, which calls pagerAdapter.getCount().
		setupPagerData();
		actionPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAutoHide();
				// The play button toggles on this instance's flag.
				if (playing) {
					stopTimer();
				} else {
					startTimer();
				}
			}
		});
		
		actionPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAutoHide();
				// Stays on page 0 instead of asking for index -1.
				if (pager.getCurrentItem() > 0) {
					pager.setCurrentItem(pager.getCurrentItem() - 1);
				}
			}
		});
		
		actionNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAutoHide();
				if (pager.getCurrentItem() < pagerAdapter.getCount()) {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
		});
		
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Stored before the null checks so the saved state keeps the index even when the
				// item is missing.
				currentPage = position;
				if (mpd != null && mpd.data != null && !mpd.data.isEmpty()) {
					// A null entry skips the event and title, leaving the previous title shown.
					if (mpd.data.get(position) != null) {
						PagerMediaItem mpi = mpd.data.get(position);
						EventBus.getDefault().post(new SelectedPagerMediaItemChangedEvent(mpi));
						// The index is zero-based, so the third of five pages reads "2/5",
						// followed by the item's link, hash, type and albumCover.
						setPagerTitle(mpi, position + "/" + pagerAdapter.getCount()+":link:"+mpi.link+":hash:"+mpi.hash+":type:"+mpi.type+":albumCover:"+mpi.albumCover);
					}
				}
			}
		});
		
		// Touches the pager intercepts keep the controls shown and restart the hide delay.
		pager.setTouchInterceptListener(new CoreListeners.OnTouchInterceptListener() {
			@Override
			public void onTouchIntercept() {
				resetAutoHide();
			}
		});
		
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("", "pager.onAutoHideReset");
				// Returning false leaves the touch to the pager, so swiping still works.
				return false;
			}
		});
		
		// Out of range stored values fall back to Standard inside setTransitionEffect.
		setTransitionEffect(Prefs.getTransitionPosition(getActivity()));
		
		// The page listener was attached after setupPagerData moved to currentPage, so the first
		// title and event are sent here by hand.
		if (mpd != null && mpd.data != null && !mpd.data.isEmpty()) {
			setPagerTitle(mpd.data.get(currentPage), currentPage + "/" + pagerAdapter.getCount());
			EventBus.getDefault().post(new SelectedPagerMediaItemChangedEvent(mpd.data.get(currentPage)));
			if (Prefs.getAutoScroll(getActivity())) {
				startTimer();
			}
			// Starts the first hide countdown; delayedHide does nothing while auto-hide is off.
			delayedHide(Prefs.getAutoHideDelay(getActivity()));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the page currently selected, not the start page, so recreation reopens where the
		// user was.
		outState.putParcelable("parcelableKeyMediaPagerData", mpd);
		outState.putInt("intKeyMediaPagerCurrentPage", currentPage);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStop() {
		// The timer is stopped in onPause, onStop and onDestroyView; stopTimer only cancels, so a
		// second call is harmless.
		stopTimer();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// A pager removed before it resumed, as one restored on recreation, never pauses.
		stopTimer();
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaves playing false, and onResume does not restart the timer, so the button shows play
		// until pressed again.
		stopTimer();
	}
	
	private void setupPagerData() {
		// A fresh adapter on each call, so update drops the old pages and builds new ones through
		// the child fragment manager.
		pagerAdapter = new MediaPagerAdapter(getChildFragmentManager(), mpd);
		pager.setAdapter(pagerAdapter);
		// Comes after setAdapter, since a pager without an adapter has no page to select.
		pager.setCurrentItem(currentPage);
	}
	
	/**
	 * Needs the pager from onCreateView, as setupPagerData writes to it; the new index is also
	 * what the next saved state holds.
	 */
	public void update(PagerMediaSet pagerMediaSet, int currentPage) {
		this.mpd = pagerMediaSet;
		this.currentPage = currentPage;
		setupPagerData();
	}
	
	public void showControls() {
		// Gated by the preference, so resetAutoHide cannot bring back a bar the user turned off.
		if (Prefs.getShowControls(getActivity())) {
			pagerControls.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideControls() {
		// GONE rather than INVISIBLE, so the bar also gives up its layout space.
		pagerControls.setVisibility(View.GONE);
	}
	
	/**
	 * Called by every button and intercepted touch; with auto-hide off it does nothing, leaving
	 * visibility as it is.
	 */
	private void resetAutoHide() {
		if (Prefs.getAutoHideControls(getActivity())) {
			if (autoHideResetListener != null) {
				autoHideResetListener.onAutoHideReset();
			}
			showControls();
			delayedHide(Prefs.getAutoHideDelay(getActivity()));
		}
	}
	
	protected void delayedHide(int delayMillis) {
		if (Prefs.getAutoHideControls(getActivity())) {
			// Removing the pending post first means repeated taps push the hide back rather than
			// stacking several hides.
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, delayMillis);
		}
	}
	
	/**
	 * A new Timer replaces the field without cancelling the previous one; callers toggle on
	 * playing so a running timer is stopped first. Delay 0 makes the first advance happen at once.
	 */
	private void startTimer() {
		timer = new Timer();
		// Example: a delay of 3000 advances at once and then every 3000 ms; scheduleAtFixedRate
		// throws IllegalArgumentException for a period of zero or less.
		int delayTime = Prefs.getAutoPlayDelay(getActivity());
		timer.scheduleAtFixedRate(new AdvancePagerTask(), 0, delayTime);
		actionPlay.setBackgroundResource(R.drawable.ic_action_stop);
		playing = true;
	}
	
	/**
	 * Maps stored indices 0 to 11 to effects in order; any other value, negatives included,
	 * selects Standard as case 0 does.
	 */
	public void setTransitionEffect(int index) {
        switch(index) {
            case 0:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
                break;
            case 1:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
                break;
            case 2:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
                break;
            case 3:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeIn);
                break;
            case 4:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
                break;
            case 5:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
                break;
            case 6:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipHorizontal);
                break;
            case 7:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipVertical);
                break;
            case 8:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.RotateDown);
                break;
            case 9:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.RotateUp);
                break;
            case 10:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
                break;
            case 11:
                pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomOut);
                break;
            default:
            	pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
            	break;
        }
    }
	
	/**
	 * Runs on the Timer's background thread and posts the page change to the UI thread, where the
	 * pager must be changed.
	 */
	class AdvancePagerTask extends TimerTask {
		
		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Wraps from the last page to 0; with 4 items, index 3 goes to 0 and index 1
					// goes to 2.
					if (pager.getCurrentItem() >= mpd.data.size() - 1) {
			    		pager.setCurrentItem(0);
			    	} else {
			    		pager.setCurrentItem(pager.getCurrentItem() + 1 );
			    	}
				}
			});
		}
	}
	/**
	 * Also resets the button image and flag, making it the off half of the play toggle; cancelling
	 * an already cancelled Timer has no effect.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();	
		}
		actionPlay.setBackgroundResource(R.drawable.ic_action_play);
		playing = false;
	}
	
	private void setPagerTitle(PagerMediaItem item, String appendData) {
		// The visible text is "/r/", the section, a bar and the suffix; the listener gets source,
		// section and title separately.
		pagerTitle.setText("/r/" + item.section + " | " + appendData);
		if (titleChangeListener != null) {
			titleChangeListener.onTitleChange(item.source);
			titleChangeListener.onSubtitleChange(item.section);
			titleChangeListener.onInnerTitleChange(item.title);
		}
	}
	
	/**
	 * Only one listener is kept; a later call replaces it and null turns title callbacks off.
	 */
	public void setOnActivityTitleChangeListener(CoreListeners.OnActivityTitleChangeListener listener) {
		this.titleChangeListener = listener;
	}
	
	private boolean isValidImageUrl(String url) {
		// Tests the end of the URL, as isValidVideoUrl does, so a page whose path merely holds
		// "png" or "jpg" is not taken for an image.
		return url.endsWith("png") || url.endsWith("jpg") || url.endsWith("jpeg");
	}
	
	/**
	 * Case-sensitive suffix test; gifv is listed though getItem rewrites gifv links to mp4 before
	 * testing.
	 */
	private boolean isValidVideoUrl(String url) {
		return url.endsWith("gifv") || url.endsWith("webm") || url.endsWith("mp4");
	}
	
	/**
	 * Example: a link ending "a.gifv" becomes "a.mp4"; any other link comes back unchanged.
	 */
	private String replaceGifv(String url) {
		if (url.endsWith("gifv")) {
			String extStrip = url.substring(0, url.length() - "gifv".length());
			extStrip += "mp4";
			return extStrip;
		}
		return url;
	}
	
	/**
	 * Builds one fragment per item on demand and lets FragmentStatePagerAdapter save and drop
	 * off-screen ones, with destroyItem releasing web views first.
	 */
	private class MediaPagerAdapter extends FragmentStatePagerAdapter {
		private PagerMediaSet pagerData;
		
		public MediaPagerAdapter(FragmentManager fm, PagerMediaSet data) {
			super(fm);
			this.pagerData = data;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Fragment getItem(int position) {
			// Fallback address shown as an image when an item has no link or no type.
			String failImage = "http://chart.apis.google.com/chart?cht=qr&chs=135x135&chl=market://search?q=pname:com.pelrotix.droidshot";
			PagerMediaItem item = pagerData.data.get(position);
			// Writes the rewritten link back into the shared item, so later reads of item.link,
			// the page title included, see the mp4 form.
			item.link = replaceGifv(item.link);
			Logger.d(item.link);
			// Reddit items go to video, image or web page by link suffix; youtube items go to the
			// YouTube fragment when allowed, else a web page; other types ending in gif show webm
			// or mp4 links as native video when both gif preferences allow, else as a web image;
			// anything else shows as an image.
			if (!TextUtils.isEmpty(item.link) && !TextUtils.isEmpty(item.type)) {
				if ("reddit".equals(item.type)) {
					if (isValidVideoUrl(item.link)) {
						return NativeVideoFragment.newInstance(item.link);
					} else if (isValidImageUrl(item.link)) {
						return ImageFragment.newInstance(item.link, item.thumbnail);
					} else {
						return ResizingWebViewFragment.newInstance(item.link, item.thumbnail);
					}
				} else if ("youtube".equals(item.type)) {
					if (Prefs.getShowYoutube(getActivity())) {
						return YoutubeFragment.newInstance(item.hash);
					} else {
						return ResizingWebViewFragment.newInstance(item.link, item.thumbnail);
					}
				} else {
					if (Prefs.getShowGifs(getActivity()) && item.type.endsWith("gif")) {
						return Prefs.getShowGifvs(getActivity()) && (item.link.endsWith("webm") || item.link.endsWith("mp4")) ? NativeVideoFragment.newInstance(item.link) : ResizingWebViewImageFragment.newInstance(item.link);
					} else {
						return ImageFragment.newInstance(item.link, item.thumbnail);
					}
				}
			}
			return ImageFragment.newInstance(failImage, failImage);
		}

		@Override
		public int getCount() {
			// Zero for a null set, null list or empty list, which the pager shows as no pages.
			return pagerData != null && pagerData.data != null && !pagerData.data.isEmpty() ? pagerData.data.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
	        pager.setObjectForPosition(obj, position);
	        return obj;
	    }

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches a page view to its fragment's root view; a fragment whose view is not
			// created yet matches nothing.
			return object != null && ((Fragment)object).getView() == view;
		}	    

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			// Before removal, each web-view fragment kind has its view sent to about:blank,
			// destroyed, detached and its container field nulled, so the same steps repeat below
			// for the other two kinds.
			if (container instanceof JazzyViewPager && object instanceof ResizingWebViewImageFragment) {
				if (((ResizingWebViewImageFragment)object).resizingWebViewImageContainer != null 
						&& ((ResizingWebViewImageFragment)object).resizingWebViewImageContainer.getChildAt(0) != null
						&& ((ResizingWebViewImageFragment)object).resizingWebViewImageContainer.getChildAt(0) instanceof ResizingWebView) {
					
					((ResizingWebView)((ResizingWebViewImageFragment)object).resizingWebViewImageContainer.getChildAt(0)).loadUrl("about:blank");
					((ResizingWebView)((ResizingWebViewImageFragment)object).resizingWebViewImageContainer.getChildAt(0)).destroy();
					((ResizingWebViewImageFragment)object).resizingWebViewImageContainer.removeAllViews();
					((ResizingWebViewImageFragment)object).resizingWebViewImageContainer = null;
				}
			}
			
			if (container instanceof JazzyViewPager && object instanceof ResizingWebViewFragment) {
				if (((ResizingWebViewFragment)object).resizingWebViewContainer != null 
						&& ((ResizingWebViewFragment)object).resizingWebViewContainer.getChildAt(0) != null
						&& ((ResizingWebViewFragment)object).resizingWebViewContainer.getChildAt(0) instanceof ResizingWebView) {
					
					((ResizingWebView)((ResizingWebViewFragment)object).resizingWebViewContainer.getChildAt(0)).loadUrl("about:blank");
					((ResizingWebView)((ResizingWebViewFragment)object).resizingWebViewContainer.getChildAt(0)).destroy();
					((ResizingWebViewFragment)object).resizingWebViewContainer.removeAllViews();
					((ResizingWebViewFragment)object).resizingWebViewContainer = null;
				}
			}

			if (container instanceof JazzyViewPager && object instanceof WebViewFragment) {
				if (((WebViewFragment)object).urlWebViewContainer != null 
						&& ((WebViewFragment)object).urlWebViewContainer.getChildAt(0) != null
						&& ((WebViewFragment)object).urlWebViewContainer.getChildAt(0) instanceof ResizingWebView) {
					
					((WebView)((WebViewFragment)object).urlWebViewContainer.getChildAt(0)).loadUrl("about:blank");
					((WebView)((WebViewFragment)object).urlWebViewContainer.getChildAt(0)).destroy();
					((WebViewFragment)object).urlWebViewContainer.removeAllViews();
					((WebViewFragment)object).urlWebViewContainer = null;
				}
			}
			
			// Runs last so the fragment is saved and removed only after its web view is released.
			super.destroyItem(container, position, object);
	    }
	}
	
	/**
	 * Stores the single listener that resetAutoHide calls while auto-hide is on.
	 */
	public void setTouchListener(OnAutoHideResetListener listener) {
		this.autoHideResetListener = listener;
	}

	public interface OnAutoHideResetListener {
		public void onAutoHideReset();
	}

	public interface OnTouchInterceptListener {
		public void onTouchIntercept();
	}

	/**
	 * Posted on the default EventBus for the first shown item and each later selected one.
	 */
	public class SelectedPagerMediaItemChangedEvent {
		private PagerMediaItem pagerMediaItem;
		
		public SelectedPagerMediaItemChangedEvent(PagerMediaItem pagerMediaItem) {
			this.pagerMediaItem = pagerMediaItem;
		}
		
		public PagerMediaItem getPagerMediaItem() {
			return pagerMediaItem;
		}
	}
}

/*
 * Hosts a sliding-menu screen where the user picks subreddits, sources, sort order and timeframe,
 * then requests media through ServiceUtil and shows it in a pager fragment. The checkbox, spinner,
 * list and refresh listeners all lead into loadData, which needs at least one source and one
 * section, shows a progress dialog, arms a timeout and posts the request. The answer arrives as a
 * SourcesLoadedEvent on the EventBus, which clears the loading flag and builds or updates the
 * pager. Saved choices and the auto-hide of the system UI and action bar come from Prefs, and one
 * Handler schedules both hiding and timeouts. onCreate must run setupControls before
 * setupSubredditMenu so that sources are already filled when the simulated first click loads data.
 */
package com.pelrotix.reddittab;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.fragment.HomeFragment;
import com.pelrotix.core.fragment.MediaPagerFragment;
import com.pelrotix.core.listener.CoreListeners;
import com.pelrotix.core.model.PagerMediaItem;
import com.pelrotix.core.model.PagerMediaSet;
import com.pelrotix.core.util.Constants;
import com.pelrotix.core.util.FileUtil;
import com.pelrotix.core.util.Logger;
import com.pelrotix.core.util.ShareUtil;
import com.pelrotix.core.util.SystemUiHider;
import com.pelrotix.data.event.SourcesLoadedEvent;
import com.pelrotix.data.util.ServiceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends SlidingActivity {

  /**
   * Shared by delayedHide and startTimeout, so every hide and timeout runnable runs on the main
   * thread.
   */
  private Handler handler = new Handler();
  /**
   * Created only in setupSystemUiHider when auto-hide is on; otherwise it stays null and the show
   * and hide calls below do nothing.
   */
  private SystemUiHider mSystemUiHider;


  @InjectView(R.id.add_subreddit_edittext) EditText inputAddSection;
  @InjectView(R.id.add_subreddit_button) Button actionAddSection;
  @InjectView(R.id.subreddit_menu) ListView listSections;
  @InjectView(R.id.container) View containerMain;
  @InjectView(R.id.title_main_top) TextView titleMainTop;
  @InjectView(R.id.settings_timeframe_spinner) Spinner spinnerTimeframe;
  @InjectView(R.id.settings_sort_spinner) Spinner spinnerSort;
  @InjectView(R.id.settings_source_imgur) CheckBox switchImgur;
  @InjectView(R.id.settings_source_reddit) CheckBox switchReddit;
  @InjectView(R.id.settings_shuffle) CheckBox switchShuffle;
  @InjectView(R.id.action_refresh) Button actionRefresh;
  @InjectView(R.id.action_clear) Button actionClear;
  ProgressDialog progressDialog;

  @InjectView(R.id.toolbar) Toolbar toolbar;

  /**
   * Holds the literal names "Reddit" and "Imgur", added and removed by the two source checkboxes;
   * loadData maps them to request keys.
   */
  private List<String> selectedSources = new ArrayList<>();
  /**
   * Sections ticked in the side list, in click order; loadData passes this same list object to
   * every selected source.
   */
  private List<String> selectedSections = new ArrayList<>();
  /**
   * User-added subreddits, mirrored to Prefs as one comma-joined string and shown after the
   * defaults in the list.
   */
  private List<String> customSections = new ArrayList<>();
  /**
   * Kept apart from the adapter's own list so its size marks where custom entries begin: with 5
   * defaults, position 5 is the first custom one.
   */
  private List<String> defaultSubreddits = new ArrayList<>();
  private ArrayAdapter<String> sectionAdapter;


  /**
   * Reads the auto-hide preference again when it runs, so turning the option off after a hide was
   * posted cancels that hide.
   */
  private Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      if (Prefs.getAutoHideControls(MainActivity.this)) {
        if(mSystemUiHider != null) {
          mSystemUiHider.hide();
        }
      }
    }
  };


  /**
   * True from the start of a request until the result event or the timeout; whichever comes second
   * sees false and does nothing.
   */
  private boolean loading;
  /**
   * Counts the loads started, so a timeout left over from an earlier load can tell it is stale.
   */
  private int loadCount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registers here as well as in onResume, whose isRegistered check then skips the first
    // re-registration.
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_main);
    setBehindContentView(R.layout.menu_behind);

    ButterKnife.inject(this);

    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }
    SlidingMenu sm = getSlidingMenu();
    sm.setMode(SlidingMenu.LEFT);
    sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);

    sm.setShadowWidthRes(R.dimen.shadow_width);
    sm.setShadowDrawable(R.drawable.shadow);
    sm.setFadeEnabled(true);
    sm.setFadeDegree(0.25f);
    sm.setBehindScrollScale(.25f);
    setSlidingActionBarEnabled(true);

    // show icon in action bar
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

    // for android 5
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      setTaskDescription(new ActivityManager.TaskDescription(getTitle().toString(), null, getResources().getColor(R.color.task_desc)));
    }

    // custom menu items
    setupControls();
    // Must follow setupControls: the source checkboxes have filled selectedSources by now, so the
    // simulated click at the end of setupSubredditMenu can start a load.
    setupSubredditMenu();

    // init fragment
    HomeFragment homeFragment = getHomeFragment();
    // Only adds the home fragment when none is found by tag, so a recreated activity keeps
    // whichever fragment the manager restored.
    if (homeFragment == null) {
      homeFragment = HomeFragment.newInstance();
      getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment, HomeFragment.TAG).commit();
    }
  }

  @Override
  public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Posted before the hider exists; the runnable fires 100 ms later, after setupSystemUiHider
    // below has created it.
    delayedHide(100);
    setupSystemUiHider();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Runs on every resume so changes made in SettingsActivity take effect on return.
    setupUi();
  }

  private void setupUi() {
    // select view visibility
    if (Prefs.getAutoHideControls(this)) {
      autoHide();
    } else {
      showInterface();
    }
    if(Prefs.getShowTitleBar(this)) {
      titleMainTop.setVisibility(View.VISIBLE);
    } else {
      titleMainTop.setVisibility(View.GONE);
    }

    if(toolbar != null) {
      if(Prefs.getShowToolbar(this) == true) {
        toolbar.setVisibility(View.VISIBLE);
      } else {
        toolbar.setVisibility(View.GONE);
      }
    }
    if(Prefs.getScreenOn(this) == true) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Unregistered while paused, so result events posted then are not delivered to this activity.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Set by the SelectedPagerMediaItemChangedEvent handler; null until the pager reports its first
   * item.
   */
  PagerMediaItem selectedPagerMediaItem;

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rval = false;
    // Captured as a final local so the share callback uses the item that was selected when the
    // menu was tapped.
    final PagerMediaItem pagerMediaItem = selectedPagerMediaItem;
    String link = "";
    String filename = "";

    if(pagerMediaItem != null) {
      link = pagerMediaItem.link;
      if(!TextUtils.isEmpty(pagerMediaItem.ext)) {
        // A name exists only when the item has an extension: hash "abc" with ext "jpg" gives
        // "abc.jpg"; otherwise the save action shows "unavailable".
        filename = pagerMediaItem.hash + "." + pagerMediaItem.ext;
      }
    }

    switch(item.getItemId()) {
      case android.R.id.home:
        SlidingMenu sm = getSlidingMenu();
        // The home button toggles the sliding menu instead of navigating up.
        if (sm.isMenuShowing()) {
          sm.showContent(true);
        } else {
          sm.showMenu(true);
        }
        rval = true;
        break;
      case R.id.menu_comments:
        showComments(pagerMediaItem);
        rval = true;
        break;
      case R.id.share_url:
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Send"));
        rval = true;
        break;
      case R.id.copy_url:
        copyUrlToClipboard(link);
        rval = true;
        break;
      case R.id.action_settings:
        showSettings();
        rval = true;
        break;
      case R.id.action_share:
        // ShareUtil delivers a File to the callback; the share chooser opens only when the file is
        // non-null, with the item title added as text when present.
        ShareUtil.share(this, "redditstream/", "sharedata", link, new AjaxCallback<File>() {
          @Override
          public void callback(String url, File file, AjaxStatus status) {
            if(file != null) {
              Intent shareIntent = new Intent(Intent.ACTION_SEND);
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
              shareIntent.setType("image/*");
              if (!TextUtils.isEmpty(pagerMediaItem.title)) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, pagerMediaItem.title);
              }
              startActivity(Intent.createChooser(shareIntent, "Send"));
            }
          }
        });
        rval = true;
        break;
      case R.id.action_save:
        if(TextUtils.isEmpty(filename)) {
          Toast.makeText(this, "unavailable", Toast.LENGTH_SHORT).show();
        } else {
          FileUtil.saveImageToDisk(this, "redditstream/", filename, link);
        }
        rval = true;
        break;
      default:
        rval = super.onOptionsItemSelected(item);
        break;
    }
    return rval;
  }

  private HomeFragment getHomeFragment() {
    return (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
  }

  private void copyUrlToClipboard(String url) {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("label", url);
    clipboard.setPrimaryClip(clip);
    Toast.makeText(this, url, Toast.LENGTH_SHORT).show();
  }

  /**
   * Picks the first available target in order: permalink, then redditComments, both appended to
   * the reddit host, then an imgur page built from the hash for Imgur items; none while no item is
   * selected.
   */
  private void showComments(PagerMediaItem item) {
    String url = "";
    if(item != null && !TextUtils.isEmpty(item.permalink)) {
      url = "http://www.reddit.com" + item.permalink;
    } else if(item != null && !TextUtils.isEmpty(item.redditComments)) {
      url = "http://www.reddit.com" + item.redditComments;
    } else if(item != null && "Imgur".equals(item.source)) {
      url = "http://imgur.com/" + item.hash;
    }
    Logger.d(url);
    if(!TextUtils.isEmpty(url)) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } else {
      Toast.makeText(this, "comments not found", Toast.LENGTH_SHORT).show();
    }
  }

  private void setupSystemUiHider() {
    if (Prefs.getAutoHideControls(this)) {
      // Wraps the main container; setup must run before the listener is attached and before show
      // or hide are used.
      mSystemUiHider = SystemUiHider.getInstance(this, containerMain, 0);
      mSystemUiHider.setup();
      mSystemUiHider
        .setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
          @Override
          public void onVisibilityChange(boolean visible) {
            // Keeps the action bar in step with the system UI, and every time the UI reappears the
            // hide countdown is restarted.
            if (visible) {
              getSupportActionBar().show();
            } else {
              getSupportActionBar().hide();
            }
            if (visible && Prefs.getAutoHideControls(MainActivity.this)) {
              delayedHide(Prefs.getAutoHideDelay(MainActivity.this));
            }
          }
        });
    }
  }

    /**
     * Called on any touch: brings the controls back and starts a fresh countdown, so the interface
     * stays up while the user keeps interacting.
     */
    private void resetAutoHide() {
      if(Prefs.getAutoHideControls(this) == true) {
        showInterface();
        autoHide();
      }
    }

    private void autoHide() {
      if(Prefs.getAutoHideControls(this) == true) {
        delayedHide(Prefs.getAutoHideDelay(this));
      }
    }

    /**
     * Shows the hidden UI only when the toolbar preference is on and the hider currently reports
     * it as hidden.
     */
    private void showInterface() {
      if(Prefs.getShowToolbar(this) == true) {
        if (mSystemUiHider != null && !mSystemUiHider.isVisible()) {
          mSystemUiHider.show();
        }
      }
    }

    protected void delayedHide(int delayMillis) {
      if (Prefs.getAutoHideControls(this) == true) {
        // Removing the pending runnable first keeps a single countdown: with a 3000 ms delay, a
        // call at 2 s moves the hide from 3 s to 5 s.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, delayMillis);
      }
    }

  /**
   * Strips a leading "r/" or "/r/": "/r/pics" skips the first test and becomes "pics"; replace
   * removes every occurrence, not just the prefix.
   */
  private void addSubreddit(String section) {
    if(section.startsWith("r/")) {
      section = section.replace("r/", "");
    }
    if(section.startsWith("/r/")) {
      section = section.replace("/r/","");
    }
    // The list, the stored preference and the adapter are updated together so the visible list and
    // the saved string stay alike.
    customSections.add(section);
    saveCustomSubreddits();
    sectionAdapter.add(section);
    sectionAdapter.notifyDataSetChanged();
  }

  private void removeSubreddit(String subName) {
    // Removes the first matching entry from the list, the selection and the adapter, then ticks
    // the entries by name again, since the list keeps its checked states by position.
    customSections.remove(subName);
    selectedSections.remove(subName);
    saveCustomSubreddits();
    sectionAdapter.remove(subName);
    sectionAdapter.notifyDataSetChanged();
    listSections.clearChoices();
    for (int i = 0; i < sectionAdapter.getCount(); i++) {
      listSections.setItemChecked(i, selectedSections.contains(sectionAdapter.getItem(i)));
    }
  }

  /**
   * Joins entries with commas and drops the trailing one: ["pics", "aww"] gives "pics,aww"; an
   * empty list stores an empty string.
   */
  private void saveCustomSubreddits() {
    String tempCustomSubreddits = "";
    for(String tempSubreddit : customSections) {
      tempCustomSubreddits += tempSubreddit + ",";
    }
    if (!TextUtils.isEmpty(tempCustomSubreddits)) {
      tempCustomSubreddits = tempCustomSubreddits.substring(0, tempCustomSubreddits.length() - 1);
    }
    Prefs.setCustomSubreddits(this, tempCustomSubreddits);
  }

  private void setupSubredditMenu() {
    // Reads back the string written by saveCustomSubreddits and splits it on commas.
    String tempCustomSubreddits = Prefs.getCustomSubreddits(this);
    if (!TextUtils.isEmpty(tempCustomSubreddits)) {
      for (String custsub : tempCustomSubreddits.split(",")) {
        customSections.add(custsub);
      }
    }
    defaultSubreddits = new ArrayList<String>();
    // A separate copy backs the adapter, because ArrayAdapter add and remove change its backing
    // list, which must not alter defaultSubreddits.
    List<String> tempDefaultSubreddits = new ArrayList<String>();
    for (String defaultSection : getResources().getStringArray(R.array.sections)) {
      defaultSubreddits.add(defaultSection);
      tempDefaultSubreddits.add(defaultSection);
    }

    actionAddSection.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The emptiness test uses the trimmed text, so input of only spaces adds nothing.
        if (!TextUtils.isEmpty(inputAddSection.getText().toString().trim())) {
          String subName = inputAddSection.getText().toString().trim();
          addSubreddit(subName);
          Toast.makeText(MainActivity.this, subName + " added", Toast.LENGTH_SHORT).show();
          inputAddSection.setText("");
        }
      }
    });

    sectionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
      tempDefaultSubreddits);
    // Custom entries go after all defaults, so any position at or beyond defaultSubreddits.size()
    // is a custom one.
    for (String customSection : customSections) {
      sectionAdapter.add(customSection);
    }

    listSections.setAdapter(sectionAdapter);
    listSections.setItemsCanFocus(false);
    listSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String section = sectionAdapter.getItem(position);
        // The multiple-choice list has already toggled the checked state when this runs, so it
        // tells whether the tap added or removed the section.
        if (listSections.isItemChecked(position)) {
          selectedSections.add(section);
        } else {
          selectedSections.remove(section);
        }
        // Unticking the last section loads nothing and leaves the current pager as it is.
        if (selectedSections.size() > 0) {
          loadData();
        }
      }
    });

    listSections.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String subName = sectionAdapter.getItem(position);
        // Long press removes only custom entries; defaults ignore it, and returning true consumes
        // the press in both cases.
        if (position >= defaultSubreddits.size()) {
          removeSubreddit(subName);
        }
        return true;
      }
    });

    // simulate click to load data
    listSections.performItemClick(listSections.getChildAt(0), 0, sectionAdapter.getItemId(0));
  }

  private void showSettings() {
    Intent settingsIntent = new Intent(this, SettingsActivity.class);
    startActivityForResult(settingsIntent, 1);
  }

  private void setupControls() {

    // shuffle
    switchShuffle.setChecked(Prefs.getShuffle(this));
    // Set after setChecked, so restoring the saved shuffle state does not trigger a load.
    switchShuffle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.setShuffle(MainActivity.this, isChecked);
        loadData();
      }
    });

    // reddit
    switchReddit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.setSourceRedditEnabled(MainActivity.this, isChecked);
        String source = "Reddit";
        if (isChecked) {
          selectedSources.add(source);
        } else {
          selectedSources.remove(source);
        }
        loadData();
      }
    });
    // Set after the listener, so restoring a saved true value fires it and puts "Reddit" into
    // selectedSources at startup.
    switchReddit.setChecked(Prefs.getSourceRedditEnabled(this));

    // imgur
    switchImgur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.setSourceImgurEnabled(MainActivity.this, isChecked);
        String source = "Imgur";
        if (isChecked) {
          selectedSources.add(source);
        } else {
          selectedSources.remove(source);
        }
        loadData();
      }
    });
    // Same order as for Reddit, so a saved true value adds "Imgur" through the listener.
    switchImgur.setChecked(Prefs.getSourceImgurEnabled(this));

    actionRefresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData();
      }
    });

    actionClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears both the local selection and the list's checked states so the next tap starts
        // from nothing; no load is started.
        selectedSections.clear();
        listSections.clearChoices();
        sectionAdapter.notifyDataSetChanged();
      }
    });

    setupSortSpinner();
    setupTimeframeSpinner();

  }


  /**
   * Spinners fire onItemSelected once for their initial selection; these flags let that first call
   * save the value without loading.
   */
  private boolean sortSpinnerSelected = false;
  private boolean timeframeSpinnerSelected = false;

  private void setupSortSpinner() {
    ArrayAdapter<CharSequence> sortListAdapter = ArrayAdapter.createFromResource(this, R.array.sortlist, android.R.layout.simple_spinner_dropdown_item);
    sortListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerSort.setAdapter(sortListAdapter);
    // Restores the saved index, so the initial callback writes back the same value and is then
    // skipped by sortSpinnerSelected.
    spinnerSort.setSelection(Prefs.getSortSelectedId(this));
    spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parentView, View itemView, int position, long id) {
        //load data
        String sort = parentView.getItemAtPosition(position).toString();
        Prefs.setSort(MainActivity.this, sort);
        Prefs.setSortSelectedId(MainActivity.this, position);
        // First call only sets the flag; each later choice by the user saves the new sort and
        // reloads.
        if (sortSpinnerSelected) {
          loadData();
        } else {
          sortSpinnerSelected = true;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }

    });
  }

  private void setupTimeframeSpinner() {
    ArrayAdapter<CharSequence> timeframeListAdapter = ArrayAdapter.createFromResource(this, R.array.timeframe, android.R.layout.simple_spinner_dropdown_item);
    timeframeListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerTimeframe.setAdapter(timeframeListAdapter);
    // The saved index is restored here, and the initial callback is absorbed by
    // timeframeSpinnerSelected.
    spinnerTimeframe.setSelection(Prefs.getTimeframeSelectedId(this));
    spinnerTimeframe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parentView, View itemView, int position, long id) {
        //load data
        String timeframe = parentView.getItemAtPosition(position).toString();
        Prefs.setTimeFrame(MainActivity.this, timeframe);
        Prefs.setTimeFrameSelectedId(MainActivity.this, position);
        // As with sort: the first callback only sets the flag, later ones save the timeframe and
        // reload.
        if (timeframeSpinnerSelected) {
          loadData();
        } else {
          timeframeSpinnerSelected = true;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }

    });
  }

  private void loadData() {
    // Does nothing unless both a source and a section are selected, so early listener calls during
    // setup are harmless.
    if (!selectedSources.isEmpty() && !selectedSections.isEmpty()) {
      loading = true;
      final int load = ++loadCount;
      progressDialog = new ProgressDialog(this);
      // Shows the request size, e.g. 2 sections and 1 source give "2x1...".
      String msg = selectedSections.size() + "x" + selectedSources.size() + "...";
      progressDialog.setMessage(msg);
      progressDialog.show();
      // The section list stays disabled until the result event or the timeout enables it again.
      listSections.setEnabled(false);

      // The posted runnable is never removed; the loading flag and the load count make it do nothing
      // when the result arrived first or a later load has started.
      startTimeout(new CoreListeners.OnTimeoutListener() {
        @Override
        public void onTimeout() {
          if (loading && load == loadCount) {
            loading = false;
            listSections.setEnabled(true);
            if (progressDialog != null && progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            Toast.makeText(MainActivity.this, "timeout", Toast.LENGTH_SHORT).show();
          }
        }
      }, Constants.TIMEOUT_TIME);

      // sources list
      Map<String, List<String>> sourceData = new HashMap<String, List<String>>();
      if (selectedSources.contains("Imgur")) {
        // Both sources share the same selectedSections list object as their value.
        sourceData.put("imgurSource", selectedSections);
      }
      if (selectedSources.contains("Reddit")) {
        sourceData.put("redditSource", selectedSections);
      }
      // Runs asynchronously; the result comes back through onEvent(SourcesLoadedEvent).
      ServiceUtil.loadSources(sourceData, Prefs.getShowNsfw(this));

    }
  }

  private MediaPagerFragment getMediaPagerFragment() {
    return (MediaPagerFragment) getSupportFragmentManager().findFragmentByTag(MediaPagerFragment.TAG);
  }

  private void setupPager(PagerMediaSet pagerMediaSet) {
    // Shuffles the collapsed set before it reaches the pager when the shuffle preference is on.
    if (Prefs.getShuffle(this)) {
      pagerMediaSet.shuffleData();
    }

    MediaPagerFragment mediaPagerFragment = getMediaPagerFragment();
    // When no fragment is found by tag, a new one is built at index 0, wired to the toolbar and
    // title views and to resetAutoHide, and put in place of the current container content.
    if (mediaPagerFragment == null) {
      mediaPagerFragment = MediaPagerFragment.newInstance(pagerMediaSet, 0);
      mediaPagerFragment.setOnActivityTitleChangeListener(new CoreListeners.OnActivityTitleChangeListener() {
        @Override
        public void onTitleChange(String title) {
          toolbar.setTitle(title);
        }

        @Override
        public void onSubtitleChange(String subtitle) {
          toolbar.setSubtitle(subtitle);
        }

        @Override
        public void onInnerTitleChange(String title) {
          titleMainTop.setText(title);
        }
      });
      mediaPagerFragment.setTouchListener(new MediaPagerFragment.OnAutoHideResetListener() {
        @Override
        public void onAutoHideReset() {
          resetAutoHide();
        }
      });
      getSupportFragmentManager().beginTransaction().replace(R.id.container, mediaPagerFragment).commit();
    } else {
      // A found fragment is reused and given the new set, starting again at index 0.
      mediaPagerFragment.update(pagerMediaSet, 0);
    }
  }

  /**
   * Runs the listener once on the main thread after the given delay in milliseconds.
   */
  private void startTimeout(final CoreListeners.OnTimeoutListener onTimeoutListener, int timeout) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        onTimeoutListener.onTimeout();
      }
    }, timeout);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Logger.d("activity onTouchEvent");
    resetAutoHide();
    return super.onTouchEvent(event);
  }

  /**
   * Called by EventBus when loading finishes; undoes the loading state set in loadData, then
   * flattens the per-source lists into one pager set.
   */
  public void onEvent(SourcesLoadedEvent event) {
    Logger.d("onLoadDataFinished");
    loading = false;
    listSections.setEnabled(true);
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    setupPager(PagerMediaSet.collapseMediaDataList(event.getSourceMediaSetLists()));
  }

  /**
   * Keeps the item the pager currently shows so the menu actions know what to share, save or open.
   */
  public void onEvent(MediaPagerFragment.SelectedPagerMediaItemChangedEvent event) {
    selectedPagerMediaItem = event.getPagerMediaItem();
  }

}

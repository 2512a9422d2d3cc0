/*
 * Settings screen that shows each stored preference and writes every change straight back through
 * Prefs. onCreate inflates the layout, binds the widgets, then for each checkbox loads the stored
 * value before attaching a listener that saves new values. The delay seek bar shows its value in
 * milliseconds and in minutes and seconds, and raises user drags to a minimum. The transition
 * spinner stores the selected list position.
 */
package com.pelrotix.reddittab;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelrotix.core.BaseActivity;
import com.pelrotix.core.application.Prefs;
import com.pelrotix.core.util.Constants;

import java.util.concurrent.TimeUnit;

public class SettingsActivity extends BaseActivity
{
    @InjectView(R.id.settings_show_gifs) CheckBox switchShowGifs;
    @InjectView(R.id.settings_show_nsfw) CheckBox switchNsfw;
    @InjectView(R.id.settings_show_youtube) CheckBox switchYoutube;
    @InjectView(R.id.settings_fade_between_images) CheckBox switchFade;
    @InjectView(R.id.settings_auto_play) CheckBox switchAutoPlay;
    @InjectView(R.id.delay_seek) SeekBar delaySeek;
    @InjectView(R.id.delay_seek_time) TextView delaySeekTime;
    @InjectView(R.id.settings_show_titles) CheckBox switchTitle;
    @InjectView(R.id.settings_auto_hide_controls) CheckBox switchAutoHideControls;
    @InjectView(R.id.settings_show_toolbar) CheckBox switchShowToolbar;
    @InjectView(R.id.settings_show_controls) CheckBox switchShowControls;
    @InjectView(R.id.settings_show_gifvs) CheckBox switchShowGifvs;
    @InjectView(R.id.settings_screen_on) CheckBox switchScreenOn;
    @InjectView(R.id.settings_transition_spinner) Spinner spinnerTransition;
    /**
     * Starts false and becomes true on the first onItemSelected call, including the one the
     * spinner makes for its initial selection.
     */
    private boolean transitionSpinnerInitialSelected = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because the views are looked up in the inflated layout;
        // until then every widget field is null.
        ButterKnife.inject(this);
        // The stored value is set before the listener exists, so loading it causes no write back
        // to Prefs; the same order is used for every checkbox below.
        switchScreenOn.setChecked(Prefs.getScreenOn(this));
        switchScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setScreenOn(SettingsActivity.this, isChecked);
            }
        });

        switchAutoHideControls.setChecked(Prefs.getAutoHideControls(this));
        switchAutoHideControls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setAutoHideControls(SettingsActivity.this, isChecked);
            }
        });

        switchTitle.setChecked(Prefs.getShowTitleBar(this));
        switchTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setShowTitleBar(SettingsActivity.this, isChecked);
            }
        });

        switchShowToolbar.setChecked(Prefs.getShowToolbar(this));
        switchShowToolbar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setShowToolbar(SettingsActivity.this, isChecked);
            }
        });

        switchShowControls.setChecked(Prefs.getShowControls(this));
        switchShowControls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setShowControls(SettingsActivity.this, isChecked);
            }
        });

        switchShowGifs.setChecked(Prefs.getShowGifs(this));
        switchShowGifs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setShowGifs(SettingsActivity.this, isChecked);
            }
        });

        switchShowGifvs.setChecked(Prefs.getShowGifvs(this));
        switchShowGifvs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.setShowGifvs(SettingsActivity.this, isChecked);
            }
        });

        switchNsfw.setChecked(Prefs.getShowNsfw(this));
        switchNsfw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setShowNsfw(SettingsActivity.this, isChecked);
            }
        });

        switchYoutube.setChecked(Prefs.getShowYoutube(this));
        switchYoutube.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setShowYoutube(SettingsActivity.this, isChecked);
            }
        });

        switchFade.setChecked(Prefs.getFadeImages(this));
        switchFade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setFadeImages(SettingsActivity.this, isChecked);
            }
        });

        switchAutoPlay.setChecked(Prefs.getAutoScroll(this));
        switchAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Prefs.setAutoScroll(SettingsActivity.this, isChecked);
            }
        });

        // This listener is attached before the stored delay is applied, unlike the checkboxes, so
        // the initial setProgress also fills the time label.
        delaySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The minimum applies only to user drags; values set from code, such as the stored
                // delay, pass through unchanged. When a drag goes below the minimum, setProgress
                // re-enters this method with fromUser false and takes the else branch, so both
                // paths end with the minimum shown and saved.
                if(fromUser && progress < Constants.AUTO_PLAY_DELAY_MIN)
                {
                    seekBar.setProgress(Constants.AUTO_PLAY_DELAY_MIN);
                    setDelayTime(Constants.AUTO_PLAY_DELAY_MIN);
                }
                else
                {
                    setDelayTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        // The stored delay flows through onProgressChanged into setDelayTime, which updates the
        // label and saves the value again. SeekBar clamps progress to its range, so a stored value
        // above the bar's maximum comes back clamped and is saved that way.
        delaySeek.setProgress(Prefs.getAutoPlayDelay(this));
        // Entries come from the effect_settings_list array, and the saved transition value is an
        // index into it, so reordering that array changes which effect a stored position means.
        ArrayAdapter<CharSequence> transitionSpinnerAdapter = ArrayAdapter.createFromResource(
                this, R.array.effect_settings_list,
                android.R.layout.simple_spinner_dropdown_item);
        spinnerTransition.setAdapter(transitionSpinnerAdapter);
        // The selection is applied before the listener is attached. Spinner still reports the
        // selection to onItemSelected once it is laid out, so the stored position is written back
        // once on start.
        spinnerTransition.setSelection(Prefs.getTransitionPosition(this));
        spinnerTransition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Saves on every callback, including the initial one, so the flag below has no
                // effect on what is stored.
                Prefs.setTransitionPosition(SettingsActivity.this, position);
                if (!transitionSpinnerInitialSelected)
                {
                    transitionSpinnerInitialSelected = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Treats delayTime as milliseconds, shows it in the label, and persists it; every progress
     * change, from the user or from code, lands here. Example: 90500 gives toMinutes 1 and
     * toSeconds 90, so 90 minus 60 leaves 30, and the label reads "90500ms (1 min 30 sec)".
     */
    private void setDelayTime(int delayTime)
    {
        // The seconds part is total whole seconds minus whole minutes in seconds; leftover
        // milliseconds are dropped, not rounded.
        String calcTime = String.format("%d min %d sec",
                TimeUnit.MILLISECONDS.toMinutes(delayTime),
                TimeUnit.MILLISECONDS.toSeconds(delayTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(delayTime)));
        String delayTimeText = String.valueOf(delayTime) + "ms (" + calcTime + ")";
        delaySeekTime.setText(delayTimeText);
        Prefs.setAutoPlayDelay(this, delayTime);
    }
}

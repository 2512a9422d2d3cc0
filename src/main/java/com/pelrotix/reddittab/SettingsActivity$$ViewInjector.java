/*
 * Binds the settings screen's widgets to the matching SettingsActivity fields and later clears
 * them. inject looks up each of the fourteen views by layout id through the ButterKnife Finder and
 * casts it to the field's type. reset sets the same fourteen fields back to null. The two methods
 * must stay in step with the fields annotated in SettingsActivity.
 */
package com.pelrotix.reddittab;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewInjector {
  /**
   * source is the object the Finder searches, here the activity; findRequiredView fails when the
   * id is absent, and the quoted field name goes into that error. Each cast throws
   * ClassCastException if the layout uses a different widget type for the id.
   */
  public static void inject(ButterKnife.Finder finder, SettingsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.settings_show_gifs, "field 'switchShowGifs'");
    target.switchShowGifs = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_show_nsfw, "field 'switchNsfw'");
    target.switchNsfw = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_show_youtube, "field 'switchYoutube'");
    target.switchYoutube = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_fade_between_images, "field 'switchFade'");
    target.switchFade = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_auto_play, "field 'switchAutoPlay'");
    target.switchAutoPlay = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.delay_seek, "field 'delaySeek'");
    target.delaySeek = (SeekBar) view;
    view = finder.findRequiredView(source, R.id.delay_seek_time, "field 'delaySeekTime'");
    target.delaySeekTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_show_titles, "field 'switchTitle'");
    target.switchTitle = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_auto_hide_controls, "field 'switchAutoHideControls'");
    target.switchAutoHideControls = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_show_toolbar, "field 'switchShowToolbar'");
    target.switchShowToolbar = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_show_controls, "field 'switchShowControls'");
    target.switchShowControls = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_show_gifvs, "field 'switchShowGifvs'");
    target.switchShowGifvs = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_screen_on, "field 'switchScreenOn'");
    target.switchScreenOn = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_transition_spinner, "field 'spinnerTransition'");
    target.spinnerTransition = (Spinner) view;
  }

  /**
   * After this runs every bound field is null, so code reading the widgets must not run after a
   * reset.
   */
  public static void reset(SettingsActivity target) {
    target.switchShowGifs = null;
    target.switchNsfw = null;
    target.switchYoutube = null;
    target.switchFade = null;
    target.switchAutoPlay = null;
    target.delaySeek = null;
    target.delaySeekTime = null;
    target.switchTitle = null;
    target.switchAutoHideControls = null;
    target.switchShowToolbar = null;
    target.switchShowControls = null;
    target.switchShowGifvs = null;
    target.switchScreenOn = null;
    target.spinnerTransition = null;
  }
}

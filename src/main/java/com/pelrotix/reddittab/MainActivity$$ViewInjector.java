/*
 * Binds MainActivity's view fields: inject looks up each field's required view by its resource id
 * in the given source through ButterKnife's finder, casts it to the field's type and assigns it,
 * and reset sets every one of those fields back to null. The text passed with each lookup names
 * the field for ButterKnife's error message when a required view is missing, and containerMain is
 * assigned as a plain View with no cast.
 */
package com.pelrotix.reddittab;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  /**
   * Called through ButterKnife.inject in MainActivity.onCreate, before any field it assigns is
   * used.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.add_subreddit_edittext, "field 'inputAddSection'");
    target.inputAddSection = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_subreddit_button, "field 'actionAddSection'");
    target.actionAddSection = (Button) view;
    view = finder.findRequiredView(source, R.id.subreddit_menu, "field 'listSections'");
    target.listSections = (ListView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'containerMain'");
    target.containerMain = view;
    view = finder.findRequiredView(source, R.id.title_main_top, "field 'titleMainTop'");
    target.titleMainTop = (TextView) view;
    view = finder.findRequiredView(source, R.id.settings_timeframe_spinner, "field 'spinnerTimeframe'");
    target.spinnerTimeframe = (Spinner) view;
    view = finder.findRequiredView(source, R.id.settings_sort_spinner, "field 'spinnerSort'");
    target.spinnerSort = (Spinner) view;
    view = finder.findRequiredView(source, R.id.settings_source_imgur, "field 'switchImgur'");
    target.switchImgur = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_source_reddit, "field 'switchReddit'");
    target.switchReddit = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.settings_shuffle, "field 'switchShuffle'");
    target.switchShuffle = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.action_refresh, "field 'actionRefresh'");
    target.actionRefresh = (Button) view;
    view = finder.findRequiredView(source, R.id.action_clear, "field 'actionClear'");
    target.actionClear = (Button) view;
  }

  /**
   * Sets the same thirteen fields to null so MainActivity no longer references those views.
   */
  public static void reset(MainActivity target) {
    target.toolbar = null;
    target.inputAddSection = null;
    target.actionAddSection = null;
    target.listSections = null;
    target.containerMain = null;
    target.titleMainTop = null;
    target.spinnerTimeframe = null;
    target.spinnerSort = null;
    target.switchImgur = null;
    target.switchReddit = null;
    target.switchShuffle = null;
    target.actionRefresh = null;
    target.actionClear = null;
  }
}

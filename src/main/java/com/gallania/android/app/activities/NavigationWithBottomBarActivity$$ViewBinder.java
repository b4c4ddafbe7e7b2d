/*
 * Wires the bottom bar's views: bind looks up seven views, stores each in its field on the target,
 * and attaches click listeners that send the search, favorites, full menu and help buttons to
 * onMoreMenuButtonClicked and the change-store link to onChangeStoreLinkTapped. The more and home
 * buttons are stored without a listener here. unbind clears all seven fields.
 */
package com.gallania.android.app.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gallania.android.app.R;

public class NavigationWithBottomBarActivity$$ViewBinder<T extends NavigationWithBottomBarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if any of these ids is missing from source, so every layout using
    // this activity must include the whole bar.
    view = finder.findRequiredView(source, R.id.button_more, "field 'btnMore'");
    target.btnMore = view;
    // Each of these listeners passes on the clicked view, and the target tells the four buttons
    // apart by its id.
    view = finder.findRequiredView(source, R.id.button_more_search, "field 'btnSearch' and method 'onMoreMenuButtonClicked'");
    target.btnSearch = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls the
    // method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMoreMenuButtonClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.button_more_favorites, "field 'btnFavoriteRecent' and method 'onMoreMenuButtonClicked'");
    target.btnFavoriteRecent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMoreMenuButtonClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.button_more_full_menu, "field 'btnFullMenu' and method 'onMoreMenuButtonClicked'");
    target.btnFullMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMoreMenuButtonClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.button_more_help, "field 'btnHelp' and method 'onMoreMenuButtonClicked'");
    target.btnHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onMoreMenuButtonClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.button_more_home, "field 'btnHome'");
    target.btnHome = view;
    view = finder.findRequiredView(source, R.id.changeStoreLink, "field 'linkChangeStore' and method 'onChangeStoreLinkTapped'");
    target.linkChangeStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onChangeStoreLinkTapped(clickedView);
      }
    });
  }

  /**
   * Clears only the stored references; the click listeners set on the views are left as they are.
   */
  @Override public void unbind(T target) {
    target.btnMore = null;
    target.btnSearch = null;
    target.btnFavoriteRecent = null;
    target.btnFullMenu = null;
    target.btnHelp = null;
    target.btnHome = null;
    target.linkChangeStore = null;
  }
}

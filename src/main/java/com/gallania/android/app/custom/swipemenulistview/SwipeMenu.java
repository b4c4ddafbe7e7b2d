/*
 * Holds the ordered list of items for one swipe row's menu, the context used to build them, and
 * the view type of the row it was made for.
 */
package com.gallania.android.app.custom.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

  private List<SwipeMenuItem> menuItems;
  private Context context;
  private int viewType;

  public SwipeMenu(Context context) {
    this.context = context;
    menuItems = new ArrayList<>();
  }

  public Context getContext() {
    return context;
  }

  public void addMenuItem(SwipeMenuItem item) {
    menuItems.add(item);
  }

  public void removeMenuItem(SwipeMenuItem item) {
    menuItems.remove(item);
  }

  /**
   * Returns the live list, so changes made through it change the menu itself.
   */
  public List<SwipeMenuItem> getMenuItems() {
    return menuItems;
  }

  public SwipeMenuItem getMenuItem(int index) {
    return menuItems.get(index);
  }

  public int getViewType() {
    return viewType;
  }

  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

}

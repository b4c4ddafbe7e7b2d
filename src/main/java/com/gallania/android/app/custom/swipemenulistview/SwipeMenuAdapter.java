/*
 * Wraps a list adapter so that each row gets a swipe menu. Every ListAdapter call except getView
 * is passed straight to the wrapped adapter. getView places the wrapped adapter's row inside a
 * SwipeMenuLayout, together with a SwipeMenuView built from a SwipeMenu that createMenu fills.
 * Menu item clicks come back through onItemClick and go to the listener set with
 * setOnMenuItemClickListener.
 */
package com.gallania.android.app.custom.swipemenulistview;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SwipeMenuAdapter implements WrapperListAdapter,
    SwipeMenuView.OnSwipeItemClickListener {

  private ListAdapter wrappedAdapter;
  private Context context;
  private Activity activity;
  private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;
  private boolean menuLocked = false;

  /**
   * The context is cast to Activity, so passing any other kind of context throws
   * ClassCastException here.
   */
  public SwipeMenuAdapter(Context context, ListAdapter adapter) {
    wrappedAdapter = adapter;
    this.context = context;
    activity = (Activity) context;
  }

  @Override
  public int getCount() {
    return wrappedAdapter.getCount();
  }

  @Override
  public Object getItem(int position) {
    return wrappedAdapter.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    return wrappedAdapter.getItemId(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    SwipeMenuLayout layout;
    // A new row gets its content view, menu and layout built once. The parent must be a
    // SwipeMenuListView, since it is cast to read the interpolators and the lock state.
    if (convertView == null) {
      View contentView = wrappedAdapter.getView(position, convertView, parent);
      SwipeMenu menu = new SwipeMenu(context);
      menu.setViewType(wrappedAdapter.getItemViewType(position));
      createMenu(menu);
      SwipeMenuView menuView = new SwipeMenuView(menu, (SwipeMenuListView) parent);
      menuView.setOnSwipeItemClickListener(this);
      SwipeMenuListView listView = (SwipeMenuListView) parent;
      layout = new SwipeMenuLayout(contentView, menuView, listView.getCloseInterpolator(), listView.getOpenInterpolator(), listView.isLocked(), activity);
      layout.setPosition(position);

    } else {
      // A recycled view is the SwipeMenuLayout built earlier. The wrapped adapter refills its
      // inner content view, and the menu is kept as it was built.
      layout = (SwipeMenuLayout) convertView;
      // The position is updated because a recycled layout may now show a different row.
      layout.setPosition(position);
      wrappedAdapter.getView(position, layout.getContentView(), parent);
    }
    return layout;
  }

  public void lockMenu(){
    setMenuLocked(true);
  }
  public void unlockMenu(){
    setMenuLocked(false);
  }
  public void setMenuLocked(boolean locked){
    menuLocked = locked;
  }
  /**
   * Fills every menu with the same two fixed items, grey then red, each with width 300, whatever
   * the view type.
   */
  public void createMenu(SwipeMenu menu){

    // create first item
    SwipeMenuItem openItem = new SwipeMenuItem(
        context);
    // set item title and background
    openItem.setTitle("Item 1");
    openItem.setBackground(new ColorDrawable(Color.GRAY));
    // set item width
    openItem.setWidth(300);
    menu.addMenuItem(openItem);

    // create second item
    SwipeMenuItem deleteItem = new SwipeMenuItem(
        context);
    // set item title and background
    deleteItem.setTitle("Item 2");
    deleteItem.setBackground(new ColorDrawable(
        Color.RED));
    // set item width
    deleteItem.setWidth(300);
    menu.addMenuItem(deleteItem);
  }
  @Override
  public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
    // Clicks are dropped when no listener has been set.
    if (onMenuItemClickListener != null) {
      onMenuItemClickListener.onMenuItemClick(view, menu, index);
    }
  }

  public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
    this.onMenuItemClickListener = onMenuItemClickListener;
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // Observers register on the wrapped adapter, so its data change notifications reach the list
    // directly.
    wrappedAdapter.registerDataSetObserver(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    wrappedAdapter.unregisterDataSetObserver(observer);
  }

  @Override
  public boolean areAllItemsEnabled() {
    return wrappedAdapter.areAllItemsEnabled();
  }

  @Override
  public boolean isEnabled(int position) {
    return wrappedAdapter.isEnabled(position);
  }

  @Override
  public boolean hasStableIds() {
    return wrappedAdapter.hasStableIds();
  }

  @Override
  public int getItemViewType(int position) {
    return wrappedAdapter.getItemViewType(position);
  }

  @Override
  public int getViewTypeCount() {
    return wrappedAdapter.getViewTypeCount();
  }

  @Override
  public boolean isEmpty() {
    return wrappedAdapter.isEmpty();
  }

  /**
   * Exposed through WrapperListAdapter so callers can reach the inner adapter.
   */
  @Override
  public ListAdapter getWrappedAdapter(){
    return wrappedAdapter;
  }
}

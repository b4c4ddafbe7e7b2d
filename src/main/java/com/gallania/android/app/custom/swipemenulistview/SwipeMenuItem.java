/*
 * Describes one swipe menu button: id, title, icon, background, title size and colour, width and a
 * multi-icon flag. The resource-id setters resolve strings and drawables through the stored
 * context when they are called. The context is used only by those overloads.
 */
package com.gallania.android.app.custom.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

  private int id;
  private Context context;
  private String title;
  private Drawable icon;
  private Drawable background;
  private int titleSize;
  private int titleColor;
  private boolean multiIcon;
  /**
   * Stays 0 until set. The adapter's default items set it to 300.
   */
  private int width;

  public SwipeMenuItem(Context context) {
    this.context = context;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getTitleColor() {
    return titleColor;
  }

  public void setTitleColor(int titleColor) {
    this.titleColor = titleColor;
  }

  public int getTitleSize() {
    return titleSize;
  }

  public void setTitleSize(int titleSize) {
    this.titleSize = titleSize;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Looks the string up immediately, so the item keeps the text and not the resource id.
   */
  public void setTitle(int resId) {
    setTitle(context.getString(resId));
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public Drawable getIcon() {
    return icon;
  }

  /**
   * Resources.getDrawable(int) loads the drawable immediately without a theme, and the same holds
   * for setBackground(int).
   */
  public void setIcon(int resId) {
    this.icon = context.getResources().getDrawable(resId);
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
  }

  public Drawable getBackground() {
    return background;
  }

  public void setBackground(int resId) {
    this.background = context.getResources().getDrawable(resId);
  }

  public void setBackground(Drawable background) {
    this.background = background;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public boolean isMultiIcon() {
    return multiIcon;
  }

  public void setMultiIcon(boolean val) {
    multiIcon = val;
  }
}

/*
 * Starts a frame animation when the dialog this listener is registered on appears.
 */
package com.gallania.android.app.custom;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the dialog's animation when the dialog is shown
 */
public class NetworkDialogOnShowListener implements DialogInterface.OnShowListener {

  protected AnimationDrawable animationDrawable;

  public NetworkDialogOnShowListener(AnimationDrawable animationDrawable) {
    this.animationDrawable = animationDrawable;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    // A null drawable is accepted, and the dialog then shows without starting anything.
    if (this.animationDrawable != null) {
      this.animationDrawable.start();
    }
  }
}

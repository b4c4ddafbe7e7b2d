package com.gallania.android.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.gallania.android.app.R;

/**
 * Gives children segment backgrounds once inflation finishes. Children added later get no segment
 * background.
 */
public class SegmentedRadioGroup extends RadioGroup {

  public SegmentedRadioGroup(Context context) {

    super(context);
  }

  public SegmentedRadioGroup(Context context, AttributeSet attrs) {

    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    int i;
    super.onFinishInflate();
    // Get number of kids
    final int count = super.getChildCount();
    if (count > 1) {
      // If there are more than 1 set separate backgrounds for the first kid,
      // the middle kids and the last kid
      super.getChildAt(0).setBackgroundResource(R.drawable.tab_button_left);
      // With two children this loop runs zero times. With four children they become left, middle,
      // middle, right.
      for (i = 1; i < count - 1; i++) {
        super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
      }
      super.getChildAt(count - 1).setBackgroundResource(R.drawable.tab_button_right);
    } else if (count == 1) {
      // Just change background of 1 kid
      super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
    }
  }
}

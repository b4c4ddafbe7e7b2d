package com.gallania.android.app.ui.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.models.GeneralMenuItem;
import com.gallania.android.app.utils.WawaUiUtil;

import java.util.List;

/**
 * Use this view to display a list of choices, from which, the user can select anywhere from 0 to all of them.
 * Call setChoices to populate this view.
 * This view slides in to 200dp short of the screen width.
 * <br><br>
 * Call setOnChoiceSelectedListener to get notified when a user has selected a choice. This will return the
 * displayOrder of the choice.
 */
public class ChoicesMenuView extends LinearLayout implements View.OnClickListener {

	private List<GeneralMenuItem> choices;
	private OnChoiceSelectedListener choiceListener;

	private int screenWidth;
	private int hiddenOffsetX;
	private int choicePadding;
	private boolean shown;

	public ChoicesMenuView(Context context) {
		super(context);
	}

	public ChoicesMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChoicesMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Must run before setChoices, because getChoiceTextView reads screenWidth, hiddenOffsetX and
	 * choicePadding.
	 */
	public void init(int screenWidth) {
		setOrientation(VERTICAL);
		WawaUiUtil.overrideFonts(getContext(), this);
		this.screenWidth = screenWidth;
		// Resting x of the shown menu, 200dp short of the screen width. For example, screenWidth
		// 1080 at density 3 gives 1080 - 600 = 480.
		this.hiddenOffsetX = screenWidth - WawaUiUtil.dpToPx(getContext(), 200);
		this.choicePadding = WawaUiUtil.dpToPx(getContext(), 12);
	}

	public void setChoices(List<GeneralMenuItem> choices) {
		this.choices = choices;
		removeAllViews();
		for (GeneralMenuItem choice : choices) {
			TextView choiceTextView = getChoiceTextView();
			choiceTextView.setText(choice.getDisplayName());
			// onClick casts this tag back to Integer, so the listener receives the displayOrder
			// rather than the list index.
			choiceTextView.setTag(choice.getDisplayOrder());
			choiceTextView.setOnClickListener(this);
			choiceTextView.setBackgroundColor(ContextCompat.getColor(
					getContext(), choice.getIsSelected() ? R.color.wheel_choice_background_yellow : android.R.color.white));
			addView(choiceTextView);
		}
	}

	private TextView getChoiceTextView() {
		TextView choiceTextView = new TextView(getContext());

		choiceTextView.setLayoutParams(new ViewGroup.LayoutParams(
				screenWidth - hiddenOffsetX,
				WawaUiUtil.dpToPx(getContext(), 62)));
		choiceTextView.setGravity(Gravity.CENTER_VERTICAL);
		choiceTextView.setTextColor(Color.BLACK);
		choiceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		choiceTextView.setTypeface(null, Typeface.BOLD);
		choiceTextView.setPadding(choicePadding, choicePadding, choicePadding, choicePadding);
		return choiceTextView;
	}

	@Override
	public void onClick(View v) {
		// Taps that land while the menu slides away, after its listener was cleared, do nothing.
		if (choiceListener == null) {
			return;
		}
		// Flips the view's own selected state.
		v.setSelected(!v.isSelected());
		choiceListener.onChoiceSelected((Integer) v.getTag());
	}

	public void setOnChoiceSelectedListener(OnChoiceSelectedListener listener) {
		this.choiceListener = listener;
	}

	/**
	 * Made visible before animating so the slide from the right edge (screenWidth) to
	 * hiddenOffsetX can be seen.
	 */
	public void animateOut() {
		shown = true;
		setVisibility(VISIBLE);
		ObjectAnimator.ofFloat(this, "x", screenWidth, hiddenOffsetX).setDuration(100).start();
	}

	public void animateIn() {
		shown = false;
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", hiddenOffsetX, screenWidth).setDuration(100);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A show started during the slide keeps the menu visible.
				if (!shown) {
					setVisibility(GONE);
				}
			}
		});
		animator.start();
		// Hidden once the slide ends. The listener and choices are cleared, so
		// both must be set again before the next use.
		setOnChoiceSelectedListener(null);
		choices = null;
	}

	public interface OnChoiceSelectedListener {
		void onChoiceSelected(int index);
	}
}

/*
 * Shows a four-page swipeable introduction for users with no cards, with a row of radio buttons
 * that marks the current page and a button that calls onAddNewCard. MyAdapter makes one
 * PageFragment per position; each fragment reads its page number from its arguments and fills a
 * shared layout with that page's header and body strings. The page listener keeps exactly one
 * indicator checked.
 */
package com.gallania.android.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gallania.android.app.R;
import com.gallania.android.app.utils.WawaUiUtil;

public class NoCardsActivity extends NavigationActivity
{

	private ViewPager pager;
	private MyAdapter adapter;
	private RadioButton[] pageIndicators;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_none_top);

		configureNavDrawer();

		adapter = new MyAdapter(getSupportFragmentManager());

		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float offset, int offsetPix)
			{

			}

			@Override
			public void onPageSelected(int i)
			{
				// Clearing every indicator first leaves only the selected page checked; index i
				// maps straight into the array, so page 2 checks radioButton3.
				for(RadioButton b:pageIndicators)
					b.setChecked(false);

				pageIndicators[i].setChecked(true);
			}


			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		TextView addNewCardBtn = (TextView) findViewById(R.id.addNewCard);
		addNewCardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddNewCard();
			}
		});
		// The array order must match pager positions 0 to 3, since the page listener indexes it by
		// position.
		pageIndicators = new RadioButton[4];
		pageIndicators[0] = (RadioButton)findViewById(R.id.radioButton1);
		pageIndicators[1] = (RadioButton)findViewById(R.id.radioButton2);
		pageIndicators[2] = (RadioButton)findViewById(R.id.radioButton3);
		pageIndicators[3] = (RadioButton)findViewById(R.id.radioButton4);
	}
	public static class PageFragment extends Fragment
	{
		int pageNumber;

		/**
		 * Keeping the page in the arguments rather than in a constructor lets the fragment read it
		 * again when the system recreates it.
		 */
		static PageFragment newInstance(int page)
		{
			PageFragment pageFragment = new PageFragment();
			Bundle arguments = new Bundle();
			arguments.putInt("num", page);
			pageFragment.setArguments(arguments);
			return pageFragment;
		}


		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			pageNumber = getArguments().getInt("num");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState){

			View view = inflater.inflate(R.layout.why_cards, container, false);
			TextView header = (TextView) view.findViewById(R.id.header);
			TextView content = (TextView) view.findViewById(R.id.content);
			WawaUiUtil.overrideFonts(getActivity(), view);
			// Pages 0 to 2 each pick their own strings; any other number, including 3, shows the
			// fourth page's text.
			if(pageNumber == 0) {
				header.setText(getResources().getString(R.string.why_1_header));
				content.setText(getResources().getString(R.string.why_1_content));
			}
			else if(pageNumber == 1) {
				header.setText(getResources().getString(R.string.why_2_header));
				content.setText(getResources().getString(R.string.why_2_content));
			}
			else if(pageNumber == 2) {
				header.setText(getResources().getString(R.string.why_3_header));
				content.setText(getResources().getString(R.string.why_3_content));
			}
			else {
				header.setText(getResources().getString(R.string.why_4_header));
				content.setText(getResources().getString(R.string.why_4_content));
			}
			return view;
		}
	}

	public static class MyAdapter extends FragmentPagerAdapter
	{
		public MyAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// Fixed at four to match the indicator array, so changing it means updating the
			// indicators and the page strings too.
			return 4;
		}

		@Override
		public Fragment getItem(int position)
		{
			// FragmentPagerAdapter keeps fragments it has made in the fragment manager, so getItem
			// runs only when a position has no fragment yet.
			return PageFragment.newInstance(position);
		}
	}

}

/*
 * Shows five measurement-history pages in a ViewPager, with a row of tab buttons and an underline
 * view under each tab. onCreateView inflates the layout and wires the tab clicks, and each
 * onResume builds new page fragments and a new adapter. Tapping a tab moves the pager to that
 * page, and the page-change listener then sets the title and highlights the matching tab. The
 * order of the pages (0 blood pressure, 1 blood sugar, 2 oxygen, 3 temperature, 4 weight) is
 * shared by fragmentsList, onClick and onPageSelected, so all three must change together.
 */
package com.braredor.hps.mobile.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braredor.hps.common.adapter.MyFragmentPagerAdapter;
import com.braredor.hps.mobile.R;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements View.OnClickListener {
	private View viewItem;
	private TextView tv_title;
	private TextView btnBloodpressure;
	private TextView btnBloodsugar;
	private TextView btnOxygen;
	private TextView btnTemperature;
	private TextView btnWeight;
	private View lineBloodpressure;
	private View lineBloodsugar;
	private View lineOxygen;
	private View lineTemperature;
	private View lineWeight;

	/**
	 * Assigned only in initViewPager, so it stays null until the first onResume has run.
	 */
	private ViewPager mPager;// 页卡内容
	/**
	 * The position of each fragment in this list is its page index in the pager.
	 */
	private ArrayList<Fragment> fragmentsList;
	private BloodPressureFragment bloodPressureFragment;
	private BloodGluceseFragment bloodGluceseFragment;
	private BloodOxygenFragment bloodOxygenFragment;
	private TemperatureFragment temperatureFragment;
	private WeightFragment weightFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewItem = inflater.inflate(R.layout.fragment_history_data, container,
				false);
		init();

		return viewItem;
	}

	// r7 has no child fragment manager: the pages' transactions run on the activity's, which
	// calls onResume again from inside initViewPager while this fragment is being resumed.
	private boolean resuming;

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared once initViewPager returns, so each later, non-nested resume
		// rebuilds the pages.
		if (resuming) return;
		resuming = true;
		// Each resume creates new page fragments and a new adapter and returns to page 0, so the
		// selected tab is not kept across resumes.
		initViewPager();
		resuming = false;
	}

	/**
	 * Only binds views and registers this fragment as the click listener for the five tabs; the
	 * pager is set up later, in onResume.
	 */
	private void init() {
		tv_title = viewItem.findViewById(R.id.title);
		lineBloodpressure = viewItem.findViewById(R.id.line_bloodpressure);
		lineBloodsugar = viewItem.findViewById(R.id.line_bloodsugar);
		lineOxygen = viewItem.findViewById(R.id.line_oxygen);
		lineTemperature = viewItem.findViewById(R.id.line_temperature);
		lineWeight = viewItem.findViewById(R.id.line_weight);

		btnBloodpressure = viewItem.findViewById(R.id.btn_bloodpressure);
		btnBloodsugar = viewItem.findViewById(R.id.btn_bloodsugar);
		btnOxygen = viewItem.findViewById(R.id.btn_oxygen);
		btnTemperature = viewItem.findViewById(R.id.btn_temperature);
		btnWeight = viewItem.findViewById(R.id.btn_weight);
		
		btnBloodpressure.setOnClickListener(this);
		btnBloodsugar.setOnClickListener(this);
		btnOxygen.setOnClickListener(this);
		btnTemperature.setOnClickListener(this);
		btnWeight.setOnClickListener(this);
	}
	
	private void initViewPager() {
		mPager = viewItem.findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		bloodPressureFragment = new BloodPressureFragment();
		bloodGluceseFragment = new BloodGluceseFragment();
		bloodOxygenFragment = new BloodOxygenFragment();
		temperatureFragment = new TemperatureFragment();
		weightFragment = new WeightFragment();
		fragmentsList.add(bloodPressureFragment);
		fragmentsList.add(bloodGluceseFragment);
		fragmentsList.add(bloodOxygenFragment);
		fragmentsList.add(temperatureFragment);
		fragmentsList.add(weightFragment);

		 // The adapter gets the list in the order above, so page n shows fragmentsList.get(n).
		 mPager.setAdapter(new MyFragmentPagerAdapter(
		 getFragmentManager(), fragmentsList));
		 mPager.setOnPageChangeListener(pageChangeListener);
		 mPager.setCurrentItem(0);
		 // Called directly so the title and the tab highlight for page 0 are set even if the pager
		 // reports no change of selection.
		 pageChangeListener.onPageSelected(0);
	}
	
	@Override
	public void onClick(View v) {
		// Each tab id maps to the page index its fragment has in fragmentsList, so a tap scrolls
		// the pager and the listener then updates the highlight.
		switch (v.getId()) {
		case R.id.btn_bloodpressure:
			mPager.setCurrentItem(0);
			break;
		case R.id.btn_bloodsugar:
			mPager.setCurrentItem(1);
			break;
		case R.id.btn_oxygen:
			mPager.setCurrentItem(2);
			break;
		case R.id.btn_temperature:
			mPager.setCurrentItem(3);
			break;
		case R.id.btn_weight:
			mPager.setCurrentItem(4);
			break;
		default:
			break;
		}

	}

	/**
	 * Every case first resets all tabs through setButtonBlack and then highlights one. For
	 * example, position 2 sets the oxygen title, makes btnOxygen's text and lineOxygen
	 * color_4f98dd, and leaves the other four tabs in color_303030 text with white lines. A
	 * position outside 0 to 4 changes nothing.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		@SuppressLint("ResourceAsColor")
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				tv_title.setText(R.string.bloodpressure);
				setButtonBlack();
				btnBloodpressure.setTextColor(getActivity().getResources().getColor(R.color.color_4f98dd));
				lineBloodpressure.setBackgroundResource(R.color.color_4f98dd);
				break;
			case 1:
				tv_title.setText(R.string.bloodsugar);
				setButtonBlack();
				btnBloodsugar.setTextColor(getActivity().getResources().getColor(R.color.color_4f98dd));
				lineBloodsugar.setBackgroundResource(R.color.color_4f98dd);
				break;
			case 2:
				tv_title.setText(R.string.oxygen);
				setButtonBlack();
				btnOxygen.setTextColor(getActivity().getResources().getColor(R.color.color_4f98dd));
				lineOxygen.setBackgroundResource(R.color.color_4f98dd);
				break;
			case 3:
				tv_title.setText(R.string.temperature);
				setButtonBlack();
				btnTemperature.setTextColor(getActivity().getResources().getColor(R.color.color_4f98dd));
				lineTemperature.setBackgroundResource(R.color.color_4f98dd);
				break;
			case 4:
				tv_title.setText(R.string.weight);
				setButtonBlack();
				btnWeight.setTextColor(getActivity().getResources().getColor(R.color.color_4f98dd));
				lineWeight.setBackgroundResource(R.color.color_4f98dd);
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Puts all five tabs back to the unselected look: color_303030 text and a white underline. It
	 * must run before the selected tab is coloured, or an earlier highlight would stay.
	 */
	private void setButtonBlack() {
		int black = getActivity().getResources().getColor(R.color.color_303030);
		btnBloodpressure.setTextColor(black);
		btnBloodsugar.setTextColor(black);
		btnOxygen.setTextColor(black);
		btnTemperature.setTextColor(black);
		btnWeight.setTextColor(black);
		
		lineBloodpressure.setBackgroundResource(R.color.white);
		lineBloodsugar.setBackgroundResource(R.color.white);
		lineOxygen.setBackgroundResource(R.color.white);
		lineTemperature.setBackgroundResource(R.color.white);
		lineWeight.setBackgroundResource(R.color.white);
	}
}

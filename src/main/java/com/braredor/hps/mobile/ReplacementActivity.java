/*
 * Shows a fixed list of strings from the metrical_information_infos array resource and hands the
 * tapped row back to the activity that started it. initView fills the list through an
 * ArrayAdapter. onItemClick returns the row's position as the int extra "num" with RESULT_OK and
 * closes the screen, while the back image closes it without setting a result.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ReplacementActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private ImageView backImageview;
	private ListView metricalInformationList;
	private String[] metricalInformationInfos = null;
	private ListAdapter mAdapter = null;

	@Override
	protected void onCreate(
			android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_replacement);
		initView();
	}

	private void initView() {
		backImageview = findViewById(R.id.back_imageview);
		metricalInformationList = findViewById(R.id.metrical_information_list);

		backImageview.setOnClickListener(this);
		metricalInformationList.setOnItemClickListener(this);

		// Row positions follow the order of this array, so position 0 is its first string, and the
		// caller must read "num" against the same order.
		metricalInformationInfos = getResources().getStringArray(
				R.array.metrical_information_infos);
		mAdapter = new ArrayAdapter<String>(this,
				R.layout.activity_replacement_item,
				R.id.metrical_information_name, metricalInformationInfos);
		metricalInformationList.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putInt("num", position);
		intent.putExtras(bd);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Finishing here without setResult leaves the caller with Android's default
		// RESULT_CANCELED and no "num" extra.
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		}
	}
}

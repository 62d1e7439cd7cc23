/*
 * Shows one body temperature reading that the starting activity passes under the Serializable
 * extra "temperatureEntity". onCreate reads the extra, initView binds the views and click
 * handlers, and initData then fills them, so initView must run first. The reading is also run
 * through DataAnalysis.ForeheadTemperatureAnalysis to choose which of four icons becomes visible.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredor.hps.common.DataAnalysis;
import com.braredor.hps.entity.BodyTemperatureEntity;

public class TemperatureDataDetailActivity extends Activity implements
		View.OnClickListener {

	private TextView tv_temperatrue;
	private TextView tv_date;
	private TextView tv_prompt;
	private ImageView btn_back;
	private Button delbtn;
	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	private ImageView icon4;

	private BodyTemperatureEntity temperatureEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_temptrue_detail);
		// Without this extra the field stays null, and initData throws a NullPointerException on
		// its first call.
		temperatureEntity = (BodyTemperatureEntity) getIntent()
				.getSerializableExtra("temperatureEntity");
		initView();
		initData();
	}

	private void initData() {
		// A flag of 1 colours the value with color_ed0101; any other value keeps the layout's
		// colour.
		if (temperatureEntity.getIsTpUnusuall() == 1) {
			tv_temperatrue
					.setTextColor(getResources().getColor(R.color.color_ed0101));
		}
		tv_temperatrue.setText(String.valueOf(temperatureEntity.getVal()));
		tv_date.setText(temperatureEntity.getDate());
		tv_prompt.setText(temperatureEntity.getPrompt());
		// Every reading is analysed with this fixed age of 20, whatever the entity holds.
		int age = 20;
		int result = DataAnalysis.ForeheadTemperatureAnalysis(
				temperatureEntity.getVal(), age);
		// Show the icon matching the analysis result
		switch (result) {
		// Results 0 to 3 reveal icon1 to icon4 in order; any other result leaves all four as the
		// layout set them.
		case 0:
			icon1.setVisibility(View.VISIBLE);
			break;
		case 1:
			icon2.setVisibility(View.VISIBLE);
			break;
		case 2:
			icon3.setVisibility(View.VISIBLE);
			break;
		case 3:
			icon4.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initView() {
		tv_temperatrue = findViewById(R.id.tv_temperatrue);
		tv_date = findViewById(R.id.tv_date);
		tv_prompt = findViewById(R.id.tv_prompt);
		btn_back = findViewById(R.id.btn_back);
		delbtn = findViewById(R.id.btn_del);
		icon1 = findViewById(R.id.icon1);
		icon2 = findViewById(R.id.icon2);
		icon3 = findViewById(R.id.icon3);
		icon4 = findViewById(R.id.icon4);
		btn_back.setOnClickListener(this);
		delbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_del:
			break;
		}
	}
}

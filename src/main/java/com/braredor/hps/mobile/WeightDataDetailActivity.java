/*
 * Screen for one weight reading passed in the launching Intent. It fills in height, weight, BMI,
 * date and prompt, tints the BMI for an abnormal reading, and reveals one of six category icons
 * chosen by DataAnalysis.BMIAnalysis. The back button closes it.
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
import com.braredor.hps.entity.BodyMassIndexEntity;

import java.text.DecimalFormat;

public class WeightDataDetailActivity extends Activity implements
		View.OnClickListener {

	private TextView tv_height;
	private TextView tv_weight;
	private TextView tv_bmi;
	private TextView tv_date;
	private TextView tv_prompt;
	private ImageView btn_back;
	private Button delbtn;
	private ImageView icon1;//正常
	private ImageView icon2;//偏瘦
	private ImageView icon3;//偏胖
	private ImageView icon4;//一级肥胖
	private ImageView icon5;//二级肥胖
	private ImageView icon6;//三级肥胖

	private BodyMassIndexEntity weightEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weight_detail);
		// The Intent must carry a BodyMassIndexEntity under "weightEntity". initData reads it
		// directly, so a missing extra ends in a NullPointerException.
		weightEntity = (BodyMassIndexEntity) getIntent()
				.getSerializableExtra("weightEntity");
		// Views are looked up first because initData writes into them.
		initView();
		initData();
	}

	private void initData() {
		// p1 == 1 marks an abnormal BMI.
		if (weightEntity.getP1() == 1) {
			// Other readings keep the colour set in the layout.
			tv_bmi.setTextColor(getResources().getColor(R.color.color_ed0101));
		}
		// Height is in metres as the entity stores it, so 175 cm shows as 1.75.
		tv_height.setText(String.valueOf(weightEntity.getHeight()));
		tv_weight.setText(String.valueOf(weightEntity.getWeight()));
		// #.00 always gives two decimals but no leading zero, so 22.5 shows as 22.50 and 0.5 as
		// .50.
		tv_bmi.setText(new DecimalFormat("#.00").format(weightEntity.getVal()));
		tv_date.setText(weightEntity.getDate());
		tv_prompt.setText(weightEntity.getPrompt());
		// Results 0 to 5: normal, thin, overweight, obese I, II, III
		int result = DataAnalysis.BMIAnalysis(weightEntity.getHeight(),
				weightEntity.getWeight(), 1);
		// Only the matching icon is made visible. The others keep their layout visibility, and a
		// result outside 0 to 5 shows no icon.
		switch (result) {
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
		case 4:
			icon5.setVisibility(View.VISIBLE);
			break;
		case 5:
			icon6.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void initView() {
		tv_height = findViewById(R.id.tv_height);
		tv_weight = findViewById(R.id.tv_weight);
		tv_bmi = findViewById(R.id.tv_bmi);
		tv_date = findViewById(R.id.tv_date);
		tv_prompt = findViewById(R.id.tv_prompt);
		btn_back = findViewById(R.id.btn_back);
		delbtn = findViewById(R.id.btn_del);
		icon1 = findViewById(R.id.icon1);
		icon2 = findViewById(R.id.icon2);
		icon3 = findViewById(R.id.icon3);
		icon4 = findViewById(R.id.icon4);
		icon5 = findViewById(R.id.icon5);
		icon6 = findViewById(R.id.icon6);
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

/*
 * Shows one blood oxygen record passed in through the intent extra "bloodOxygenEntity": the oxygen
 * level, heart rate, date and prompt. Abnormal values are turned red, and one of four status icons
 * is made visible. onCreate reads the extra first, initView then looks up the views, and initData
 * fills them, so initData needs both to be set. The icon comes from
 * DataAnalysis.BloodOxygenAnalysis and depends on the oxygen value alone; the rate plays no part
 * in it.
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
import com.braredor.hps.entity.BloodOxygenEntity;

public class BloodOxygenDataDetailActivity extends Activity implements
		View.OnClickListener {
	private BloodOxygenEntity bloodOxygenEntity;// 该activity中的血氧实体
	private TextView tv_bloodoxygen; // 血氧
	private TextView tv_rate; // 心率
	private TextView tv_date; // 测量时间
	private TextView tv_prompt; // 提示 下次提醒
	private ImageView btn_back; // 返回按钮
	private Button delbtn; // 删除按钮
	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	private ImageView icon4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bloodoxgen_detail);
		bloodOxygenEntity = (BloodOxygenEntity) getIntent()
				.getSerializableExtra("bloodOxygenEntity");
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The oxygen flag and the rate flag are checked separately, and a value of 1 turns only
		// its own text red.
		if (bloodOxygenEntity.getIsOxygenNormal() == 1) {
			tv_bloodoxygen.setTextColor(getResources().getColor(
					R.color.color_ed0101));
		}
		if (bloodOxygenEntity.getIsRateNormal() == 1) {
			tv_rate.setTextColor(getResources().getColor(R.color.color_ed0101));
		}
		// 血氧
		tv_bloodoxygen.setText(String.valueOf(bloodOxygenEntity.getOxygen()));
		// String.valueOf writes the raw numbers with no formatting applied.
		tv_rate.setText(String.valueOf(bloodOxygenEntity.getRate()));
		tv_date.setText(bloodOxygenEntity.getDate());
		tv_prompt.setText(bloodOxygenEntity.getPrompt());
		// 0：正常 1：低血氧 2：重度低血氧 3：需要吸氧
		int analysisResult = DataAnalysis.BloodOxygenAnalysis(bloodOxygenEntity.getOxygen());
		// Results 0 to 3 show icon1 to icon4 in order. Any other result leaves every icon as the
		// layout defines it.
		switch (analysisResult) {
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
		tv_bloodoxygen = findViewById(R.id.tv_bloodoxygen);
		tv_rate = findViewById(R.id.tv_rate);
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
		// Only the back button is handled here, and it finishes the activity.
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
}

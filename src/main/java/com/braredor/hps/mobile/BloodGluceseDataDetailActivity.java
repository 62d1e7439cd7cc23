/*
 * Displays one blood glucose record passed in through the intent extra "bloodGlucoseEntity": the
 * value, the meal timing, the date, the prompt and one of four status icons. onCreate reads the
 * extra before it calls initView and initData. initData needs both the entity and the views to be
 * set already. The status icon comes from DataAnalysis.BloodGlucoseAnalysis, which takes the
 * glucose value together with the meal flag.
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
import com.braredor.hps.entity.BloodGlucoseEntity;

import java.text.DecimalFormat;

/**
 * 类描述 血糖数据详情Activity
 * 
 * @ClassName BloodGluceseDataDetailActivity
 */
public class BloodGluceseDataDetailActivity extends Activity implements
		View.OnClickListener {
	private BloodGlucoseEntity bloodGlucoseEntity;// 该activity中的血糖实体
	private TextView tv_bloodsugar; // 血糖
	private TextView tv_bfmeal; // 早餐 餐前 餐后
	private TextView tv_date; // 测量时间
	private TextView tv_prompt; // 提示 下次提醒
	private ImageView btn_back; // 返回按钮
	private Button delbtn; // 删除按钮
	private ImageView lowicon;
	private ImageView dreamicon;
	private ImageView normoreicon;
	private ImageView seriousicon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bloodglucese_detail);
		bloodGlucoseEntity = (BloodGlucoseEntity) getIntent()
				.getSerializableExtra("bloodGlucoseEntity");
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The "#.00" pattern prints two decimals and drops a leading zero, so 5.6 shows as "5.60"
		// and 0.5 as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		// An isGlucoseNormal flag of 1 turns the value red; any other value keeps the color set by
		// the layout.
		if(bloodGlucoseEntity.getIsGlucoseNormal() == 1){
			tv_bloodsugar.setTextColor(getResources().getColor(R.color.color_ed0101));
		}
		tv_bloodsugar.setText(df.format(bloodGlucoseEntity.getGlucose()));
		// bfMeal 0 and 1 map to the two meal labels, and any other value shows the unknown label.
		if (bloodGlucoseEntity.getBfMeal() == 0) {
			tv_bfmeal.setText(getString(R.string.emptystomach));
		} else if (bloodGlucoseEntity.getBfMeal() == 1) {
			tv_bfmeal.setText(getString(R.string.twohours));
		} else{
			tv_bfmeal.setText(getString(R.string.unknow));
		}
		tv_date.setText(bloodGlucoseEntity.getDate());
		tv_prompt.setText(bloodGlucoseEntity.getPrompt());
		// 0：正常 1：偏低 2：危险 3：偏高
		int analysisResult = DataAnalysis.BloodGlucoseAnalysis(bloodGlucoseEntity
				.getGlucose(), bloodGlucoseEntity.getBfMeal());
		// Only the icon that matches the result is made visible. A result outside 0 to 3 leaves
		// all four icons as the layout sets them.
		switch (analysisResult) {
		case 0:
			dreamicon.setVisibility(View.VISIBLE);
			break;
		case 1:
			lowicon.setVisibility(View.VISIBLE);
			break;
		case 2:
			seriousicon.setVisibility(View.VISIBLE);
			break;
		case 3:
			normoreicon.setVisibility(View.VISIBLE);
			break;
		}
	
	}

	private void initView() {
	
		tv_bloodsugar = findViewById(R.id.tv_bloodgu);
		tv_bfmeal = findViewById(R.id.tv_bfmeal);
		tv_date = findViewById(R.id.tv_date);
		tv_prompt = findViewById(R.id.tv_prompt);
		btn_back = findViewById(R.id.btn_back);
		delbtn = findViewById(R.id.btn_del);
		lowicon = findViewById(R.id.lowicon);
		dreamicon = findViewById(R.id.dreamicon);
		normoreicon = findViewById(R.id.normoreicon);
		seriousicon = findViewById(R.id.seriousicon);
		btn_back.setOnClickListener(this);
		delbtn.setOnClickListener(this);
	}

	/**
	 * The back button finishes the activity and returns to the previous screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
}

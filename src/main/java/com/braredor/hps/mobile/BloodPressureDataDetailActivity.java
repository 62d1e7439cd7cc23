/*
 * Shows one blood-pressure reading that arrives through the launching intent. onCreate reads the
 * entity, initView binds the views and click listeners, and initData fills in the text, colours
 * flagged values and reveals one category icon. initData reads the view fields, so initView has to
 * run before it. The category comes from DataAnalysis.BloodPressureAnalysis applied to the high
 * and low values, and that code picks which of six icons becomes visible.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braredor.hps.common.DataAnalysis;
import com.braredor.hps.entity.BloodPressureEntity;

public class BloodPressureDataDetailActivity extends Activity implements
		OnClickListener {

	private TextView tv_high;
	private TextView tv_low;
	private TextView tv_rate;
	private TextView tv_date;
	private TextView tv_prompt;
	private ImageView btn_back;
	private Button delbtn;
	private ImageView lowicon;//偏低
	private ImageView dreamicon;//理想
	private ImageView normoreicon;//正常高
	private ImageView littleicon;//轻度高血压
	private ImageView midicon;//中度高血压
	private ImageView seriousicon;//重度高血压

	private BloodPressureEntity bloodPressureEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bloodpressure_detail);
		// The caller must put a BloodPressureEntity under the key "bloodPressureEntity".
		// getSerializableExtra returns null when the key is absent, and initData dereferences this
		// field without a null check.
		bloodPressureEntity = (BloodPressureEntity) getIntent()
				.getSerializableExtra("bloodPressureEntity");
		initView();
		initData();
	}

	private void initData() {
		// Each flag equal to 1 turns its matching number the colour R.color.color_ed0101; any
		// other flag value leaves the layout's own colour in place.
		if(bloodPressureEntity.getIsHighUnusual()==1)
		{
			tv_high.setTextColor(getResources().getColor(R.color.color_ed0101));
		}
		if(bloodPressureEntity.getIsLowUnusual()==1)
		{
			tv_low.setTextColor(getResources().getColor(R.color.color_ed0101));
		}
		if(bloodPressureEntity.getIsRateNormal()==1)
		{
			tv_rate.setTextColor(getResources().getColor(R.color.color_ed0101));
		}
		// The integer readings go through String.valueOf because setText with a plain int would be
		// taken as a string resource id.
		tv_high.setText(String.valueOf(bloodPressureEntity.getHighValue()));
		tv_low.setText(String.valueOf(bloodPressureEntity.getLowValue()));
		tv_rate.setText(String.valueOf(bloodPressureEntity.getRate()));
		tv_date.setText(bloodPressureEntity.getDate());
		tv_prompt.setText(bloodPressureEntity.getPrompt());
		
		//icon
		int showIconType = DataAnalysis.BloodPressureAnalysis(bloodPressureEntity.getHighValue(), bloodPressureEntity.getLowValue());
		// Codes 0 to 5 each reveal exactly one icon. Any other code matches no case, so this
		// method makes no icon visible.
		switch (showIconType) {
		case 0:
			normoreicon.setVisibility(View.VISIBLE);
			break;
		case 1:
			lowicon.setVisibility(View.VISIBLE);
			break;
		case 2:
			dreamicon.setVisibility(View.VISIBLE);
			break;
		case 3:
			littleicon.setVisibility(View.VISIBLE);
			break;
		case 4:
			midicon.setVisibility(View.VISIBLE);
			break;
		case 5:
			seriousicon.setVisibility(View.VISIBLE);
			break;
		}

	}


	private void initView() {
		tv_high = findViewById(R.id.tv_high);
		tv_low = findViewById(R.id.tv_low);
		tv_rate = findViewById(R.id.tv_rate);
		tv_date = findViewById(R.id.tv_date);
		tv_prompt = findViewById(R.id.tv_prompt);
		btn_back = findViewById(R.id.btn_back);
		delbtn=findViewById(R.id.btn_del);
		lowicon=findViewById(R.id.lowicon);
		dreamicon=findViewById(R.id.dreamicon);
		normoreicon=findViewById(R.id.normoreicon);
		littleicon=findViewById(R.id.littleicon);
		midicon=findViewById(R.id.midicon);
		seriousicon=findViewById(R.id.seriousicon);

		btn_back.setOnClickListener(this);
		delbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; a click from any other registered view, the delete
		// button included, reaches default and has no effect.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

}

/*
 * Fetches body temperature readings for the current user and draws a slice of them as a line chart
 * whose width grows with the number of points. getData shows a progress dialog and starts the
 * request. The data layer answers through requestSuccess or requestFailed, which only store the
 * result and post a message to viewHandler. The handler closes the dialog, reverses the list into
 * temperatureInvertedList and calls showChartView, which the four range buttons call again with
 * 10, 20, 30 or 50 points.
 */
package com.braredor.hps.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.UserMeasurementDataBll;
import com.braredor.hps.bll.interfaces.IUserMeasurementDataBll;
import com.braredor.hps.common.CommonAlgorithmsUtil;
import com.braredor.hps.common.DateTimeConverter;
import com.braredor.hps.common.ShowDialogUtil;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.config.Const;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.entity.BodyTemperatureEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.common.view.TemperatureChartView;

import java.util.ArrayList;
import java.util.List;

public class TempertatureTrendActivity extends Activity implements
		View.OnClickListener, IUIBaseCallBackListener {
	private TextView tv_times1;
	private TextView tv_times2;
	private TextView tv_times3;
	private TextView tv_times4;
	private ImageView btn_back;
	private TemperatureChartView chartView;

	private ProgressDialog dialog;
	private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
	/**
	 * Holds the list exactly as delivered by requestSuccess; the chart never reads it directly,
	 * only its reversed copy below.
	 */
	private List<BodyTemperatureEntity> temperatureList = new ArrayList<BodyTemperatureEntity>();
	private List<BodyTemperatureEntity> temperatureInvertedList = new ArrayList<BodyTemperatureEntity>();

	/**
	 * Message codes for viewHandler; requestFailed also sends code 0, which matches neither case.
	 */
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_temperature_trend);
		initView();
		getData();
	}

	private void getData() {
		// This dialog is closed only when viewHandler receives a message. Non-List results send
		// none.
		dialog = ShowDialogUtil.showProgressDialog(this, dialog, "");
		RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(
				ApplicationData.userId, ApplicationData.clientGuid,
				ApplicationData.session, Const.COUNT, DateTimeConverter.getBeginTime(),
				DateTimeConverter.getEndTime());
		userMeasurementDataBll.fetchBodyTemperature(this, params, this);
	}

	private void initView() {
		tv_times1 = findViewById(R.id.tv_times1);
		tv_times2 = findViewById(R.id.tv_times2);
		tv_times3 = findViewById(R.id.tv_times3);
		tv_times4 = findViewById(R.id.tv_times4);
		tv_times1.setOnClickListener(this);
		tv_times2.setOnClickListener(this);
		tv_times3.setOnClickListener(this);
		tv_times4.setOnClickListener(this);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		chartView = findViewById(R.id.chartview);
		chartView.setContext(getBaseContext());
		chartView.requestLayout();
	}

	/**
	 * Clearing all four backgrounds first leaves the clicked button as the only highlighted one.
	 */
	private void setViewWhite() {
		tv_times1.setBackgroundResource(0);
		tv_times2.setBackgroundResource(0);
		tv_times3.setBackgroundResource(0);
		tv_times4.setBackgroundResource(0);
	}

	/**
	 * Draws at most times readings taken from the end of the reversed list, derives the y-axis
	 * labels from their range and sizes the view to fit them.
	 */
	private void showChartView(int times) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) chartView
				.getLayoutParams();
		// 取控件chartView当前的布局参数
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
		// With no data the chart is only resized and redrawn; SetInfo is not called, so the chart
		// keeps whatever it was given before.
		if (temperatureInvertedList == null
				|| temperatureInvertedList.size() == 0) {
			param.width = (int) (screenW * 0.9);
			chartView.setLayoutParams(param); // 使设置好的布局参数应用到控件chartView
			chartView.invalidate();
			return;
		}
		// len is the smaller of times and the list size; for example, 14 readings with times 20
		// give len 14, and with times 10 the loop below scans indices 4 to 13.
		int len = times;
		if (temperatureInvertedList.size() < times) {
			len = temperatureInvertedList.size();
		}

		int[] yLabels;
		// The seeds 0 and 999 make the first reading replace both bounds. Values ≤ 0 never raise
		// max and values ≥ 999 never lower min.
		float max = 0;
		float min = 999;

		for (int i = temperatureInvertedList.size() - len; i < temperatureInvertedList
				.size(); i++) {
			float v = temperatureInvertedList.get(i).getVal();
			if (v > max) {
				max = v;
			}
			if (v < min) {
				min = v;
			}
		}
		// CommonAlgorithmsUtil turns the scanned range into the int labels handed to SetInfo.
		yLabels = CommonAlgorithmsUtil.lineCommonAlgorithms(max, min);

		// Each point takes 80 px, plus 80 px more. On a 1080 px screen, 10 points need 880 px,
		// which is less than 972, so the width is 972; 50 points need 4080 px and get exactly
		// that.
		if (len * 80 + 80 < screenW * 0.9) {
			param.width = (int) (screenW * 0.9);
		} else {
			param.width = len * 80 + 80;
		}
		// 根据图的大小计算控件大小
		chartView.setLayoutParams(param); // 使设置好的布局参数应用到控件chartView
		// After a success message temperatureList and its reversed copy have equal sizes, so this
		// range covers the same last len entries the loop scanned, which are the first len entries
		// as received.
		chartView.SetInfo(
				yLabels,
				temperatureInvertedList.subList(temperatureList.size() - len,
						temperatureInvertedList.size()));
		chartView.invalidate();

	}

	/**
	 * This Handler is created with the activity on the main thread, so handleMessage updates views
	 * there, whichever thread calls requestSuccess or requestFailed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so every message, including code 0,
			// dismisses it.
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// A fresh reversed copy is built. A null temperatureList leaves it empty, and
				// showChartView then takes its empty branch.
				temperatureInvertedList = new ArrayList<BodyTemperatureEntity>();
				if (temperatureList != null) {
					for (int i = temperatureList.size() - 1; i >= 0; i--) {
						temperatureInvertedList.add(temperatureList.get(i));
					}
				}
				// The first chart after loading uses 10 points, the same count as tv_times1.
				showChartView(10);
				break;
			case GET_DATA_FAIL:
				String errMessage = (String) msg.obj;
				Toast.makeText(TempertatureTrendActivity.this, errMessage,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public <T> void requestSuccess(T resultEntity) {
		// Only a List result is stored and shown; showChartView later reads its elements as
		// BodyTemperatureEntity.
		if (resultEntity instanceof List<?>) {
			temperatureList = (List<BodyTemperatureEntity>) resultEntity;
			viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		// A result of any type other than FailedEntity or null makes this cast throw
		// ClassCastException.
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;
		if (mFailedEntity != null) {
			// A codeStatus of 0 produces no toast.
			if (mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
				Message msg = new Message();
				msg.what = GET_DATA_FAIL;
				msg.obj = mFailedEntity.getMessage();
				viewHandler.sendMessage(msg);
				return;
			}
		}
		// Null or code 0: this empty message only closes the dialog.
		viewHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View v) {
		// Each range button clears the highlights, marks itself with btn_bg and redraws with 10,
		// 20, 30 or 50 readings; btn_back just finishes.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_times1:
			setViewWhite();
			tv_times1.setBackgroundResource(R.drawable.btn_bg);
			showChartView(10);
			break;
		case R.id.tv_times2:
			setViewWhite();
			tv_times2.setBackgroundResource(R.drawable.btn_bg);
			showChartView(20);
			break;
		case R.id.tv_times3:
			setViewWhite();
			tv_times3.setBackgroundResource(R.drawable.btn_bg);
			showChartView(30);
			break;
		case R.id.tv_times4:
			setViewWhite();
			tv_times4.setBackgroundResource(R.drawable.btn_bg);
			showChartView(50);
			break;
		}
	}
}

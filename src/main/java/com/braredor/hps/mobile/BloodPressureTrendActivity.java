/*
 * Charts the user's recent blood-pressure readings in a selectable window of 10, 20, 30 or 50
 * points. onCreate binds the views and starts getData, which shows a progress dialog and asks
 * UserMeasurementDataBll for readings, with this activity as the callback listener. requestSuccess
 * and requestFailed only store the result and post a message. viewHandler then closes the dialog,
 * builds a reversed copy of the fetched list and draws the default ten-point window. Later tab
 * taps redraw from that reversed copy through showChartView, which sizes the chart's width and
 * value range to the chosen window.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.braredor.hps.entity.BloodPressureEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.common.view.BloodPressureChartView;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureTrendActivity extends Activity implements
		OnClickListener, IUIBaseCallBackListener {

	private ImageView btn_back;
	private TextView tv_times1;
	private TextView tv_times2;
	private TextView tv_times3;
	private TextView tv_times4;

	private BloodPressureChartView chartView;
	private ProgressDialog dialog;

	// logic
	private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
	/**
	 * Both stay null until the first successful fetch. A tab tap before then takes the empty-chart
	 * branch of showChartView.
	 */
	private List<BloodPressureEntity> bloodPressureList = null;
	private List<BloodPressureEntity> bloodPressureInvertedList = null;
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bloodpressure_trend);
		initView();
		getData();
	}

	private void getData() {
		dialog = ShowDialogUtil.showProgressDialog(
				BloodPressureTrendActivity.this, dialog, "");
		// getData runs only once, from onCreate; tab taps never fetch again, they re-slice the
		// list already held.
		RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(
				ApplicationData.userId, ApplicationData.clientGuid,
				ApplicationData.session, Const.COUNT, DateTimeConverter.getBeginTime(),
				DateTimeConverter.getEndTime());
		userMeasurementDataBll.fetchBloodPressure(this, params, this);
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
	 * Clears the background of all four tabs, so only the one that an onClick case highlights
	 * afterwards stays marked.
	 */
	private void setViewWhite() {
		tv_times1.setBackgroundResource(0);
		tv_times2.setBackgroundResource(0);
		tv_times3.setBackgroundResource(0);
		tv_times4.setBackgroundResource(0);
	}

	/**
	 * Draws the last times entries of the reversed list, or all of them when fewer exist: len =
	 * min(size, times), so 7 readings with times 20 give len 7 and the loop starts at index 0.
	 */
	private void showChartView(int times) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) chartView
				.getLayoutParams();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();
		if (bloodPressureInvertedList != null
				&& bloodPressureInvertedList.size() != 0) {
			int len = 0;
			if (bloodPressureInvertedList.size() < times) {
				len = bloodPressureInvertedList.size();
			} else {
				len = times;
			}

			// The range starts at max 0 and min 999 and is widened across the window. max tracks
			// only the high values, while min takes both the pulse rate and the low values, so
			// readings (130/80, rate 70) and (120/85, rate 75) give max 130 and min 70.
			float max = 0;
			float min = 999;
			for (int i = bloodPressureInvertedList.size() - len; i < bloodPressureInvertedList
					.size(); i++) {
				int highVal = bloodPressureInvertedList.get(i).getHighValue();
				int lowVal = bloodPressureInvertedList.get(i).getLowValue();
				int rate = bloodPressureInvertedList.get(i).getRate();
				if (highVal > max)
					max = highVal;
				if (rate < min)
					min = rate;
				if (lowVal < min)
					min = lowVal;
			}

			// Its int[] result is handed to the chart together with the sliced points.
			int[] result = CommonAlgorithmsUtil.lineCommonAlgorithms(max,
					min);
			// Each point gets 80 px, plus one extra 80, with a floor of 90% of the screen width.
			// On a 1080 px screen, 10 points need 880, which is less than 972, so the width is
			// 972. 20 points need 1680, so the chart becomes 1680 wide.
			if ((len * 80 + 80) < (screenW * 0.9)) {
				param.width = (int) (screenW * 0.9);
			} else {
				param.width = len * 80 + 80;
			}

			chartView.setLayoutParams(param);
			// After a fetch, bloodPressureList has the same size as the reversed copy built from
			// it, so this sublist covers the same last len entries that were scanned above.
			chartView.SetInfo(
					result,
					bloodPressureInvertedList.subList(bloodPressureList.size()
							- len, bloodPressureInvertedList.size()));
			chartView.invalidate();
		} else {
			param.width = (int) (screenW * 0.9);
			chartView.setLayoutParams(param);
			chartView.invalidate();
		}
	}

	@Override
	public <T> void requestSuccess(T resultEntity) {
		// A result that is not a List posts no message, so the progress dialog stays open and no
		// chart is drawn; the cast does not check the element type.
		if (resultEntity instanceof List<?>) {
			bloodPressureList = (List<BloodPressureEntity>) resultEntity;
			viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;
		// A null failure or status 0 shows no toast; its empty message only closes the dialog.
		if (mFailedEntity != null && mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
			Message msg = new Message();
			msg.what = GET_DATA_FAIL;
			msg.obj = mFailedEntity.getMessage();
			viewHandler.sendMessage(msg);
		} else {
			viewHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * A Handler built with the no-argument constructor is tied to the looper of the thread that
	 * creates the activity. Dialog, list and chart work therefore runs there, whichever thread the
	 * callbacks arrive on.
	 */
	private Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// A fresh list is built on each success; a null fetched list leaves it empty, so
				// showChartView takes its no-data branch.
				bloodPressureInvertedList = new ArrayList<BloodPressureEntity>();
				if (bloodPressureList != null) {
					// Reverses the fetched order, so the last fetched entry lands at index 0. The
					// windows in showChartView take the end of this reversed list, which is the
					// start of the fetched one.
					for (int i = bloodPressureList.size() - 1; i >= 0; i--) {
						bloodPressureInvertedList.add(bloodPressureList.get(i));
					}
				}
				showChartView(10);
				break;
			case GET_DATA_FAIL:
				// requestFailed put the failure message in msg.obj, and it is read back here as a
				// String.
				String errMessage = (String) msg.obj;
				Toast.makeText(BloodPressureTrendActivity.this, errMessage,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		// Each tab clears all highlights, marks itself and redraws with its own window size from
		// the data already held.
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

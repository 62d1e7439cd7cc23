/*
 * Fetches the user's blood glucose records and draws them as a line chart, where the user can
 * switch between the last 10, 20, 30 or 50 points. getData shows a progress dialog and asks
 * UserMeasurementDataBll for records with the session values in ApplicationData. The bll reports
 * back through requestSuccess or requestFailed, and these only post messages to viewHandler.
 * viewHandler closes the dialog and, on success, builds a reversed copy of the list and draws the
 * 10-point chart. Until a fetch succeeds, showChartView has no points and draws an empty chart at
 * 90% of the screen width.
 */
package com.braredor.hps.mobile;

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
import com.braredor.hps.entity.BloodGlucoseEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.common.view.BloodGluceseChartView;

import java.util.ArrayList;
import java.util.List;

public class BloodGluceseTrendActivity extends Activity implements
		View.OnClickListener,IUIBaseCallBackListener {
	private TextView tv_times1; // 10次
	private TextView tv_times2; // 20次
	private TextView tv_times3; // 30次
	private TextView tv_times4; // 50次
	private BloodGluceseChartView chartView;
	private ImageView btn_back;
	private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
	/**
	 * Records in the order the bll delivers them; requestSuccess replaces the whole list.
	 */
	private List<BloodGlucoseEntity> bloodGlucoseList = new ArrayList<BloodGlucoseEntity>();
	/**
	 * The reverse of bloodGlucoseList, rebuilt after each successful fetch; showChartView takes
	 * its points from the tail of this list.
	 */
	private List<BloodGlucoseEntity> bloodGlucoseInvertedList = new ArrayList<BloodGlucoseEntity>();
	private ProgressDialog dialog ;
	/**
	 * Message codes for viewHandler; the code 0 is also sent, and it only closes the dialog.
	 */
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bloodglucese_trend);
		initView();
		getData();
	}
	/**
	 * 获取数据
	 */
	private void getData() {
		dialog = ShowDialogUtil.showProgressDialog(this, dialog, "");
		RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(
				ApplicationData.userId, ApplicationData.clientGuid,
				ApplicationData.session, Const.COUNT, DateTimeConverter.getBeginTime(),
				DateTimeConverter.getEndTime());
		// Passing this as the listener sends the result to requestSuccess or requestFailed below.
		userMeasurementDataBll.fetchBloodGlucose(this, params, this);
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
	 * Clears the highlight on all four count buttons so that onClick can then mark only the chosen
	 * one.
	 */
	private void setViewWhite() {
		tv_times1.setBackgroundResource(0);
		tv_times2.setBackgroundResource(0);
		tv_times3.setBackgroundResource(0);
		tv_times4.setBackgroundResource(0);
	}

	/**
	 * 显示视图到该Activity中
	 * 
	 * @param times
	 *            绘制的点数
	 */
	private void showChartView(int times) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) chartView.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The chart is never made narrower than 90% of the display width.
		int screenW = wm.getDefaultDisplay().getWidth();
		int[] result = null;
		// With no data the chart keeps the minimum width and is redrawn without points, and the
		// min/max scan is skipped.
		if(bloodGlucoseInvertedList  == null || bloodGlucoseInvertedList.size() == 0){
			param.width = (int)(screenW*0.9);
			chartView.setLayoutParams(param);
			chartView.invalidate();
			return;
		}
		// min starts at 999 and max at 0, so the first glucose value scanned replaces both.
		float max = 0, min = 999;
		int len = 0;
		// len is the smaller of the list size and times; for example 7 records with times 20 give
		// len 7, and 60 records with times 50 give len 50.
		if(bloodGlucoseInvertedList.size()<times){
			len = bloodGlucoseInvertedList.size();
		}else{
			len = times;
		}
		// Only the last len entries are scanned; with size 60 and len 50, i runs from 10 to 59.
		for (int i = (bloodGlucoseInvertedList.size() - len); i < bloodGlucoseInvertedList
				.size(); i++) {
			float glucose = bloodGlucoseInvertedList.get(i).getGlucose();
			if (glucose > max) {
				max = glucose;
			}
			if (glucose < min) {
				min = glucose;
			}
		}
		// The int array derived from max and min goes to the chart through SetInfo below.
		result = CommonAlgorithmsUtil.lineCommonAlgorithms(max, min);
		// Each point takes 80 pixels, plus an 80-pixel margin. On a 1080-pixel-wide screen the
		// floor is 972, so 10 points (880) use 972 while 20 points (1680) widen the chart.
		if ((len * 80) + 80 < (screenW*0.9)) {
			param.width = (int)(screenW * 0.9);
		} else {
			param.width = (len * 80) + 80;
		}
		
		chartView.setLayoutParams(param);
		// The start index uses the size of bloodGlucoseList, which equals the size of the reversed
		// list because the handler copies every element; size 60 with len 50 gives entries 10 to
		// 59.
		chartView.SetInfo(result, bloodGlucoseInvertedList.subList(
				(bloodGlucoseList.size() - len),
				bloodGlucoseInvertedList.size()));
		chartView.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Each count button clears all highlights, highlights itself and then redraws the chart
		// with its own count.
		switch (v.getId()) {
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
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
	@Override
	public <T> void requestSuccess(T resultEntity) {
		// A result that is not a List is ignored and posts no message.
		if (resultEntity instanceof List<?>) {
			bloodGlucoseList = (List<BloodGlucoseEntity>) resultEntity;
			// Posting to viewHandler moves the view updates onto the thread that viewHandler
			// belongs to.
			viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;
		// A null entity or status code 0 shows no toast; its empty message only closes the dialog.
		if (mFailedEntity != null
				&& mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
			// The server message travels in msg.obj, and the handler shows it as a toast.
			Message msg = new Message();
			msg.what = GET_DATA_FAIL;
			msg.obj = mFailedEntity.getMessage();
			viewHandler.sendMessage(msg);
		} else {
			viewHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * It is created in a field initializer, so it binds to the looper of the thread that builds
	 * the activity, which is the main thread. Every message closes the progress dialog first.
	 */
	private Handler viewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// A new list is built each time so repeated fetches do not append to old data; a
				// null result leaves it empty, and the chart then shows no points.
				bloodGlucoseInvertedList = new ArrayList<BloodGlucoseEntity>();
				if(bloodGlucoseList != null){
					// Copying from the last index down reverses the order; for example [a, b, c]
					// becomes [c, b, a].
					for(int i=bloodGlucoseList.size()-1;i>=0;i--){
						bloodGlucoseInvertedList.add(bloodGlucoseList.get(i));
					}
				} 
				// No count button is highlighted here, so the 10-point chart appears with all four
				// buttons plain.
				showChartView(10);
				
				break;
			case GET_DATA_FAIL:
				String errMessage = (String) msg.obj;
				Toast.makeText(BloodGluceseTrendActivity.this, errMessage,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}

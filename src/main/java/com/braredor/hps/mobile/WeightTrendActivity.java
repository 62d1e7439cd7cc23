/*
 * Fetches body mass index records for the current user and plots a slice of them in
 * WeightChartView, widening the view as more points are shown. getData opens a progress dialog and
 * sends the request. requestSuccess stores the list and requestFailed picks an error message, and
 * both reach the UI only by posting to viewHandler. The handler closes the dialog, reverses
 * bmiList into bmiInvertedList and draws 10 points; the four range buttons redraw with 10, 20, 30
 * or 50.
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
import com.braredor.hps.entity.BodyMassIndexEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.mobile.common.view.WeightChartView;

import java.util.ArrayList;
import java.util.List;

public class WeightTrendActivity extends Activity implements View.OnClickListener,
		IUIBaseCallBackListener {
	private TextView tv_times1;
	private TextView tv_times2;
	private TextView tv_times3;
	private TextView tv_times4;
	private ImageView btn_back;
	private WeightChartView chartView;

	private ProgressDialog dialog;
	private IUserMeasurementDataBll userMeasurementDataBll = new UserMeasurementDataBll();
	/**
	 * bmiList is the list as delivered; bmiInvertedList is its reversed copy, rebuilt on each
	 * success message and the only list that showChartView reads.
	 */
	private List<BodyMassIndexEntity> bmiList = new ArrayList<BodyMassIndexEntity>();
	private List<BodyMassIndexEntity> bmiInvertedList = new ArrayList<BodyMassIndexEntity>();

	/**
	 * These are the what codes understood by viewHandler's switch.
	 */
	private final int GET_DATA_SUCCESS = 1;
	private final int GET_DATA_FAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weight_trend);
		initView();
		getData();
	}

	private void getData() {
		// This dialog closes only when viewHandler gets a message. A non-List success sends none.
		dialog = ShowDialogUtil.showProgressDialog(this, dialog, "");
		RqMeasurementDataParamEntity params = new RqMeasurementDataParamEntity(
				ApplicationData.userId, ApplicationData.clientGuid,
				ApplicationData.session, Const.COUNT, DateTimeConverter.getBeginTime(),
				DateTimeConverter.getEndTime());
		userMeasurementDataBll.fetchBodyMassIndex(this, params, this);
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

	private void setViewWhite() {
		tv_times1.setBackgroundResource(0);
		tv_times2.setBackgroundResource(0);
		tv_times3.setBackgroundResource(0);
		tv_times4.setBackgroundResource(0);
	}

	/**
	 * times caps how many records are drawn, and they are taken from the end of the reversed list;
	 * for example, 8 records with times 10 give len 8.
	 */
	private void showChartView(int times) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) chartView
				.getLayoutParams();
		// 取控件chartView当前的布局参数
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();// 获取屏幕宽度
		// An empty or null list only resizes the chart to 90% of the screen and redraws it,
		// without passing new data to SetInfo.
		if (bmiInvertedList == null
				|| bmiInvertedList.size() == 0) {
			param.width = (int) (screenW * 0.9);
			chartView.setLayoutParams(param); // 使设置好的布局参数应用到控件chartView
			chartView.invalidate();
			return;
		}
		int len = times;
		if (bmiInvertedList.size() < times) {
			len = bmiInvertedList.size();
		}

		int[] yLabels;
		// The seeds 0 and 999 are replaced by the first record unless its weight is at most 0 or
		// its BMI is at least 999.
		float max = 0;
		float min = 999;
		//依据体重数据自动生成表格
		for (int i = bmiInvertedList.size() - len; i < bmiInvertedList.size(); i++) {
			// The upper bound comes from getWeight and the lower from getVal, so weights 70 and 72
			// with BMI values 22.5 and 23 give labels built from 72 and 22.5.
			float w = bmiInvertedList.get(i).getWeight();
			float bmi = bmiInvertedList.get(i).getVal();
			if (w > max) {
				max = w;
			}
			if (bmi < min) {
				min = bmi;
			}
		}
		yLabels = CommonAlgorithmsUtil.lineCommonAlgorithms(max, min);

		// Width is 80 px per record plus 80. On a 1080 px screen, 20 records need 1680 px, which
		// is above 972, so 1680 is used, while 5 records (480 px) fall back to 972.
		if (len * 80 + 80 < screenW * 0.9) {
			param.width = (int) (screenW * 0.9);
		} else {
			param.width = len * 80 + 80;
		}
		// 根据图的大小计算控件大小
		chartView.setLayoutParams(param); // 使设置好的布局参数应用到控件chartView
		// bmiList and bmiInvertedList have the same size after the handler's copy, so the sublist
		// starts at the same index as the scan above.
		chartView.SetInfo(
				yLabels,
				bmiInvertedList.subList(bmiList.size() - len,
						bmiInvertedList.size()));
		chartView.invalidate();

	}

	/**
	 * This Handler is bound to the main thread's looper when the activity is built, so all view
	 * changes from the callbacks happen there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ShowDialogUtil.closeProgressDialog(dialog);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// A new list replaces the old one each time, so a repeated success does not append
				// to earlier data; a null bmiList leaves it empty.
				bmiInvertedList = new ArrayList<BodyMassIndexEntity>();
				if (bmiList != null) {
					for (int i = bmiList.size() - 1; i >= 0; i--) {
						bmiInvertedList.add(bmiList.get(i));
					}
				}
				showChartView(10);
				break;
			case GET_DATA_FAIL:
				String errMessage = (String) msg.obj;
				Toast.makeText(WeightTrendActivity.this, errMessage,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public <T> void requestSuccess(T resultEntity) {
		// A non-List result is ignored: nothing is stored and no message is sent.
		if (resultEntity instanceof List<?>) {
			bmiList = (List<BodyMassIndexEntity>) resultEntity;
			viewHandler.sendEmptyMessage(GET_DATA_SUCCESS);
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		// Anything other than a FailedEntity or null makes this cast throw ClassCastException.
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;
		if (mFailedEntity != null) {
			// Only a status other than StatusCode.SUCCESSFUL shows the server's message as a
			// toast.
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
		// Range buttons reset all highlights, mark themselves with btn_bg and redraw with their
		// own count.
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

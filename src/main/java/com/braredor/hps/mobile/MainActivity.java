/*
 * Runs the app's main screen. Readings handed to requestSuccess become tiles, a bottom summary
 * panel, a prompt text and an animated progress arc on the measurement tab. The screen also
 * handles the bottom tabs, a version-update popup, and Bluetooth on resume and on destroy. Each
 * reading is kept in its entity field. While setDataFlg marks the measurement tab as shown, a
 * message with the item's code goes to viewHandler, which fills the views and calls initMessage to
 * choose the prompt, its colour and the arc maximum. Glucose readings first go through a
 * meal-timing popup and weight readings through a height popup; each popup then sends the display
 * message and uploads the entity.
 */
package com.braredor.hps.mobile;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.AppInfoBll;
import com.braredor.hps.bll.impl.BlueToothConnectBll;
import com.braredor.hps.bll.interfaces.IAppInfoBll;
import com.braredor.hps.common.CrashHandler;
import com.braredor.hps.common.DataAnalysis;
import com.braredor.hps.common.MobSharedSdkHelper;
import com.braredor.hps.common.SharedPreferencesUtils;
import com.braredor.hps.common.StringUtils;
import com.braredor.hps.common.ThreadPoolManager;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.entity.BloodGlucoseEntity;
import com.braredor.hps.entity.BloodOxygenEntity;
import com.braredor.hps.entity.BloodPressureEntity;
import com.braredor.hps.entity.BodyMassIndexEntity;
import com.braredor.hps.entity.BodyTemperatureEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.SystemVersionEntity;
import com.braredor.hps.mobile.common.Utils;
import com.braredor.hps.mobile.common.view.RoundProgressBar;
import com.braredor.hps.mobile.fragment.MainFragment;
import com.braredor.hps.mobile.personalinfo.LoginActivity;
import com.braredor.hps.mobile.service.DLZVersionUpdateService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;

/**
 * Serves as the callback for the version check and for readings: results come in through
 * requestSuccess and server errors through requestFailed. requestFailed only posts a message.
 * requestSuccess also sets the item name header directly, so it is expected to run on the main
 * thread.
 */
public class MainActivity extends FragmentActivity implements
		IUIBaseCallBackListener {

	/**
	 * Codes 0 to 4 have three roles: viewHandler message codes, indexes into
	 * metricalInformationInfos, and values of intentType. Codes 5 and 6 open the glucose-timing
	 * and height popups, 7 handles a version result, and 999 and 1000 show the no-data panel and
	 * an error toast.
	 */
	private final int GET_BLOODGLUCOSE_SUCCESS = 0, GET_BLOODPRESSURE_SUCCESS = 1,
			GET_BLOODOXYGEN_SUCCESS = 2, GET_BODYMASSINDEX_SUCCESS = 3,
			GET_BODYTEMPERATURE_SUCCESS = 4, SET_HEIGHT_SUCCESS_MSG = 5,
			SET_GLUCOSE_TYPE_SUCCESS_MSG = 6,GET_VERSION_SUCCESS = 7, NO_DATA_MSG = 999, REQUEST_FAILED_MSG = 1000;
	private LinearLayout historyfragmentLl; // 历史记录布局
	private LinearLayout mainfragmentLl; // 测量结果布局
	private LinearLayout settingfragmentLl; // 设置布局
	private FragmentManager manager; // fragment管理器
	private MainFragment mMainFragment; // 主Fragment布局
	private LinearLayout historyinfoLinearlayout; // 历史记录按钮
	private LinearLayout measuringresultLinearlayout; // 测量结果按钮
	private LinearLayout settingLinearlayout; // 设置按钮
	private ImageView historyinfoImageview; // 历史记录图标
	private ImageView measuringresultImageview; // 测量结果图标
	private ImageView settingImageview; // 设置图标
	private TextView historyinfoTextview; // 历史记录文本
	private TextView measuringresultTextview; // 测量结果文本
	private TextView settingTextview; // 设置文本
	private LinearLayout metricalLl; // 切换测量项目点击区域
	private TextView metricalName; // 测量项目名称
	private String[] metricalInformationInfos = null; // 测量项目名称列表
	private Button linechartButton, partakeButton; // 折线图按钮，分享按钮
	private TextView temperatureTime, bloodPressureTime, bloodsugarTime,
			weightTime, oxygenTime; // 测量项目时间
	private TextView temperatureValue, bloodPressureValue, bloodsugarValue,
			weightValue, oxygenValue; // 测量项目值
	private TextView metricalNameOne, metricalNameTwo; // 底层测量项目名称
	private TextView valueOne, valueTwo, valueThree, valueFour; // 底层数据值
	private TextView monadOne, monadTwo; // 所属单位
	/**
	 * True only while the measurement tab is shown. requestSuccess stores readings either way but
	 * renders them only when this is true, and onBackPressed uses it to decide between returning
	 * to that tab and exiting.
	 */
	private boolean setDataFlg = true; // 显示主界面数据标识
	private LinearLayout temperatureLl, bloodPressureLl, bloodGlucoseLl,
			weightLl, bloodOxygenLl; // 各个检测项目点击区域
	private TextView messageOne; // 建议信息内容

	private BloodGlucoseEntity mBloodGlucoseEntity = null; // 血糖
	private BloodPressureEntity mBloodPressureEntity = null; // 血压
	private BloodOxygenEntity mBloodOxygenEntity = null; // 血氧
	private BodyTemperatureEntity mBodyTemperatureEntity = null; // 体温，耳温额温
	private BodyMassIndexEntity mBodyMassIndexEntity = null; // 体重，BMI
	private RoundProgressBar mRoundProgressBar; // 圆形进度条
	private View popview;
	private PopupWindow heightPopupwindow;
	private EditText editheightdata;

	private Button btnUpdate, btnCancel;
	private PopupWindow glucosetPopupwindow;
	/**
	 * Meal timing chosen in the glucose popup: 0 for the fasting row and 1 for the after-meal row.
	 * It is reset to 0 each time the popup opens.
	 */
	private int tempBloodGlucosePosition = 0;
	/**
	 * progress is the arc's current value, shared by initMessage, which resets it to 0, and the
	 * drawRoundProgress threads that raise it. intentType is the item currently shown; the chart
	 * button and sharing read it.
	 */
	private int progress = 0, intentType;
	/**
	 * Each drawRoundProgress call increments this on the calling thread. Because it is volatile, a
	 * running loop sees the new value and ends after its current step.
	 */
	private volatile int progressRun; // counts drawRoundProgress calls: older loops stop
	private MyButtonClickListener clickListener;
	private SystemVersionEntity systemVersionEntity = null;
	IAppInfoBll appInfoBll = new AppInfoBll();
	DLZVersionUpdateService updateService = null;
	Timer mTimer = null;
	private TextView tvUpdateDesc;
	private PopupWindow updatePop; // 更新对话框
	private LinearLayout tip_layout; // 提醒
	private CheckBox cbNoTipAgain; // 不在提示
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the platform throws
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		// Registered before anything else so that failures during the rest of setup are also
		// handled.
		CrashHandler.getInstance().init(this.getApplicationContext(), "com.braredor.hps.mobile", "com.braredor.hps.mobile.MainActivity");
		
		setContentView(R.layout.activity_main);
		// Blood pressure is the default item, so the chart button and sharing target it until
		// another reading or a selection arrives.
		intentType = GET_BLOODPRESSURE_SUCCESS;
		// The device id and the client version are stored in static ApplicationData fields before
		// any request is started from this screen.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// 获取当前设备号（设备唯一编号）
		ApplicationData.clientGuid = tm.getDeviceId();

		// 客户端系统版本
		ApplicationData.version = this.getClientVersion();
		// 获取测量项目名称列表
		metricalInformationInfos = this.getResources().getStringArray(
				R.array.metrical_information_infos);
		// initView has to come first: it creates clickListener, which initMainFragmentView then
		// attaches to the fragment's views.
		initView(); // 初始化视图view
		// This instance is replaced in initMainFragmentView by the fragment the layout placed
		// under R.id.fragment_ll. manager must be assigned before that lookup runs.
		mMainFragment = new MainFragment();
		manager = getSupportFragmentManager();
		initMainFragmentView();

		// If the push service fails to start, the error is only printed and setup continues.
		try {
			// 百度服务所需
			PushManager.startWork(this.getApplicationContext(),
					0, Utils.getMetaValue(this,
							"api_key"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The version check is skipped while the update service is already running.
		if(!Utils.isServiceRunning(this, DLZVersionUpdateService.class.getName()))
		{
			// The result arrives through requestSuccess as a SystemVersionEntity and is handled as
			// GET_VERSION_SUCCESS.
			checkVersion();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the foreground, not only the first. Bluetooth is switched on if
		// it is off, and a new connection is then started.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		
		// 蓝牙未开启时开启蓝牙
		if(!adapter.isEnabled()){
			// enable returns before the adapter has finished turning on, so the connection call
			// below can start while it is still coming up.
			adapter.enable();
		}
		
		new BlueToothConnectBll().blueToothConnect(MainActivity.this, null, false);
	}

	@Override
	protected void onDestroy() {
		// Teardown runs in one try block, so an exception in one step skips all the steps after
		// it. updateService is non-null only between onServiceConnected and onServiceDisconnected,
		// so the unbind happens only when the update service was actually connected.
		super.onDestroy();
		try {
			if (this.updateService != null) {
				this.unbindService(connection);
			}
			updateService = null;
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = null;

			// An empty userId makes the chart button open the login screen, so the next session
			// starts logged out.
			ApplicationData.userId = "";

			// Stops pooled work registered for this activity so it does not keep running after the
			// screen is gone.
			ThreadPoolManager.getInstance().cancelThreads(this, true);
			
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

			// 退出时关闭蓝牙
			if(adapter.isEnabled()){
				adapter.disable();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 两次退出
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// On the history or settings tab, Back acts as a tap on the measurement tab. On the
		// measurement tab, two presses within 2000 ms exit. For example, a press at 10000 ms shows
		// the toast and stores 10000; a press at 11500 (gap 1500) finishes the activity, while one
		// at 12500 (gap 2500) shows the toast again. Since exitTime starts at 0, the first press
		// always shows the toast.
		if (!setDataFlg) {
			clickListener.onClick(measuringresultLinearlayout);
		} else {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(MainActivity.this,
						getString(R.string.exit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}

		}
	}

	/**
	 * 获取系统版本
	 */
	private void checkVersion() {
		// The activity is passed as both the context and the callback, so the reply comes back
		// through requestSuccess or requestFailed.
		appInfoBll.checkVersion(this, this);
	}
	
	/**
	 * 获取客户端版本
	 * 
	 * @return
	 */
	public String getClientVersion() {
		// An empty string is returned if the package lookup fails, and that empty value is then
		// stored as ApplicationData.version.
		String versionname = "";
		try {
			versionname = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {

		}
		return versionname;
	}
	
	/**
	 * 显示版本更新窗口
	 * 
	 * @param isMainUpdate
	 *            是否显示“不再提示”选项
	 */
	public void showUpdatePopup(boolean isMainUpdate) {
		try {
			// Clearing the field first means a new popup is inflated on every call. Its views and
			// listeners are therefore set up fresh each time, and systemVersionEntity has to be
			// non-null before this runs.
			updatePop = null;
			if (updatePop == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popview = layoutInflater.inflate(R.layout.version_check_activity,
						findViewById(R.id.mainline));
				updatePop = new PopupWindow(popview, LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, true);
			}
			// 半透明背景
			popview.findViewById(R.id.mainline)
					.setBackgroundColor(0x50000000);
			// Focusable together with outside-touchable lets the popup take key input and close
			// when touched outside.
			updatePop.setFocusable(true);
			updatePop.setOutsideTouchable(true);

			// The popup is anchored to the activity's root layout and centred. Its texts and
			// listeners are set right after it is shown.
			updatePop.showAtLocation((View) this.findViewById(R.id.mainlay),
					Gravity.CENTER, 0, 0);

			// 获取更新描述相关信息
			tvUpdateDesc = popview
					.findViewById(R.id.tvUpdateDesc);
			tvUpdateDesc.setText(systemVersionEntity.getUpdateDesc());

			btnUpdate = popview.findViewById(R.id.btnUpdate);
			btnUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download service is bound only when external storage can be used;
					// otherwise a toast is shown and the popup stays open.
					if (Utils.IsCanUseSdCard()) {
						Intent intent = new Intent(MainActivity.this,
								DLZVersionUpdateService.class);
						// BIND_AUTO_CREATE creates the service if needed, and the download begins
						// in onServiceConnected rather than here. onDestroy unbinds it.
						bindService(intent, connection,
								Context.BIND_AUTO_CREATE);
						updatePop.dismiss();
					} else {
						Toast.makeText(MainActivity.this,
								getString(R.string.no_sdcard_msg),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			btnCancel = popview.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updatePop.dismiss();

				}
			});

			// 主页面的升级特殊处理
			tip_layout = popview.findViewById(R.id.tip_layout);
			// Only the main-screen check shows the option to stop future prompts.
			if (isMainUpdate) {
				tip_layout.setVisibility(View.VISIBLE);
				cbNoTipAgain = popview.findViewById(R.id.cbNoPrompt);
				// The stored flag is the inverse of the box: checking it writes false, and
				// GET_VERSION_SUCCESS then skips the popup on later launches. Unchecking it writes
				// true again.
				cbNoTipAgain.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cbNoTipAgain.isChecked()) {
							SharedPreferencesUtils.setBooleanValue(MainActivity.this,
									"UPDATE_PROMPT_SHOW", false);
						} else {
							SharedPreferencesUtils.setBooleanValue(MainActivity.this,
									"UPDATE_PROMPT_SHOW", true);
						}
					}
				});
			} else {
				tip_layout.setVisibility(View.GONE);
			}

			// A tap anywhere on the popup's root view closes it without updating.
			popview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updatePop.dismiss();
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On connect, the download starts from the update URL of the last version result, so
	 * systemVersionEntity must already be set. updateService doubles as the flag onDestroy uses to
	 * decide whether to unbind.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			updateService = ((DLZVersionUpdateService.MyBinder) service)
					.getService();
			updateService.updateStart(systemVersionEntity.getUpdateUrl());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			updateService = null;
		}
	};

	/**
	 * Looks up the three bottom tabs and their three content areas, and routes all tab taps
	 * through one shared MyButtonClickListener that dispatches by view id.
	 */
	private void initView() {
		// 底下布局
		historyfragmentLl = findViewById(R.id.historyfragment_ll);
		mainfragmentLl = findViewById(R.id.mainfragment_ll);
		settingfragmentLl = findViewById(R.id.settingfragment_ll);
		// 底下选项卡
		historyinfoLinearlayout = findViewById(R.id.historyinfo_linearlayout);
		measuringresultLinearlayout = findViewById(R.id.measuringresult_linearlayout);
		settingLinearlayout = findViewById(R.id.setting_linearlayout);
		// 底下选项卡图片
		historyinfoImageview = findViewById(R.id.historyinfo_imageview);
		measuringresultImageview = findViewById(R.id.measuringresult_imageview);
		settingImageview = findViewById(R.id.setting_imageview);
		// 底下选项卡文本内容
		historyinfoTextview = findViewById(R.id.historyinfo_textview);
		measuringresultTextview = findViewById(R.id.measuringresult_textview);
		settingTextview = findViewById(R.id.setting_textview);
		// 界面点击事件
		clickListener = new MyButtonClickListener();
		// 添加点击事件
		historyinfoLinearlayout.setOnClickListener(clickListener);
		measuringresultLinearlayout.setOnClickListener(clickListener);
		settingLinearlayout.setOnClickListener(clickListener);

	}

	private void initMainFragmentView() {
		// Every view below is read through getView(), so the fragment's view must already exist
		// when this runs from onCreate. Once the views are bound, the method clears every field
		// with initData and runs the arc up to a full circle.
		mMainFragment = (MainFragment) manager
				.findFragmentById(R.id.fragment_ll);
		// 点击切换测量项目
		metricalLl = mMainFragment.getView().findViewById(
				R.id.metrical_ll);
		mRoundProgressBar = mMainFragment.getView()
				.findViewById(R.id.roundProgressBar);
		metricalName = mMainFragment.getView().findViewById(
				R.id.metrical_name);
		// 点击事件
		metricalLl.setOnClickListener(clickListener);
		// 加载测量项目值
		metricalNameOne = mMainFragment.getView().findViewById(
				R.id.metrical_name_one);
		metricalNameTwo = mMainFragment.getView().findViewById(
				R.id.metrical_name_two);
		valueOne = mMainFragment.getView().findViewById(
				R.id.value_one);
		valueTwo = mMainFragment.getView().findViewById(
				R.id.value_two);
		valueThree = mMainFragment.getView().findViewById(
				R.id.value_three);
		valueFour = mMainFragment.getView().findViewById(
				R.id.value_four);
		monadOne = mMainFragment.getView().findViewById(
				R.id.monad_one);
		monadTwo = mMainFragment.getView().findViewById(
				R.id.monad_two);

		temperatureTime = mMainFragment.getView().findViewById(
				R.id.temperature_time);
		temperatureValue = mMainFragment.getView().findViewById(
				R.id.temperature_value);
		bloodPressureTime = mMainFragment.getView().findViewById(
				R.id.blood_pressure_time);
		bloodPressureValue = mMainFragment.getView().findViewById(
				R.id.blood_pressure_value);
		bloodsugarTime = mMainFragment.getView().findViewById(
				R.id.bloodsugar_time);
		bloodsugarValue = mMainFragment.getView().findViewById(
				R.id.bloodsugar_value);
		weightTime = mMainFragment.getView().findViewById(
				R.id.weight_time);
		weightValue = mMainFragment.getView().findViewById(
				R.id.weight_value);
		oxygenTime = mMainFragment.getView().findViewById(
				R.id.oxygen_time);
		oxygenValue = mMainFragment.getView().findViewById(
				R.id.oxygen_value);

		messageOne = mMainFragment.getView().findViewById(
				R.id.message_one);
		// 让textview的文本获取焦点
		messageOne.setSelected(true);

		temperatureLl = mMainFragment.getView().findViewById(
				R.id.temperature_ll);
		bloodPressureLl = mMainFragment.getView().findViewById(
				R.id.blood_pressure_ll);
		bloodGlucoseLl = mMainFragment.getView().findViewById(
				R.id.blood_glucose_ll);
		weightLl = mMainFragment.getView().findViewById(
				R.id.weight_ll);
		bloodOxygenLl = mMainFragment.getView().findViewById(
				R.id.blood_oxygen_ll);

		linechartButton = mMainFragment.getView().findViewById(
				R.id.linechart_button);
		partakeButton = mMainFragment.getView().findViewById(
				R.id.partake_button);

		// The five tiles and the chart and share buttons share the same listener as the tabs,
		// which tells them apart by view id.
		bloodPressureLl.setOnClickListener(clickListener);
		bloodGlucoseLl.setOnClickListener(clickListener);
		temperatureLl.setOnClickListener(clickListener);
		weightLl.setOnClickListener(clickListener);
		bloodOxygenLl.setOnClickListener(clickListener);
		linechartButton.setOnClickListener(clickListener);
		partakeButton.setOnClickListener(clickListener);
		// 设置数据
		initData();
		// 加载测量项目进度
		drawRoundProgress(100);

	}

	/**
	 * 在后台线程中逐步绘制圆形进度，直到超过最大值
	 * 
	 * @param max
	 */
	private void drawRoundProgress(final int max) {
		try {
			// This token ties the thread to the current call. A later call increments progressRun,
			// so this loop's check fails and it stops, leaving the newest loop as the only one
			// driving the bar. For example, with max 80 from 0, a loop sets 3 through 78 and then
			// 81, which is 27 steps.
			final int ownRun = ++progressRun;
			// The counting runs on a new plain thread so the 100 ms pauses do not block the main
			// thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The step of 3 does not land on max, so the loop overshoots. From 0 with max
					// 100 it sets 3, 6, ... 99, then 102, which is 34 steps, about 3.4 seconds.
					// A loop still running stops once a newer reading starts its own.
					while (progress <= max && ownRun == progressRun) {
						progress += 3;
						System.out.println(progress);
						mRoundProgressBar.setProgress(progress);
						try {
							// The pause sets the pace of the animation: each step of 3 takes about
							// 100 ms.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主界面清除数据,默认数据
	 */
	private void initData() {
		// Resets the screen to its empty state: all five tile rows are blanked, the bottom panel
		// shows the no-data text, and every stored reading is dropped.
		temperatureTime.setText("");
		temperatureValue.setText("");
		bloodPressureTime.setText("");
		bloodPressureValue.setText("");
		bloodsugarTime.setText("");
		bloodsugarValue.setText("");
		weightTime.setText("");
		weightValue.setText("");
		oxygenTime.setText("");
		oxygenValue.setText("");
		// 底层
		metricalNameOne.setText(getString(R.string.no_data));
		metricalNameTwo.setText("");
		valueOne.setText("");
		valueTwo.setText("");
		valueThree.setText("");
		valueFour.setText("");
		monadOne.setText("");
		monadTwo.setText("");
		// 提示消息
		messageOne.setText(getString(R.string.no_test_data));

		// With the entities null, tile taps open nothing, because each tap is guarded by a null
		// check. The handler branches show the no-data panel and sharing falls back to its default
		// text.
		mBloodGlucoseEntity = null; // 血糖
		mBloodPressureEntity = null; // 血压
		mBloodOxygenEntity = null; // 血氧
		mBodyTemperatureEntity = null; // 体温
		mBodyMassIndexEntity = null; // 体重，BMI
	}

	// 没有测量数据
	private void showNoData() {
		// 底层
		metricalNameOne.setText(getString(R.string.no_data));
		// Unlike initData, this keeps the tile rows and stored readings and blanks only the bottom
		// panel. Only texts change, so views hidden by an earlier reading stay hidden.
		metricalNameTwo.setText("");
		valueOne.setText("");
		valueTwo.setText("");
		valueThree.setText("");
		valueFour.setText("");
		monadOne.setText("");
		monadTwo.setText("");
		// 提示消息
		messageOne.setTextColor(getResources().getColor(R.color.color_2c2b2b));
		messageOne.setText(getString(R.string.no_test_data));
	}

	/**
	 * 初始化消息
	 * 
	 * @param kinds
	 *            测量项目
	 * @param type
	 *            分析结果
	 */
	private void initMessage(int kinds, int type) {
		// The colour is reset before the cases run, and each case only turns it red when a value
		// is out of range. Any exception, such as a missing entity, replaces the message with
		// prompt27.
		messageOne.setTextColor(getResources().getColor(R.color.color_2c2b2b));
		try {
			// The new arc starts from 0 for each reading. The drawRoundProgress call in the
			// matching case also stops any arc still running.
			progress = 0;
			switch (kinds) {
			// 血糖
			case GET_BLOODGLUCOSE_SUCCESS:
				// For glucose, type is the BloodGlucoseAnalysis result stored by the timing popup.
				// Values 0 to 3 set the text and arc maximum. Any other value keeps the previous
				// text, which is then also saved as the prompt below.
				switch (type) {
				case 0:
					drawRoundProgress(100);
					messageOne.setText(getString(R.string.prompt2));
					break;
				case 1:
					drawRoundProgress(90);
					messageOne.setText(getString(R.string.prompt1));
					break;
				case 2:
					drawRoundProgress(60);
					messageOne.setText(getString(R.string.prompt4));
					break;
				case 3:
					drawRoundProgress(70);
					messageOne.setText(getString(R.string.prompt3));
					break;
				}

				if (!DataAnalysis.isBloodGlucoseNormal(
						mBloodGlucoseEntity.getGlucose(),
						mBloodGlucoseEntity.getBfMeal()))
					messageOne.setTextColor(Color.RED);
				// The final text, including its colour decision, is stored on the entity, so it
				// travels with the entity to the detail screen.
				mBloodGlucoseEntity.setPrompt(messageOne.getText().toString());
				break;
			// 血压
			case GET_BLOODPRESSURE_SUCCESS:
				// Blood pressure ignores the type argument and classifies again from the high and
				// low values. Codes 8 and 3 share one text, and so do 7 and 4.
				switch (DataAnalysis.getBloodPressurePrompt(
						mBloodPressureEntity.getHighValue(),
						mBloodPressureEntity.getLowValue())) {
				case 0:
					drawRoundProgress(80);
					messageOne.setText(getString(R.string.prompt17));
					break;
				case 1:
					drawRoundProgress(100);
					messageOne.setText(getString(R.string.prompt18));
					break;
				case 2:
					drawRoundProgress(95);
					messageOne.setText(getString(R.string.prompt19));
					break;
				case 8:
				case 3:
					drawRoundProgress(80);
					messageOne.setText(getString(R.string.prompt20));
					break;
				case 7:
				case 4:
					drawRoundProgress(70);
					messageOne.setText(getString(R.string.prompt21));
					break;
				case 5:
					drawRoundProgress(60);
					messageOne.setText(getString(R.string.prompt22));
					break;
				case 6:
					drawRoundProgress(70);
					messageOne.setText(getString(R.string.prompt23));
					break;
				case 9:
					drawRoundProgress(50);
					messageOne.setText(getString(R.string.prompt24));
					break;
				}

				// A pulse remark is appended to the pressure text, and only results 0 and 1 add
				// one.
				switch (DataAnalysis.getRatePrompt(mBloodPressureEntity
						.getRate())) {
				case 0:
					messageOne.append(getString(R.string.prompt25));
					break;
				case 1:
					messageOne.append(getString(R.string.prompt26));
					break;
				}
				// Any one of the three checks (high, low or pulse) turns the whole message red.
				if (!DataAnalysis.isHighPressureNormal(mBloodPressureEntity
						.getHighValue()))
					messageOne.setTextColor(Color.RED);
				if (!DataAnalysis.isLowPressureNormal(mBloodPressureEntity
						.getLowValue()))
					messageOne.setTextColor(Color.RED);

				if (!DataAnalysis.isPulseRateNormal(mBloodPressureEntity
						.getRate()))
					messageOne.setTextColor(Color.RED);
				mBloodPressureEntity
						.setPrompt(messageOne.getText().toString());
				break;
			// 血氧
			case GET_BLOODOXYGEN_SUCCESS:
				switch (type) {
				case 0:
					drawRoundProgress(100);
					messageOne.setText(getString(R.string.prompt8));
					break;
				case 1:
					drawRoundProgress(85);
					messageOne.setText(getString(R.string.prompt7));
					break;
				case 2:
					drawRoundProgress(70);
					messageOne.setText(getString(R.string.prompt6));
					break;
				case 3:
					drawRoundProgress(60);
					messageOne.setText(getString(R.string.prompt5));
					break;
				}

				if (!DataAnalysis
						.isBloodOxygenNormal(mBloodOxygenEntity.getOxygen()))
					messageOne.setTextColor(Color.RED);
				mBloodOxygenEntity
						.setPrompt(messageOne.getText().toString());
				break;
			// BMI
			case GET_BODYMASSINDEX_SUCCESS:
				// Results 3, 4 and 5 share one text and differ only in how far the arc goes: 80,
				// 70 and 60.
				switch (type) {
				case 0:
					drawRoundProgress(100);
					messageOne.setText(getString(R.string.prompt10));
					break;
				case 1:
					drawRoundProgress(80);
					messageOne.setText(getString(R.string.prompt9));
					break;
				case 2:
					drawRoundProgress(90);
					messageOne.setText(getString(R.string.prompt11));
					break;
				case 3:
					drawRoundProgress(80);
					messageOne.setText(getString(R.string.prompt12));
					break;
				case 4:
					drawRoundProgress(70);
					messageOne.setText(getString(R.string.prompt12));
					break;
				case 5:
					drawRoundProgress(60);
					messageOne.setText(getString(R.string.prompt12));
					break;
				}
				if (!DataAnalysis.isBmiNormal(mBodyMassIndexEntity.getHeight(),
						mBodyMassIndexEntity.getWeight()))
					messageOne.setTextColor(Color.RED);
				mBodyMassIndexEntity.setPrompt(messageOne.getText()
						.toString());
				break;
			// 体温
			case GET_BODYTEMPERATURE_SUCCESS:
				switch (type) {
				case 0:
					drawRoundProgress(100);
					messageOne.setText(getString(R.string.prompt14));
					break;
				case 1:
					drawRoundProgress(80);
					messageOne.setText(getString(R.string.prompt13));
					break;
				case 2:
					drawRoundProgress(80);
					messageOne.setText(getString(R.string.prompt15));
					break;
				case 3:
					drawRoundProgress(70);
					messageOne.setText(getString(R.string.prompt16));
					break;
				}
				// The fixed age matches the one used in the handler, so the prompt type and the
				// colour check assess the same case.
				int age = 20;
				if (!DataAnalysis.isForeheadTemperatureNormal(
						mBodyTemperatureEntity.getVal(), age))
					messageOne.setTextColor(Color.RED);
				mBodyTemperatureEntity.setPrompt(messageOne
						.getText().toString());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			messageOne.setText(getString(R.string.prompt27));
		}
	}

	/**
	 * Opens after a weight reading arrives, asking for height in centimetres. OK and a tap on the
	 * popup's background both accept the value, while Back closes the popup without showing or
	 * uploading the reading.
	 */
	public void setHeightData() {
		try {
			// Clearing the field means a fresh popup is inflated on every call, so the text field
			// always starts with the layout's own content.
			heightPopupwindow = null;
			if (heightPopupwindow == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popview = layoutInflater.inflate(R.layout.importheight,
						findViewById(R.id.setheightlay));
				heightPopupwindow = new PopupWindow(popview,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
			}
			heightPopupwindow.setFocusable(true);
			heightPopupwindow.setOutsideTouchable(true);

			heightPopupwindow.showAtLocation((View) this.findViewById(R.id.mainlay),
					Gravity.CENTER, 0, 0);

			editheightdata = popview.findViewById(R.id.editheightdata);
			LinearLayout mLinearLayout = popview
					.findViewById(R.id.setheightlay);
			// Key events reach only a focused view. Without these two calls, the Back listener
			// below would never fire while the popup holds focus.
			mLinearLayout.setFocusable(true);
			mLinearLayout.setFocusableInTouchMode(true);
			mLinearLayout.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							heightPopupwindow.dismiss();
							return true;
						}
					}
					return false;
				}
			});

			btnUpdate = popview.findViewById(R.id.btnok);
			btnUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tempEditheightdata = editheightdata.getText()
							.toString();
					// An empty field shows a prompt and keeps the popup open for another try.
					if (tempEditheightdata == null
							|| tempEditheightdata.equals("")) {
						Toast.makeText(MainActivity.this,
								getString(R.string.set_height_info),
								Toast.LENGTH_SHORT).show();
					} else {
						float mHeight;
						try {
							mHeight = Float.parseFloat(tempEditheightdata);
						} catch (NumberFormatException e) {
							// Not a number, such as "." alone: asked again, as for an empty field.
							Toast.makeText(MainActivity.this,
									getString(R.string.set_height_info),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Centimetres are stored as metres, which the BMI formula expects: 170
						// becomes 1.7. With a weight of 65, the handler computes 65 / 2.89 =
						// 22.49.
						mBodyMassIndexEntity.setHeight(mHeight / 100);
						Message msg = new Message();
						msg.what = GET_BODYMASSINDEX_SUCCESS;
						// sendMessage and post share the main queue in order, so the display
						// message, which stores the BMI with setVal, is handled before the upload
						// runs.
						viewHandler.sendMessage(msg);
						heightPopupwindow.dismiss();
						// Uploaded after the display message has set the BMI (setVal).
						viewHandler.post(new Runnable() {
							public void run() {
								new BlueToothConnectBll().saveUserBaseHealthInfo(MainActivity.this, mBodyMassIndexEntity);
							}
						});
					}
				}
			});
			// Tapping the popup's background goes through the same checks and steps as the OK
			// button.
			popview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String tempEditheightdata = editheightdata.getText()
							.toString();
					if (tempEditheightdata == null
							|| tempEditheightdata.equals("")) {
						Toast.makeText(MainActivity.this,
								getString(R.string.set_height_info),
								Toast.LENGTH_SHORT).show();
					} else {
						float mHeight;
						try {
							mHeight = Float.parseFloat(tempEditheightdata);
						} catch (NumberFormatException e) {
							Toast.makeText(MainActivity.this,
									getString(R.string.set_height_info),
									Toast.LENGTH_SHORT).show();
							return;
						}
						mBodyMassIndexEntity.setHeight(mHeight / 100);
						Message msg = new Message();
						msg.what = GET_BODYMASSINDEX_SUCCESS;
						viewHandler.sendMessage(msg);
						heightPopupwindow.dismiss();
						// Uploaded after the display message has set the BMI (setVal).
						viewHandler.post(new Runnable() {
							public void run() {
								new BlueToothConnectBll().saveUserBaseHealthInfo(MainActivity.this, mBodyMassIndexEntity);
							}
						});
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens after a glucose reading arrives and asks whether it was fasting or after a meal. OK
	 * and a tap on the background both rate, show and upload the reading; Back rates and shows it
	 * without uploading.
	 */
	public void setGlucosetTypeData() {
		try {
			glucosetPopupwindow = null;
			if (glucosetPopupwindow == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popview = layoutInflater.inflate(R.layout.bsmeasureselection,
						findViewById(R.id.bsmeasureselectionlay));
				glucosetPopupwindow = new PopupWindow(popview,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
			}
			glucosetPopupwindow.setFocusable(true);
			glucosetPopupwindow.setOutsideTouchable(true);
			glucosetPopupwindow.showAtLocation((View) this.findViewById(R.id.mainlay),
					Gravity.CENTER, 0, 0);
			// Fasting is the default each time the popup opens, even though no check mark is
			// changed here.
			tempBloodGlucosePosition = 0;

			LinearLayout mLinearLayout = popview
					.findViewById(R.id.bsmeasureselectionlay);
			mLinearLayout.setFocusable(true);
			mLinearLayout.setFocusableInTouchMode(true);
			mLinearLayout.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							// Back keeps the received reading and rates it with the timing shown,
							// fasting unless a row was tapped, but does not upload it.
							mBloodGlucoseEntity.setIsGlucoseNormal(DataAnalysis.BloodGlucoseAnalysis(
									mBloodGlucoseEntity.getGlucose(), tempBloodGlucosePosition));
							mBloodGlucoseEntity.setBfMeal(tempBloodGlucosePosition);

							Message msg = new Message();
							msg.what = GET_BLOODGLUCOSE_SUCCESS;
							viewHandler.sendMessage(msg);
							glucosetPopupwindow.dismiss();
							return true;
						}
					}
					return false;
				}
			});
			// 图形签按钮
			final ImageView checkedEmptystomach = popview
					.findViewById(R.id.checkedemptystomach);
			final ImageView checkedTwohours = popview
					.findViewById(R.id.checkedtwohours);

			// 空腹点击事件
			RelativeLayout emptystomachRl = popview
					.findViewById(R.id.emptystomachrl);
			// Each row sets the timing and shows its own check mark while hiding the other, so
			// only one mark is ever visible.
			emptystomachRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempBloodGlucosePosition = 0;
					checkedEmptystomach.setVisibility(View.VISIBLE);
					checkedTwohours.setVisibility(View.GONE);
				}
			});

			// 餐后点击事件
			RelativeLayout twohoursRl = popview
					.findViewById(R.id.twohoursrl);
			twohoursRl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tempBloodGlucosePosition = 1;
					checkedTwohours.setVisibility(View.VISIBLE);
					checkedEmptystomach.setVisibility(View.GONE);
				}
			});
			btnUpdate = popview.findViewById(R.id.btnok);
			btnUpdate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The rating depends on both the glucose value and the timing. The handler
					// passes it to initMessage, which acts on values 0 to 3.
					int result = DataAnalysis.BloodGlucoseAnalysis(
							mBloodGlucoseEntity.getGlucose(), tempBloodGlucosePosition);
					mBloodGlucoseEntity.setIsGlucoseNormal(result);
					mBloodGlucoseEntity.setBfMeal(tempBloodGlucosePosition);

					Message msg = new Message();
					msg.what = GET_BLOODGLUCOSE_SUCCESS;
					viewHandler.sendMessage(msg);
					glucosetPopupwindow.dismiss();
					// Called directly here, the upload starts before the queued display message is
					// handled. The weight path instead posts its upload after the display step.
					new BlueToothConnectBll().saveBloodGlucoseInfo(MainActivity.this, mBloodGlucoseEntity);
				}
			});
			popview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int result = DataAnalysis.BloodGlucoseAnalysis(
							mBloodGlucoseEntity.getGlucose(), tempBloodGlucosePosition);
					mBloodGlucoseEntity.setIsGlucoseNormal(result);
					mBloodGlucoseEntity.setBfMeal(tempBloodGlucosePosition);

					Message msg = new Message();
					msg.what = GET_BLOODGLUCOSE_SUCCESS;
					viewHandler.sendMessage(msg);
					glucosetPopupwindow.dismiss();
					new BlueToothConnectBll().saveBloodGlucoseInfo(MainActivity.this, mBloodGlucoseEntity);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 将float型数据转化为字符串型，并保留两位小数
	 * 
	 * @param value
	 * @return
	 */
	private String floatToString(float value) {
		// Rounds to two decimals with US symbols, so the decimal point is always a dot and
		// parseDouble accepts it whatever the device locale. Going through double then drops the
		// extra trailing zeros: 36.5 prints as "36.5", 5 as "5.0", and 22.4913 as "22.49".
		DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return String.valueOf(Double.parseDouble(df.format(value)));
	}

	/**
	 * 开启分享功能
	 */
	private void openSharePanel() {
		// The text follows the item selected by intentType. When that item has no reading yet, the
		// fixed default text from resources is shared instead.
		String shareMessage = getSharemessage();
		if (!StringUtils.isNotEmpty(shareMessage)) {
			shareMessage = getString(R.string.sharemessage2);
		}

		// 打开分享面板分享
		MobSharedSdkHelper.getInstance().defaultShared(
				this,
				getString(R.string.sharemessage1),
				"http://www.share.example/app",
				shareMessage,
				"",
				"http://static.share.example/client/logo/logo.jpg",
				getString(R.string.app_name),
				"http://www.homepage.example/homepage.aspx", "", false,
				new String[] { "http://www.share.example/app" });
	}

	/**
	 * 获取要分享的信息
	 * 
	 * @return
	 */
	private String getSharemessage() {
		// Builds the text from the current item's stored entity, using label resources followed by
		// each value and its unit sign.
		String result = "";
		switch (intentType) {
		// 血糖
		case GET_BLOODGLUCOSE_SUCCESS:
			if (mBloodGlucoseEntity != null) {
				result = getString(R.string.message5);
				result += mBloodGlucoseEntity.getGlucose() + getString(R.string.sign3);
			}
			break;
		// 血压
		case GET_BLOODPRESSURE_SUCCESS:
			if (mBloodPressureEntity != null) {
				result += getString(R.string.message1);
				result += mBloodPressureEntity.getHighValue()
						+ getString(R.string.sign1);
				result += getString(R.string.message2);
				result += mBloodPressureEntity.getLowValue()
						+ getString(R.string.sign1);
				result += getString(R.string.message3);
				result += mBloodPressureEntity.getRate() + getString(R.string.sign2);
			}
			break;
		// 血氧
		case GET_BLOODOXYGEN_SUCCESS:
			if (mBloodOxygenEntity != null) {
				result += getString(R.string.message11);
				result += String.valueOf(mBloodOxygenEntity.getOxygen())
						+ getString(R.string.sign7);
				result += getString(R.string.message3)
						+ mBloodOxygenEntity.getRate() + getString(R.string.sign2);
			}
			break;
		// 体重，BMI
		case GET_BODYMASSINDEX_SUCCESS:
			if (mBodyMassIndexEntity != null) {
				// BMI is calculated again from weight and height in metres, using the same formula
				// as the handler: 65 / (1.7 × 1.7) gives "22.49".
				float bmi = mBodyMassIndexEntity.getWeight()
						/ (mBodyMassIndexEntity.getHeight() * mBodyMassIndexEntity
								.getHeight());
				result += getString(R.string.message8);
				result += String.valueOf(mBodyMassIndexEntity.getWeight())
						+ getString(R.string.sign6);
				result += getString(R.string.message10) + floatToString(bmi);
			}
			break;
		// 体温
		case GET_BODYTEMPERATURE_SUCCESS:
			if (mBodyTemperatureEntity != null) {
				result += getString(R.string.message6);
				result += floatToString(mBodyTemperatureEntity.getVal())
						+ getString(R.string.sign4);
			}
			break;
		default:
			// Codes outside 0 to 4 return null, and a known type with no entity returns "".
			// openSharePanel replaces either with a default text.
			result = null;
			break;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the item picker opened from the header area. Its "num" extra serves as
		// both the name index and the message code, so it must be a valid index of the name array.
		// A missing extra reads as 0, which selects glucose.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bd = data.getExtras();
			if (bd != null) {
				intentType = bd.getInt("num");
				metricalName.setText(metricalInformationInfos[intentType]);
				Message msg = new Message();
				msg.what = intentType;
				viewHandler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	// 更新视图句柄
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 血糖
			case GET_BLOODGLUCOSE_SUCCESS:
				// intentType is set before the null check, so choosing an item with no reading
				// still makes the chart and sharing follow that item.
				intentType = GET_BLOODGLUCOSE_SUCCESS;
				try {
					if (mBloodGlucoseEntity == null) {
						// This break leaves the outer switch from inside the try, so the rest of
						// the branch is skipped.
						showNoData();
						break;
					}

					// Glucose is kept in mmol/L, so it is shown as stored. getSharemessage shows it
					// without rounding to two places.
					String tempBloodGlucoseValue = floatToString(mBloodGlucoseEntity.getGlucose());

					bloodsugarTime.setText(mBloodGlucoseEntity.getDate());
					bloodsugarValue.setText(tempBloodGlucoseValue
							+ getString(R.string.sign3));
					metricalNameOne.setText(getString(R.string.bloodsugar));
					// Glucose uses only the first value and unit, so the second name, value slots
					// and unit are hidden. Other items make visible again the ones they use.
					metricalNameTwo.setVisibility(View.GONE);
					valueOne.setText(tempBloodGlucoseValue);
					valueTwo.setVisibility(View.GONE);
					valueThree.setVisibility(View.GONE);
					valueFour.setVisibility(View.GONE);
					monadOne.setText(getString(R.string.sign3));
					monadTwo.setVisibility(View.GONE);
					// Only a rating of -1 or more reaches initMessage, and initMessage acts only
					// on 0 to 3. A lower value leaves the previous prompt and arc in place.
					if (mBloodGlucoseEntity.getIsGlucoseNormal() >= -1)
						initMessage(GET_BLOODGLUCOSE_SUCCESS,
								mBloodGlucoseEntity.getIsGlucoseNormal());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// 血压
			case GET_BLOODPRESSURE_SUCCESS:
				intentType = GET_BLOODPRESSURE_SUCCESS;
				try {
					if (mBloodPressureEntity == null) {
						showNoData();
						break;
					}

					String tempHighValue = String.valueOf(mBloodPressureEntity
							.getHighValue());
					String tempLowValue = String.valueOf(mBloodPressureEntity
							.getLowValue());
					String tempRateValue = String.valueOf(mBloodPressureEntity
							.getRate());

					bloodPressureTime.setText(mBloodPressureEntity.getDate());
					// The tile line reads high / low, then the pressure unit, a separator, the
					// pulse and the pulse unit.
					bloodPressureValue.setText(tempHighValue + " / "
							+ tempLowValue + getString(R.string.sign1)
							+ getString(R.string.sign0) + tempRateValue
							+ getString(R.string.sign2));

					metricalNameOne.setText(getString(R.string.bloodpressure));
					metricalNameTwo.setVisibility(View.VISIBLE);
					metricalNameTwo.setText(getString(R.string.heartrate));
					valueOne.setText(tempHighValue);
					valueTwo.setVisibility(View.VISIBLE);
					valueTwo.setText("/");
					valueThree.setVisibility(View.VISIBLE);
					valueThree.setText(tempLowValue);
					valueFour.setVisibility(View.VISIBLE);
					valueFour.setText(tempRateValue);
					monadOne.setText(getString(R.string.sign1));
					monadTwo.setVisibility(View.VISIBLE);
					monadTwo.setText(getString(R.string.sign2));
					// The stored synthesis only decides whether initMessage is called; the
					// pressure branch there classifies again from the raw values.
					if (mBloodPressureEntity.getSynthesize() >= -1)
						initMessage(GET_BLOODPRESSURE_SUCCESS,
								mBloodPressureEntity.getSynthesize());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// 血氧
			case GET_BLOODOXYGEN_SUCCESS:
				intentType = GET_BLOODOXYGEN_SUCCESS;
				try {
					if (mBloodOxygenEntity == null) {
						showNoData();
						break;
					}

					String tempBloodOxygenValue = floatToString(mBloodOxygenEntity.getOxygen());

					String tempBloodOxygenRateValue = String
							.valueOf(mBloodOxygenEntity.getRate());

					oxygenTime.setText(mBloodOxygenEntity.getDate());
					oxygenValue.setText(tempBloodOxygenValue
							+ getString(R.string.sign7)
							+ getString(R.string.sign0)
							+ tempBloodOxygenRateValue
							+ getString(R.string.sign2));
					metricalNameOne.setText(getString(R.string.oxygen));
					metricalNameTwo.setVisibility(View.VISIBLE);
					metricalNameTwo.setText(getString(R.string.heartrate));
					valueOne.setText(tempBloodOxygenValue);
					valueTwo.setVisibility(View.GONE);
					valueThree.setVisibility(View.GONE);
					valueFour.setVisibility(View.VISIBLE);
					valueFour.setText(tempBloodOxygenRateValue);
					monadOne.setText(getString(R.string.sign7));
					monadTwo.setVisibility(View.VISIBLE);
					monadTwo.setText(getString(R.string.sign2));
					if (mBloodOxygenEntity.getIsOxygenNormal() >= -1)
						initMessage(GET_BLOODOXYGEN_SUCCESS,
								mBloodOxygenEntity.getIsOxygenNormal());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// 体重，bmi
			case GET_BODYMASSINDEX_SUCCESS:
				intentType = GET_BODYMASSINDEX_SUCCESS;
				try {
					if (mBodyMassIndexEntity == null) {
						showNoData();
						break;
					}

					// BMI and temperature have no gate, unlike the three items above: initMessage
					// always runs with the freshly computed analysis.
					String tempWeightValue = floatToString(mBodyMassIndexEntity.getWeight());

					float bmi = mBodyMassIndexEntity.getWeight()
							/ (mBodyMassIndexEntity.getHeight() * mBodyMassIndexEntity
									.getHeight());
					String tempBmiValue = floatToString(bmi);
					// The BMI is stored on the entity here, which is why setHeightData posts its
					// upload behind this message.
					mBodyMassIndexEntity.setVal(bmi);
					weightTime.setText(mBodyMassIndexEntity.getDate());
					weightValue.setText(tempWeightValue
							+ getString(R.string.sign6)
							+ getString(R.string.sign0) + tempBmiValue
							+ getString(R.string.sign8));
					metricalNameOne.setText(getString(R.string.weight));
					metricalNameTwo.setVisibility(View.VISIBLE);
					metricalNameTwo.setText(getString(R.string.bmi));
					valueOne.setText(tempWeightValue);
					valueTwo.setVisibility(View.GONE);
					valueThree.setVisibility(View.GONE);
					valueFour.setVisibility(View.VISIBLE);
					valueFour.setText(tempBmiValue);
					monadOne.setText(getString(R.string.sign6));
					monadTwo.setVisibility(View.GONE);
					int bmiType = DataAnalysis.BMIAnalysis(
							mBodyMassIndexEntity.getHeight(),
							mBodyMassIndexEntity.getWeight(),1);
					initMessage(GET_BODYMASSINDEX_SUCCESS, bmiType);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// 体温
			case GET_BODYTEMPERATURE_SUCCESS:
				intentType = GET_BODYTEMPERATURE_SUCCESS;
				try {
					if (mBodyTemperatureEntity == null) {
						showNoData();
						break;
					}

					String tempTemperatureValue = floatToString(
							mBodyTemperatureEntity.getVal());

					temperatureTime.setText(mBodyTemperatureEntity.getDate());
					temperatureValue.setText(tempTemperatureValue
							+ getString(R.string.sign4));
					metricalNameOne.setText(getString(R.string.temperature));
					metricalNameTwo.setVisibility(View.GONE);
					valueOne.setText(tempTemperatureValue);
					valueTwo.setVisibility(View.GONE);
					valueThree.setVisibility(View.GONE);
					valueFour.setVisibility(View.GONE);
					monadOne.setText(getString(R.string.sign4));
					monadTwo.setVisibility(View.GONE);
					// 固定年龄
					int age = 20;
					// The rating is computed here at display time and not stored; initMessage uses
					// it to choose the text and the arc maximum.
					int temperatureType = DataAnalysis.ForeheadTemperatureAnalysis(
							mBodyTemperatureEntity.getVal(), age);
					initMessage(GET_BODYTEMPERATURE_SUCCESS, temperatureType);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SET_HEIGHT_SUCCESS_MSG:
				try {
					// These two cases open the popups; the popups later send the display message
					// for their item.
					setHeightData();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SET_GLUCOSE_TYPE_SUCCESS_MSG:
				try {
					setGlucosetTypeData();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case NO_DATA_MSG:
				showNoData();
				break;
			case REQUEST_FAILED_MSG:
				// The text is the server message placed in obj by requestFailed.
				Toast.makeText(MainActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case GET_VERSION_SUCCESS:
				// The popup appears only when an update is needed and the user has not turned
				// prompts off. IS_VERSION_NEW is written on every check, whatever the prompt
				// setting.
				boolean updatePromptShowFlag = SharedPreferencesUtils.getBoolValue(
						MainActivity.this, "UPDATE_PROMPT_SHOW");
				if (Utils.needUpdatePackage(systemVersionEntity.getVersion())) {// 需要更新
					if (updatePromptShowFlag) {
						showUpdatePopup(true);
					}
					SharedPreferencesUtils.setStringValue(MainActivity.this,
							"IS_VERSION_NEW", "true");
				} else {
					SharedPreferencesUtils.setStringValue(MainActivity.this,
							"IS_VERSION_NEW", "false");
				}
				break;
			}
		};
	};

	@Override
	public <T> void requestSuccess(T resultEntity) {
		// Dispatches on the runtime type of the result. Readings are always stored, so one that
		// arrives on another tab can be shown later through the item picker. Pressure and oxygen
		// are rated here. Glucose waits for its meal timing and weight for its height, and
		// temperature is rated in the handler.
		if (resultEntity instanceof BloodGlucoseEntity) {
			mBloodGlucoseEntity = (BloodGlucoseEntity) resultEntity;
			if (setDataFlg) {
				// The item's code doubles as its index in the name array, so the header shows the
				// name for this reading.
				metricalName.setText(metricalInformationInfos[GET_BLOODGLUCOSE_SUCCESS]);
				Message msg = new Message();
				msg.what = SET_GLUCOSE_TYPE_SUCCESS_MSG;
				viewHandler.sendMessage(msg);
			}
		} else if (resultEntity instanceof BloodPressureEntity) {
			mBloodPressureEntity = (BloodPressureEntity) resultEntity;
			if (setDataFlg) {
				int result = DataAnalysis.BloodPressureAnalysis(mBloodPressureEntity.getHighValue(), mBloodPressureEntity.getLowValue());
				mBloodPressureEntity.setSynthesize(result);
				metricalName.setText(metricalInformationInfos[GET_BLOODPRESSURE_SUCCESS]);
				Message msg = new Message();
				msg.what = GET_BLOODPRESSURE_SUCCESS;
				viewHandler.sendMessage(msg);
			}
		} else if (resultEntity instanceof BloodOxygenEntity) {
			mBloodOxygenEntity = (BloodOxygenEntity) resultEntity;
			if (setDataFlg) {
				int result = DataAnalysis.BloodOxygenAnalysis(mBloodOxygenEntity.getOxygen());
				mBloodOxygenEntity.setIsOxygenNormal(result);
				metricalName.setText(metricalInformationInfos[GET_BLOODOXYGEN_SUCCESS]);
				Message msg = new Message();
				msg.what = GET_BLOODOXYGEN_SUCCESS;
				viewHandler.sendMessage(msg);

			}
		} else if (resultEntity instanceof BodyMassIndexEntity) {
			mBodyMassIndexEntity = (BodyMassIndexEntity) resultEntity;
			if (setDataFlg) {
				metricalName.setText(metricalInformationInfos[GET_BODYMASSINDEX_SUCCESS]);
				Message msg = new Message();
				msg.what = SET_HEIGHT_SUCCESS_MSG;
				viewHandler.sendMessage(msg);

			}
		} else if (resultEntity instanceof BodyTemperatureEntity) {
			mBodyTemperatureEntity = (BodyTemperatureEntity) resultEntity;
			if (setDataFlg) {
				metricalName.setText(metricalInformationInfos[GET_BODYTEMPERATURE_SUCCESS]);
				Message msg = new Message();
				msg.what = GET_BODYTEMPERATURE_SUCCESS;
				viewHandler.sendMessage(msg);

			}
		}else if (resultEntity instanceof SystemVersionEntity) {
			// Version results are handled whatever tab is shown, because the popup does not depend
			// on the measurement views.
			systemVersionEntity = (SystemVersionEntity) resultEntity;
			
			Message msg = new Message();
			msg.what = GET_VERSION_SUCCESS;
			viewHandler.sendMessage(msg);

		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		// Callers must pass a FailedEntity or null. A null is ignored, and so is a result whose
		// code reports success.
		FailedEntity mFailedEntity = (FailedEntity) resultEntity;

		if (mFailedEntity != null) {
			if (mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
				Message msg = new Message();
				msg.what = REQUEST_FAILED_MSG;
				msg.obj = mFailedEntity.getMessage();
				viewHandler.sendMessage(msg);
			}
		}
	}

	// 切换页面点击事件方法
	class MyButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The tab cases switch icons, colours and the visible content area. Only the
			// measurement tab sets setDataFlg to true, so readings render only while it is shown.
			switch (v.getId()) {
			// 历史记录
			case R.id.historyinfo_linearlayout:
				setDataFlg = false;
				historyinfoImageview.setImageResource(R.drawable.historyinfo_on);
				historyinfoTextview.setTextColor(getResources().getColor(
						R.color.color_0eb9e3));
				settingImageview.setImageResource(R.drawable.setting_off);
				settingTextview.setTextColor(getResources().getColor(
						R.color.color_2c2b2b));
				measuringresultImageview
						.setImageResource(R.drawable.measuringresult_off);
				measuringresultTextview.setTextColor(getResources().getColor(
						R.color.color_2c2b2b));
				historyfragmentLl.setVisibility(View.VISIBLE);
				mainfragmentLl.setVisibility(View.GONE);
				settingfragmentLl.setVisibility(View.GONE);
				break;
			// 测量结果
			case R.id.measuringresult_linearlayout:
				setDataFlg = true;
				historyinfoImageview
						.setImageResource(R.drawable.historyinfo_off);
				historyinfoTextview.setTextColor(getResources().getColor(
						R.color.color_2c2b2b));
				settingImageview.setImageResource(R.drawable.setting_off);
				settingTextview.setTextColor(getResources().getColor(
						R.color.color_2c2b2b));
				measuringresultImageview
						.setImageResource(R.drawable.measuringresult_on);
				measuringresultTextview.setTextColor(getResources().getColor(
						R.color.color_0eb9e3));
				historyfragmentLl.setVisibility(View.GONE);
				mainfragmentLl.setVisibility(View.VISIBLE);
				settingfragmentLl.setVisibility(View.GONE);
				break;
			// 系统设置
			case R.id.setting_linearlayout:
				setDataFlg = false;
				historyinfoImageview
						.setImageResource(R.drawable.historyinfo_off);
				historyinfoTextview.setTextColor(getResources().getColor(
						R.color.color_2c2b2b));
				settingImageview.setImageResource(R.drawable.setting_on);
				settingTextview.setTextColor(getResources().getColor(
						R.color.color_0eb9e3));
				measuringresultImageview
						.setImageResource(R.drawable.measuringresult_off);
				measuringresultTextview.setTextColor(getResources().getColor(
						R.color.color_2c2b2b));
				historyfragmentLl.setVisibility(View.GONE);
				mainfragmentLl.setVisibility(View.GONE);
				settingfragmentLl.setVisibility(View.VISIBLE);
				break;
			// 测量项目按钮
			case R.id.metrical_ll:
				// The picker's answer comes back in onActivityResult under request code 0.
				Intent intent = new Intent(MainActivity.this,
						ReplacementActivity.class);
				MainActivity.this.startActivityForResult(intent, 0);
				break;
			// 折线图按钮
			case R.id.linechart_button:
				// A null or empty userId counts as logged out; onDestroy clears it on exit.
				if (ApplicationData.userId == null
						|| "".equals(ApplicationData.userId)) {
					Intent loginintent = new Intent(MainActivity.this,
							LoginActivity.class);
					MainActivity.this.startActivity(loginintent);
				} else {
					// 跳转折线图
					switch (intentType) {
					case GET_BLOODGLUCOSE_SUCCESS:
						Intent tempintent = new Intent(MainActivity.this,
								BloodGluceseTrendActivity.class);
						MainActivity.this.startActivity(tempintent);
						break;
					case GET_BLOODPRESSURE_SUCCESS:
						Intent blooodPressureintent = new Intent(
								MainActivity.this,
								BloodPressureTrendActivity.class);
						MainActivity.this.startActivity(blooodPressureintent);
						break;
					case GET_BLOODOXYGEN_SUCCESS:
						Intent bloodOxygenintent = new Intent(
								MainActivity.this, OxygenTrendActivity.class);
						MainActivity.this.startActivity(bloodOxygenintent);
						break;
					case GET_BODYMASSINDEX_SUCCESS:
						Intent bodyMassIndexintent = new Intent(
								MainActivity.this, WeightTrendActivity.class);
						MainActivity.this.startActivity(bodyMassIndexintent);
						break;
					case GET_BODYTEMPERATURE_SUCCESS:
						Intent bodyTemperatureintent = new Intent(
								MainActivity.this,
								TempertatureTrendActivity.class);
						MainActivity.this.startActivity(bodyTemperatureintent);
						break;
					}
				}
				break;
			// 分享按钮
			case R.id.partake_button:
				openSharePanel();
				break;
			// 血压测量点击事件
			case R.id.blood_pressure_ll:
				// Each detail screen receives the stored entity, prompt included, serialised under
				// its own key. A tile with no reading does nothing.
				if (mBloodPressureEntity != null) {
					Intent intent2 = new Intent(MainActivity.this,
							BloodPressureDataDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bloodPressureEntity",
							mBloodPressureEntity);
					intent2.putExtras(bundle);
					MainActivity.this.startActivity(intent2);
				}

				break;
			// 血糖测量点击事件
			case R.id.blood_glucose_ll:
				if (mBloodGlucoseEntity != null) {
					Intent intent2 = new Intent(MainActivity.this,
							BloodGluceseDataDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bloodGlucoseEntity",
							mBloodGlucoseEntity);
					intent2.putExtras(bundle);
					MainActivity.this.startActivity(intent2);
				}
				break;
			// 体温测量点击事件
			case R.id.temperature_ll:
				if (mBodyTemperatureEntity != null) {
					Intent intent2 = new Intent(MainActivity.this,
							TemperatureDataDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("temperatureEntity",
							mBodyTemperatureEntity);
					intent2.putExtras(bundle);
					MainActivity.this.startActivity(intent2);
				}
				break;
			// 体重测量点击事件
			case R.id.weight_ll:
				if (mBodyMassIndexEntity != null) {
					Intent intent2 = new Intent(MainActivity.this,
							WeightDataDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("weightEntity", mBodyMassIndexEntity);
					intent2.putExtras(bundle);
					MainActivity.this.startActivity(intent2);
				}
				break;
			// 血氧测量点击事件
			case R.id.blood_oxygen_ll:
				if (mBloodOxygenEntity != null) {
					Intent intent2 = new Intent(MainActivity.this,
							BloodOxygenDataDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bloodOxygenEntity",
							mBloodOxygenEntity);
					intent2.putExtras(bundle);
					MainActivity.this.startActivity(intent2);
				}
				break;
			default:
				break;
			}
		}
	}
}

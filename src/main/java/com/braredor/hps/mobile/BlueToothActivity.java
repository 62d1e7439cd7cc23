/*
 * Shows the phone's paired Bluetooth devices merged with records kept in a local database, and
 * lets the user give each device a device mode, an attended mode and an on/off "use" switch.
 * onResume reads the bonded devices, then asks DataBaseBll for the stored records. requestSuccess
 * hands the list to viewHandler, which runs dataProcessing to insert new devices and refresh
 * pairing flags, then binds the list. Tapping a row slides a detail panel in over the list and
 * loads that device into the shared temp* fields. The switch, the mode spinner and the update
 * button all read those fields and write per-mode MAC slots through SharedPreferencesUtils.
 */
package com.braredor.hps.mobile;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.impl.DataBaseBll;
import com.braredor.hps.bll.interfaces.IDataBaseBll;
import com.braredor.hps.common.DataBaseHelper;
import com.braredor.hps.common.SharedPreferencesUtils;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.entity.BlueToothDeviceEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.mobile.common.adapter.BlueToothAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles its own clicks, switch changes, list taps, slide-animation ends and database callbacks,
 * so all UI state lives in the fields below.
 */
public class BlueToothActivity extends Activity implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener, Animation.AnimationListener, IUIBaseCallBackListener {
	private Button mBlueToothSetButton;
	private ImageView mClosebluetoothSettingIv;
	private ListView mBlueToothList;
	/**
	 * These values are positions in the device-mode spinner and are also what a record stores as
	 * its decivemode; each value from 1 to 4 selects one MAC slot in shared preferences.
	 */
	private final int COMMON_UN_KNOWN_DEVICE = 0;// 未知蓝牙
	private final int COMMON_GLUCOSE_DEVICE = 1;// 血糖仪
	private final int COMMON_FOREHEAD_TEMPERARURE_DEVICE = 2;// 额温蓝牙
	private final int COMMON_WEIGHT_DEVICE = 3;// 体重秤
	private final int COMMON_OXYGEN_DEVICE = 4;// 血氧蓝牙
	/**
	 * Bonded devices read by getBlueToothInfo; onResume replaces it with an empty list before each
	 * reload.
	 */
	private List<BluetoothDevice> bluetoothDevices = new ArrayList<BluetoothDevice>();
	private BlueToothAdapter mBlueToothAdapter = null;
	/**
	 * Labels for the device-mode spinner, also handed to the list adapter along with the records.
	 */
	private String[] mBlueToothDevicesInfo = null;
	private String[] attendedMode = null;
	private RelativeLayout sub_container_01 = null;
	private RelativeLayout sub_container_02 = null;
	/**
	 * Shorter side of the display in pixels, with 1000 as the fallback; every panel width and
	 * margin below is a fraction of it.
	 */
	private int screen_width = 1000;
	/**
	 * True while the detail panel is open; onItemClick sets it before the expand animation starts,
	 * and it goes false only when a collapse animation ends.
	 */
	private Boolean expanding = false;
	private TextView deviceluetootName;
	private Spinner deciveModeSpinner;
	private Spinner attendedModeSpinner;
	/**
	 * Current spinner choices for the tapped device; the update button saves both to the database.
	 */
	private int tempDecivemodePosition;
	private int tempAttendedmodePosition;
	private ScrollView scrollView;

	private Switch useSwitch;
	/**
	 * Tracks the switch state: true when the tapped device holds the slot for the current mode;
	 * defaultAddress flips it on every switch change.
	 */
	private Boolean useFlg = false;

	/**
	 * Remembers which slide was started last, so onAnimationEnd knows whether to narrow the list
	 * panel or only clear expanding.
	 */
	private enum ANIM_TYPE {
		ANIM_TYPE_UNDEFINE, ANIM_TYPE_ACTION_EXPENDING, ANIM_TYPE_ACTION_COLLPASE
	}

	private ANIM_TYPE anim_type = ANIM_TYPE.ANIM_TYPE_UNDEFINE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bluetooth);
		// Views, listeners and panel widths are all set up inside this call, not directly in
		// onCreate.
		creatDataBaseHelper();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists start empty on each resume. The bonded devices are read first, and
		// synchronously, so they are ready when the database result is merged with them.
		bluetoothDevices = new ArrayList<BluetoothDevice>();
		blueToothdatas = new ArrayList<BlueToothDeviceEntity>();
		/** 获取已配对的蓝牙设备 */
		getBlueToothInfo();
		/** 本地库获取设备数据 */
		getDevicesData();
	}

	/**
	 * Opens and closes the "device_mars_db" database once, then builds the views and panel widths.
	 * If anything here throws, the exception is swallowed and the views are left unbound.
	 */
	private void creatDataBaseHelper() {
		try {
			DataBaseHelper dbHelper = new DataBaseHelper(this,
					"device_mars_db");
			dbHelper.getReadableDatabase();
			dbHelper.close();
			initView();
			reCalucateLayoutParameter();
		} catch (Exception e) {
		}
	}

	private Button updateBluetoothInfo;

	private void initView() {
		mBlueToothSetButton = findViewById(R.id.blue_tooth_set_button);
		useSwitch = findViewById(R.id.use_switch);
		updateBluetoothInfo = findViewById(R.id.update_bluetooth_info);
		deviceluetootName = findViewById(R.id.device_bluetoot_name);
		useLl = findViewById(R.id.use_ll);
		scrollView = findViewById(R.id.bluetooth_sv);
		mClosebluetoothSettingIv = findViewById(R.id.close_bluetooth_setting_iv);
		mBlueToothList = findViewById(R.id.blue_tooth_list);
		sub_container_01 = findViewById(R.id.sqa_container_01);
		sub_container_02 = findViewById(R.id.sqa_container_02);
		deciveModeSpinner = findViewById(R.id.decive_mode_spinner);
		attendedModeSpinner = findViewById(R.id.attended_mode_spinner);
		mBlueToothList.setOnItemClickListener(this);
		mBlueToothSetButton.setOnClickListener(this);
		useSwitch.setOnCheckedChangeListener(this);
		updateBluetoothInfo.setOnClickListener(this);
		mClosebluetoothSettingIv.setOnClickListener(this);
		// Both spinners take their entries from string arrays, so their positions follow the order
		// of those arrays.
		mBlueToothDevicesInfo = getResources().getStringArray(
				R.array.blue_tooth_info);
		attendedMode = getResources().getStringArray(R.array.attended_mode_array);
		ArrayAdapter<String> deciveModeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mBlueToothDevicesInfo);
		deciveModeAdapter
				.setDropDownViewResource(R.layout.spinner_item);
		deciveModeSpinner.setAdapter(deciveModeAdapter);
		ArrayAdapter<String> attendedModeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, attendedMode);
		attendedModeAdapter
				.setDropDownViewResource(R.layout.spinner_item);
		attendedModeSpinner.setAdapter(attendedModeAdapter);
		deciveModeSpinner.setSelection(0, true);
		deciveModeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Changing the device mode re-runs setUseButton at once, so the switch
						// reflects the slot of the new mode. Choosing position 0 clears slots
						// right away, before the update button is pressed.
						tempDecivemodePosition = position;
						setUseButton();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		attendedModeSpinner.setSelection(0, true);
		attendedModeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The attended mode is only remembered here; it reaches the database when
						// the update button is pressed.
						tempAttendedmodePosition = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private LinearLayout useLl;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes blueToothdatas, the same list the adapter was built from in
		// viewHandler.
		BlueToothDeviceEntity mBlueToothDeviceEntity = blueToothdatas
				.get(position);
		// A first tap opens the panel. A tap on the same device while the panel is open closes it.
		// A tap on another device leaves the panel open and only swaps its contents.
		if (!expanding) {
			expanding = !expanding;
			actionExpendingAnimation();
		} else {
			// tempMacAddress is always set here, because expanding can only be true after an
			// earlier tap.
			if (tempMacAddress.equals(mBlueToothDeviceEntity.getMac())) {
				actionCollpaseAnimation();
			}
		}
		tempMacAddress = mBlueToothDeviceEntity.getMac();
		tempMatchFlg = mBlueToothDeviceEntity.isMatchFlg();
		tempDecivemodePosition = mBlueToothDeviceEntity.getDecivemode();
		tempAttendedmodePosition = mBlueToothDeviceEntity.getAttendedmode();
		deviceluetootName.setText(mBlueToothDeviceEntity.getName());
		// Setting the spinner can fire its selection listener later, which calls setUseButton
		// again with the same values.
		deciveModeSpinner.setSelection(tempDecivemodePosition);
		scrollView.fullScroll(ScrollView.FOCUS_UP);// 滚动到顶部
		attendedModeSpinner.setSelection(tempAttendedmodePosition);
		// The use row is shown only for devices that are currently paired.
		if (mBlueToothDeviceEntity.isMatchFlg()) {
			useLl.setVisibility(View.VISIBLE);
		} else {
			useLl.setVisibility(View.GONE);
		}
		setUseButton();
	}

	/**
	 * Sets the switch from whether this device is the one stored in the slot for the selected
	 * mode. slotMacAddress keeps that stored MAC for defaultAddress. Does nothing until a device has
	 * been tapped; the switch shows only for a device that is still paired.
	 */
	private void setUseButton() {
		if (tempMacAddress != null) {
			useLl.setVisibility(tempMatchFlg ? View.VISIBLE : View.GONE);
			String macAddress = "";
			switch (tempDecivemodePosition) {
			// Mode 0 frees the device from every slot holding its MAC.
			case COMMON_UN_KNOWN_DEVICE:// 取消选择
				useLl.setVisibility(View.GONE);
				// Clearing the glucose slot also clears the "blood_pressure" key, because
				// defaultAddress always writes the two together.
				if (tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"blood_glucose"))) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "blood_pressure", "");
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "blood_glucose", "");
				}
				if (tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"forehead_temperature"))) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "forehead_temperature", "");
				}
				if (tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"weight_scale"))) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "weight_scale", "");
				}
				if (tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"blood_oxygen"))) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "blood_oxygen", "");
				}
				break;
			case COMMON_GLUCOSE_DEVICE:// 血糖仪蓝牙管理
				macAddress = SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"blood_glucose");
				break;
			case COMMON_FOREHEAD_TEMPERARURE_DEVICE:// 额温蓝牙管理
				macAddress = SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"forehead_temperature");
				break;
			case COMMON_WEIGHT_DEVICE:// 体重秤蓝牙管理
				macAddress = SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"weight_scale");
				break;
			case COMMON_OXYGEN_DEVICE:// 血氧蓝牙管理
				macAddress = SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"blood_oxygen");
				break;
			}
			// Stored before setChecked, because setChecked fires onCheckedChanged when the state
			// changes, and defaultAddress compares against slotMacAddress. At that moment useFlg
			// still holds its old value; the lines after set it.
			slotMacAddress = macAddress;
			if (macAddress.equals(tempMacAddress)) {
				useSwitch.setChecked(true);
				useSwitch.setTrackResource(R.drawable.switch_check_bg);
				useFlg = true;
			} else {
				useSwitch.setTrackResource(R.drawable.switch_uncheck_bg);
				useSwitch.setChecked(false);
				useFlg = false;
			}
		}
	}

	private String slotMacAddress;
	private String tempMacAddress;
	private boolean tempMatchFlg;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		defaultAddress();
	}

	/**
	 * Handles a switch toggle for the current mode. If useFlg was true, the device is taken out of
	 * the slot, but only while the slot still holds its MAC. If it was false, the device's MAC is
	 * written into the slot, replacing any device there. Example: with the weight mode and an
	 * empty slot, turning the switch on stores the MAC and sets useFlg to true; turning it off
	 * clears weight_scale.
	 */
	private void defaultAddress() {
		switch (tempDecivemodePosition) {
		// Mode 0 writes no slot, yet the switch state and useFlg still flip below.
		case COMMON_UN_KNOWN_DEVICE:// 取消选择
			break;
		case COMMON_GLUCOSE_DEVICE:// 血糖仪蓝牙管理
			if (useFlg) {
				// slotMacAddress comes from the last setUseButton call and is not re-read from
				// preferences.
				if (slotMacAddress.equals(tempMacAddress)) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "blood_pressure", "");
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "blood_glucose", "");
				}
			} else {
				SharedPreferencesUtils.setDeviceMacAddressSetting(
						BlueToothActivity.this, "blood_pressure", tempMacAddress);
				SharedPreferencesUtils.setDeviceMacAddressSetting(
						BlueToothActivity.this, "blood_glucose", tempMacAddress);
			}
			break;
		case COMMON_FOREHEAD_TEMPERARURE_DEVICE:// 额温蓝牙管理
			if (useFlg) {
				if (slotMacAddress.equals(tempMacAddress)) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "forehead_temperature", "");
				}
			} else {
				SharedPreferencesUtils.setDeviceMacAddressSetting(
						BlueToothActivity.this, "forehead_temperature",
						tempMacAddress);
			}
			break;
		case COMMON_WEIGHT_DEVICE:// 体重秤蓝牙管理
			if (useFlg) {
				if (slotMacAddress.equals(tempMacAddress)) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "weight_scale", "");
				}
			} else {
				SharedPreferencesUtils.setDeviceMacAddressSetting(
						BlueToothActivity.this, "weight_scale", tempMacAddress);
			}
			break;
		case COMMON_OXYGEN_DEVICE:// 血氧蓝牙管理
			if (useFlg) {
				if (slotMacAddress.equals(tempMacAddress)) {
					SharedPreferencesUtils.setDeviceMacAddressSetting(
							BlueToothActivity.this, "blood_oxygen", "");
				}
			} else {
				SharedPreferencesUtils.setDeviceMacAddressSetting(
						BlueToothActivity.this, "blood_oxygen", tempMacAddress);
			}
			break;
		}
		// The switch already holds this state, so setChecked does not notify the listener again
		// and defaultAddress does not recurse; only the track drawable is updated.
		if (useFlg) {
			useSwitch.setTrackResource(R.drawable.switch_uncheck_bg);
			useSwitch.setChecked(false);
		} else {
			useSwitch.setTrackResource(R.drawable.switch_check_bg);
			useSwitch.setChecked(true);
		}
		useFlg = !useFlg;
	}

	/**
	 * Places panel 1 at full width and panel 2, sized at 80%, just past the right edge. Example:
	 * on a 1080x1920 display, screen_width is 1080, panel 2 is 864 wide and has a left margin of
	 * 1080.
	 */
	private void reCalucateLayoutParameter() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Using the shorter side gives the same widths in portrait and landscape.
			screen_width = width <= height ? width : height;
		} catch (Exception e) {
			screen_width = 1000;
		}
		// These casts require both containers to sit directly in a FrameLayout.
		FrameLayout.LayoutParams mparam01 = (FrameLayout.LayoutParams) sub_container_01
				.getLayoutParams();
		mparam01.leftMargin = 0;
		mparam01.width = screen_width;
		sub_container_01.setLayoutParams(mparam01);
		sub_container_01.requestLayout();
		FrameLayout.LayoutParams mparam02 = (FrameLayout.LayoutParams) sub_container_02
				.getLayoutParams();
		mparam02.leftMargin = screen_width;
		mparam02.width = (int) (screen_width * 0.8);
		sub_container_02.setLayoutParams(mparam02);
		sub_container_02.requestLayout();
	}

	/**
	 * Moves panel 2 back off screen at leftMargin = screen_width, then slides it in from 0.4 of
	 * the width to its left. For a width of 1080, it moves from x 648 to 1080 over 200 ms. Panel 1
	 * is given back its full width first.
	 */
	private void actionCollpaseAnimation() {
		FrameLayout.LayoutParams mparam01 = (FrameLayout.LayoutParams) sub_container_01
				.getLayoutParams();
		mparam01.leftMargin = 0;
		mparam01.width = screen_width;
		sub_container_01.setLayoutParams(mparam01);
		sub_container_01.requestLayout();
		FrameLayout.LayoutParams mparam02 = (FrameLayout.LayoutParams) sub_container_02
				.getLayoutParams();
		mparam02.leftMargin = screen_width;
		sub_container_02.setLayoutParams(mparam02);
		sub_container_02.requestLayout();
		TranslateAnimation tr = new TranslateAnimation(-screen_width * 0.4f, 0,
				0, 0);
		tr.setDuration(200);
		tr.setInterpolator(new AccelerateDecelerateInterpolator());
		tr.setAnimationListener(this);
		anim_type = ANIM_TYPE.ANIM_TYPE_ACTION_COLLPASE;
		sub_container_02.startAnimation(tr);

	}

	/**
	 * Moves panel 2 to 0.2 of the width and animates it from 0.8 of the width to the right. For a
	 * width of 1080, its left edge goes from 216 + 864 = 1080, the screen edge, to 216, and its
	 * right edge ends at 216 + 864 = 1080.
	 */
	private void actionExpendingAnimation() {
		FrameLayout.LayoutParams mparam01 = (FrameLayout.LayoutParams) sub_container_01
				.getLayoutParams();
		mparam01.leftMargin = 0;
		mparam01.width = screen_width;
		sub_container_01.setLayoutParams(mparam01);
		sub_container_01.requestLayout();
		FrameLayout.LayoutParams mparam02 = (FrameLayout.LayoutParams) sub_container_02
				.getLayoutParams();
		mparam02.leftMargin = (int) (screen_width * 0.2);
		sub_container_02.setLayoutParams(mparam02);
		sub_container_02.requestLayout();
		TranslateAnimation tr = new TranslateAnimation(screen_width * 0.8f, 0,
				0, 0);
		tr.setDuration(200);
		tr.setInterpolator(new AccelerateDecelerateInterpolator());
		tr.setAnimationListener(this);
		anim_type = ANIM_TYPE.ANIM_TYPE_ACTION_EXPENDING;
		sub_container_02.startAnimation(tr);
	}

	/**
	 * After an expand, panel 1 is narrowed to 0.4 of the width (432 of 1080) so it only fills the
	 * strip that panel 2 leaves uncovered.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		switch (anim_type) {
		case ANIM_TYPE_ACTION_EXPENDING:
			FrameLayout.LayoutParams mparam01 = (FrameLayout.LayoutParams) sub_container_01
					.getLayoutParams();
			mparam01.leftMargin = 0;
			mparam01.width = (int) (screen_width * 0.4);
			sub_container_01.setLayoutParams(mparam01);
			sub_container_01.requestLayout();
			expanding = true;
			break;
		case ANIM_TYPE_ACTION_COLLPASE:
			expanding = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_bluetooth_setting_iv:// 返回
			finish();
			break;
		case R.id.blue_tooth_set_button:// 跳转到蓝牙配置界面
			openBlueTooth();
			break;
		// Saves the current selections, then calls onResume directly, so the list is rebuilt from
		// fresh bonded devices and database records.
		case R.id.update_bluetooth_info:// 更新蓝牙信息
			update(tempMacAddress, tempDecivemodePosition,
					tempAttendedmodePosition);
			onResume();
			break;

		default:
			break;
		}

	}

	private void openBlueTooth() {
		Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
		// The request code 0 is not handled anywhere, so the list refreshes through onResume when
		// the user returns.
		startActivityForResult(intent, 0);
	}

	// 获取配对设备
	private void getBlueToothInfo() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// getDefaultAdapter returns null on hardware without Bluetooth, so only the error toast is
		// shown.
		if (mBluetoothAdapter != null) {
			// The enable request is only started, and the bonded set is read right away. While
			// Bluetooth is off, this set may be empty and the error toast appears. It is asked once
			// per screen, so declining it does not bring it back on the next resume.
			if (!mBluetoothAdapter.isEnabled() && !enableRequested) {
				enableRequested = true;
				Intent intent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(intent);
			}
			Set<BluetoothDevice> devices = mBluetoothAdapter
					.getBondedDevices();
			// When there are no bonded devices, the list keeps the empty value onResume gave it.
			if (null != devices && devices.size() > 0) {
				bluetoothDevices = new ArrayList<BluetoothDevice>();
				for (Iterator<BluetoothDevice> iterator = devices.iterator(); iterator
						.hasNext();) {
					bluetoothDevices.add(iterator.next());
				}
			} else {
				Toast.makeText(this, getString(R.string.getbluetoothinfo_err),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.getbluetoothinfo_err),
					Toast.LENGTH_SHORT).show();
		}
	}

	private List<BlueToothDeviceEntity> blueToothdatas = new ArrayList<BlueToothDeviceEntity>();
	private boolean enableRequested;

	/**
	 * The activity passes itself as the IUIBaseCallBackListener; the records come back through
	 * requestSuccess.
	 */
	private void getDevicesData() {
		new DataBaseBll().selectData(this);
	}

	/**
	 * Called from dataProcessing for each bonded device that has no record yet.
	 */
	private void insert(String mac, String name) {
		new DataBaseBll().insertData(this, mac, name);
	}

	private void update(String mac, int decivemode, int attendedmode) {
		IDataBaseBll mDataBaseBll = new DataBaseBll();
		// Set before the write, so that the next result viewHandler handles shows the success
		// toast once.
		updateBlueInfo = true;
		mDataBaseBll.updateData(this, mac, decivemode, attendedmode);
		// Frees the device from every slot of a mode it no longer has.
		if (decivemode != COMMON_GLUCOSE_DEVICE
				&& tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"blood_glucose"))) {
			SharedPreferencesUtils.setDeviceMacAddressSetting(
					BlueToothActivity.this, "blood_pressure", "");
			SharedPreferencesUtils.setDeviceMacAddressSetting(
					BlueToothActivity.this, "blood_glucose", "");
		}
		if (decivemode != COMMON_FOREHEAD_TEMPERARURE_DEVICE
				&& tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"forehead_temperature"))) {
			SharedPreferencesUtils.setDeviceMacAddressSetting(
					BlueToothActivity.this, "forehead_temperature", "");
		}
		if (decivemode != COMMON_WEIGHT_DEVICE
				&& tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"weight_scale"))) {
			SharedPreferencesUtils.setDeviceMacAddressSetting(
					BlueToothActivity.this, "weight_scale", "");
		}
		if (decivemode != COMMON_OXYGEN_DEVICE
				&& tempMacAddress.equals(SharedPreferencesUtils
						.getDeviceMacAddressSetting(BlueToothActivity.this,
								"blood_oxygen"))) {
			SharedPreferencesUtils.setDeviceMacAddressSetting(
					BlueToothActivity.this, "blood_oxygen", "");
		}
	}

	private final int GET_DATABASE_SUCCESS_MSG = 0;
	/**
	 * Created with no Looper while the activity is being built, so it handles messages on the main
	 * thread, whichever thread delivers the callback.
	 */
	private Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATABASE_SUCCESS_MSG:
				// The success toast appears only for the reload that follows an update, then the
				// flag is reset.
				if (updateBlueInfo) {
					updateBlueInfo = !updateBlueInfo;
					Toast.makeText(
							BlueToothActivity.this,
							BlueToothActivity.this
									.getString(R.string.bluetooth_info_setting_success),
							Toast.LENGTH_SHORT).show();
				}
				dataProcessing();
				// With no records, the list keeps its previous adapter.
				if (blueToothdatas.size() > 0) {
					mBlueToothAdapter = new BlueToothAdapter(
							BlueToothActivity.this, mBlueToothDevicesInfo,
							blueToothdatas);
					mBlueToothList.setAdapter(mBlueToothAdapter);
				}
				break;
			default:
				break;
			}
		}
	};
	private boolean updateBlueInfo = false;

	/**
	 * Merges the bonded devices into the records. Each bonded MAC that has no record is inserted
	 * with mode 0 and attended mode 0, then every record's matchFlg is set by whether its MAC is
	 * bonded now. Example: records A and B with bonded B and C gives A unpaired, and B and C
	 * paired with C added. If no devices are bonded, nothing runs, and the records keep the
	 * matchFlg they were loaded with.
	 */
	private void dataProcessing() {
		if (bluetoothDevices.size() > 0) {
			for (int i = 0; i < bluetoothDevices.size(); i++) {
				boolean notInDatabase = true;
				for (int j = 0; j < blueToothdatas.size(); j++) {
					if (bluetoothDevices.get(i).getAddress()
							.equals(blueToothdatas.get(j).getMac())) {
						notInDatabase = false;
						break;
					}
				}
				if (notInDatabase) {
					String mac = bluetoothDevices.get(i).getAddress();
					String name = bluetoothDevices.get(i).getName();
					insert(mac, name);
					BlueToothDeviceEntity mBlueToothDeviceEntity = new BlueToothDeviceEntity();
					mBlueToothDeviceEntity.setMac(mac);
					mBlueToothDeviceEntity.setName(name);
					mBlueToothDeviceEntity.setAttendedmode(0);
					mBlueToothDeviceEntity.setDecivemode(COMMON_UN_KNOWN_DEVICE);
					mBlueToothDeviceEntity.setMatchFlg(true);
					blueToothdatas.add(mBlueToothDeviceEntity);
				}
			}
			for (BlueToothDeviceEntity tempBlueToothDeviceEntity : blueToothdatas) {
				boolean paired = false;
				for (int i = 0; i < bluetoothDevices.size(); i++) {
					if (tempBlueToothDeviceEntity.getMac().equals(
							bluetoothDevices.get(i).getAddress())) {
						paired = true;
						break;
					}
				}
				tempBlueToothDeviceEntity.setMatchFlg(paired);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void requestSuccess(T resultEntity) {
		try {
			// Only the erased List type is checked here, and a failed cast is caught and printed.
			// The UI work is sent to viewHandler rather than run in this method.
			blueToothdatas = (List<BlueToothDeviceEntity>) resultEntity;
			Message msg = new Message();
			msg.what = GET_DATABASE_SUCCESS_MSG;
			viewHandler.sendMessage(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		try {
			FailedEntity mFailedEntity = (FailedEntity) resultEntity;
			// Shows the failure message only when the status differs from SUCCESSFUL; a null
			// result is ignored.
			if (mFailedEntity != null && mFailedEntity.getCodeStatus() != StatusCode.SUCCESSFUL) {
				Toast.makeText(this, mFailedEntity.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Home screen with a Bluetooth settings button and five device tiles. A tap on the button opens
 * BlueToothActivity. A long press on a tile looks up the MAC address saved for that kind of device
 * and asks BlueToothConnectBll to connect to it, or shows a not_match toast when no address is
 * stored.
 */
package com.braredor.hps.mobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.braredor.hps.bll.impl.BlueToothConnectBll;
import com.braredor.hps.bll.interfaces.IBlueToothConnectBll;
import com.braredor.hps.common.SharedPreferencesUtils;
import com.braredor.hps.mobile.BlueToothActivity;
import com.braredor.hps.mobile.R;

public class MainFragment extends Fragment implements View.OnClickListener,
		View.OnLongClickListener {
	private View viewItem;
	private LinearLayout bloodPressureLl;
	private LinearLayout bloodGlucoseLl;
	private LinearLayout temperatureLl;
	private LinearLayout weightLl;
	private LinearLayout bloodOxygenLl;
	private ImageView bluetoothsettingButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viewItem = inflater.inflate(R.layout.fragment_main, container, false);
		initView();
		return viewItem;
	}

	private void initView() {
		bluetoothsettingButton = viewItem
				.findViewById(R.id.bluetoothsetting_button);
		temperatureLl = viewItem
				.findViewById(R.id.temperature_ll);
		bloodPressureLl = viewItem
				.findViewById(R.id.blood_pressure_ll);
		bloodGlucoseLl = viewItem
				.findViewById(R.id.blood_glucose_ll);
		weightLl = viewItem.findViewById(R.id.weight_ll);
		bloodOxygenLl = viewItem
				.findViewById(R.id.blood_oxygen_ll);

		// Only the settings button gets a click listener; the tiles respond to long presses only.
		bluetoothsettingButton.setOnClickListener(this);

		bloodPressureLl.setOnLongClickListener(this);
		bloodGlucoseLl.setOnLongClickListener(this);
		temperatureLl.setOnLongClickListener(this);
		weightLl.setOnLongClickListener(this);
		bloodOxygenLl.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bluetoothsetting_button:
			System.out.print("bluetoothsetting_button");
			Intent intent = new Intent(getActivity(), BlueToothActivity.class);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Tile-to-index mapping used here: 0 blood pressure, 1 blood glucose, 2 temperature, 3
		// weight, 4 blood oxygen; connectBlueTooth turns each index into its preference key.
		switch (v.getId()) {
		case R.id.blood_pressure_ll:
			connectBlueTooth(0);
			break;
		case R.id.blood_glucose_ll:
			connectBlueTooth(1);
			break;
		case R.id.temperature_ll:
			connectBlueTooth(2);
			break;
		case R.id.weight_ll:
			connectBlueTooth(3);
			break;
		case R.id.blood_oxygen_ll:
			connectBlueTooth(4);
			break;
		}
		// Returns true for every view, so the long press is reported as handled.
		return true;
	}

	/**
	 * Picks the preference key for the device index, reads the saved MAC address with it, and
	 * either connects or tells the user no device is matched. A new BLL object is created on every
	 * call.
	 */
	private void connectBlueTooth(int deviceIndex) {
		IBlueToothConnectBll mBlueToothConnectBll = new BlueToothConnectBll();
		String mac = "";
		switch (deviceIndex) {
		case 0:
			mac = SharedPreferencesUtils.getDeviceMacAddressSetting(
					getActivity(), "blood_pressure");
			break;
		case 1:
			mac = SharedPreferencesUtils.getDeviceMacAddressSetting(
					getActivity(), "blood_glucose");
			break;
		case 2:
			mac = SharedPreferencesUtils.getDeviceMacAddressSetting(
					getActivity(), "forehead_temperature");
			break;
		case 3:
			mac = SharedPreferencesUtils.getDeviceMacAddressSetting(
					getActivity(), "weight_scale");
			break;
		case 4:
			mac = SharedPreferencesUtils.getDeviceMacAddressSetting(
					getActivity(), "blood_oxygen");
			break;
		}

		// An index outside 0 to 4 leaves mac as set above and also ends here, showing the
		// not_match toast.
		if (mac.equals("")) {
			Toast.makeText(getActivity(), getString(R.string.not_match),
					Toast.LENGTH_SHORT).show();
		} else {
			mBlueToothConnectBll.blueToothConnect(getActivity(), mac,
					true);
		}
	}
}

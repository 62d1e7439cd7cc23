/*
 * Supplies list rows for Bluetooth devices. Each row shows the entity's name and MAC address, a
 * description looked up in the string array by the entity's device mode, and a not-matched note
 * when the entity is unmatched. The entity list and the description array are held as passed to
 * the constructor. A row layout is inflated only when the list view offers no view to reuse.
 */
package com.braredor.hps.mobile.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braredor.hps.entity.BlueToothDeviceEntity;
import com.braredor.hps.mobile.R;

import java.util.List;

/**
 * 蓝牙Adappter
 */
public class BlueToothAdapter extends BaseAdapter {

	private List<BlueToothDeviceEntity> mSelfData;
	private LayoutInflater mInflater;
	/**
	 * Indexed directly by each entity's getDecivemode() value, so every mode must be a valid index
	 * into this array.
	 */
	private String[] mBlueToothDevicesInfo;

	public BlueToothAdapter(Context context, String[] blueToothDevicesInfo,
			List<BlueToothDeviceEntity> tempBluetoothDevices) {
		mSelfData = tempBluetoothDevices;
		mBlueToothDevicesInfo = blueToothDevicesInfo;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView index the list without a null check.
		return mSelfData == null ? 0 : mSelfData.size();
	}

	@Override
	public Object getItem(int i) {
		return mSelfData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id, so an id changes when items are inserted or removed
		// ahead of it.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			// Inflated with no parent, so the layout parameters declared on the row's root element
			// are not applied.
			convertView = mInflater.inflate(R.layout.activity_bluetooth_item,
					null);
		}
		final BlueToothDeviceEntity mBlueToothDeviceEntity = mSelfData.get(position);
		TextView txt_name = convertView.findViewById(R.id.blue_tooth_name_text);
		TextView txt_info = convertView.findViewById(R.id.device_name_text);
		TextView device_mac = convertView.findViewById(R.id.device_mac_text);
		TextView macth = convertView.findViewById(R.id.macth_text);

		// The match text is written for unmatched entries and cleared for matched ones, whose
		// view may be recycled from an unmatched row.
		if (!mBlueToothDeviceEntity.isMatchFlg()) {
			macth.setText(getString(R.string.not_match));
		} else {
			macth.setText("");
		}
		String bluetoothDeviceID = mBlueToothDeviceEntity.getName();// 设备名称
		String deviceMacAddress = mBlueToothDeviceEntity.getMac();// mac地址
		String bluetoothDeviceName = mBlueToothDevicesInfo[mBlueToothDeviceEntity
				.getDecivemode()];// 设备信息
		txt_name.setText(bluetoothDeviceID);
		txt_info.setText(bluetoothDeviceName);
		device_mac.setText(deviceMacAddress);
		// The tag is set again on every bind, so a reused view always carries its current
		// position.
		convertView.setTag(position);
		return convertView;
	}

	// 通过布局填充器的Context取字符串资源
	private CharSequence getString(int notMatch) {
		// Looks up the string resource through the Context held by the inflater, since the adapter
		// keeps no Context field of its own.
		return mInflater.getContext().getString(notMatch);
	}

}

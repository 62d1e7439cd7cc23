/*
 * Plain holder for one bound device. mac, name, decivemode and attendedmode mirror the devicesinfo
 * columns with the same spelling, while matchFlg has no column.
 */
package com.braredor.hps.entity;

/**
 * 蓝牙设备实体类(本地表 devicesinfo 的一行)
 * <p>
 * decivemode: 0 none, 1 glucose and pressure meter, 2 forehead thermometer, 3 weight scale, 4 oximeter.
 * matchFlg: the device is still bonded to this phone.
 */
public class BlueToothDeviceEntity {

	private String mac;

	private String name;

	private int decivemode;

	/**
	 * Stored in the attendedmode INTEGER column. Its values are not defined in this class.
	 */
	private int attendedmode;

	private boolean matchFlg;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDecivemode() {
		return decivemode;
	}

	public void setDecivemode(int decivemode) {
		this.decivemode = decivemode;
	}

	public int getAttendedmode() {
		return attendedmode;
	}

	public void setAttendedmode(int attendedmode) {
		this.attendedmode = attendedmode;
	}

	public boolean isMatchFlg() {
		return matchFlg;
	}

	public void setMatchFlg(boolean matchFlg) {
		this.matchFlg = matchFlg;
	}
}

package com.braredor.hps.mobile;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}

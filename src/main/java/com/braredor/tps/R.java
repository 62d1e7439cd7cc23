package com.braredor.tps;

/**
 * The two resources the share module uses; same values as com.braredor.hps.mobile.R.
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02002c;
    }
    public static final class string {
        public static final int app_name=0x7f040053;
    }
}

package com.braredor.hps.bll.interfaces;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;

/**
 * App信息接口
 */

public interface IAppInfoBll {
    /**
     * 获取版本信息
     * @param context
     * @param callBackListener
     */
    void checkVersion(Context context, IUIBaseCallBackListener callBackListener);

}

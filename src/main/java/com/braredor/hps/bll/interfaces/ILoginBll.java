package com.braredor.hps.bll.interfaces;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.entity.param.AdminLoginParamEntity;
import com.braredor.hps.entity.param.UserCardLoginParamEntity;
import com.braredor.hps.entity.param.UserLoginByWaysOn3rdPlatformParamEntity;
import com.braredor.hps.entity.param.UserLoginByWaysParamEntity;
import com.braredor.hps.entity.param.UserQRLoginParamEntity;

/**
 * 登录相关接口
 */

public interface ILoginBll {

    /**
     * 用户登录
     * @param callBackListener
     * @param context
     * @param param
     */
    void loginUserByWays(Context context, UserLoginByWaysParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 第三方平台登录
     * @param context
     * @param param
     * @param callBackListener
     */
    void loginUserByWays(Context context, UserLoginByWaysOn3rdPlatformParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 二维码登录
     * @param context
     * @param param
     * @param callBackListener
     */
    void loginUserByQR(Context context, UserQRLoginParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 刷卡登录
     * @param context
     * @param param
     * @param callBackListener
     */
    void loginUserByCard(Context context, UserCardLoginParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 管理员登录
     * @param context
     * @param param
     * @param callBackListener
     */
    void loginAdmin(Context context, AdminLoginParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 注销
     */
    void logout();

}

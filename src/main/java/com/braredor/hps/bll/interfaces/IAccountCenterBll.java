/*
 * Declares the account operations the UI layer calls: user info, feedback, verification codes,
 * registration, password change and set, phone bind and unbind, and profile and head-image edits.
 * Every method returns void and takes a Context, a request entity and an IUIBaseCallBackListener,
 * so any result or error can only reach the caller through that listener.
 */
package com.braredor.hps.bll.interfaces;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.entity.param.BindCellPhoneParamEntity;
import com.braredor.hps.entity.param.ChangePasswordParamEntity;
import com.braredor.hps.entity.param.CheckValidCodeParamEntity;
import com.braredor.hps.entity.param.RqBaseParamEntity;
import com.braredor.hps.entity.param.RqEditUserParamEntity;
import com.braredor.hps.entity.param.RqRegistAccountParamEntity;
import com.braredor.hps.entity.param.RqValidCodeParamEntity;
import com.braredor.hps.entity.param.SetPasswordParamEntity;
import com.braredor.hps.entity.param.UnBindCellPhoneParamEntity;
import com.braredor.hps.entity.param.UploadUserHeadImgParamEntity;
import com.braredor.hps.entity.param.UserFeedBackParamEntity;

/**
 * 账户中心接口
 */

public interface IAccountCenterBll {
    /**
     * Only this method takes the base request entity; every other method takes an entity type of
     * its own.
     */
    void fetchUserInfo(Context context, RqBaseParamEntity param, IUIBaseCallBackListener callBackListener);
    void userFeedBack(Context context, UserFeedBackParamEntity param, IUIBaseCallBackListener callBackListener);
    void checkValidCode(Context context, CheckValidCodeParamEntity param, IUIBaseCallBackListener callBackListener);
    void registAccount(Context context, RqRegistAccountParamEntity param, IUIBaseCallBackListener callBackListener);
    void changePassword(Context context, ChangePasswordParamEntity param, IUIBaseCallBackListener callBackListener);
    void bindCellPhone(Context context, BindCellPhoneParamEntity param, IUIBaseCallBackListener callBackListener);
    /**
     * The interface enforces no order between fetching a code here and checking it with
     * checkValidCode.
     */
    void fetchValidCode(Context context, RqValidCodeParamEntity param, IUIBaseCallBackListener callBackListener);
    void unBindCellPhone(Context context, UnBindCellPhoneParamEntity param, IUIBaseCallBackListener callBackListener);
    void setPassword(Context context, SetPasswordParamEntity param, IUIBaseCallBackListener callBackListener);
    void editUser(Context context, RqEditUserParamEntity param, IUIBaseCallBackListener callBackListener);
    /**
     * The head image goes in its own UploadUserHeadImgParamEntity, apart from the
     * RqEditUserParamEntity that editUser takes.
     */
    void editUserHeadImg(Context context, UploadUserHeadImgParamEntity param, IUIBaseCallBackListener callBackListener);

}

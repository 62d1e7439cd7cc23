/*
 * Connects to a Bluetooth measuring device and uploads its readings to the server.
 * blueToothConnect hands the connection to a local DAO with this object as listener; each result
 * that comes back through requestSuccess is first passed to the calling screen and then, for blood
 * pressure, blood oxygen and body temperature readings, wrapped with the stored user id, client
 * guid and session and sent as a DL_UploadData request. Blood glucose and body composition
 * readings are instead pushed in by the caller through the two save methods. mContext and
 * mIUICallBackListener are overwritten by every entry call, so later callbacks report to whichever
 * context called last.
 */
package com.braredor.hps.bll.impl;

import android.content.Context;

import com.braredor.hps.R;
import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.BaseBll;
import com.braredor.hps.bll.interfaces.IBlueToothConnectBll;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.common.AJsonObjectSerialization;
import com.braredor.hps.common.ContextUuidTool;
import com.braredor.hps.common.StringUtils;
import com.braredor.hps.config.ApplicationData;
import com.braredor.hps.config.Const;
import com.braredor.hps.config.DeciveType;
import com.braredor.hps.dao.interfaces.IBlueToothConnectDao;
import com.braredor.hps.dao.interfaces.IUserMeasurementDataDao;
import com.braredor.hps.dao.local.impl.BlueToothConnectDao;
import com.braredor.hps.dao.network.impl.UserMeasurementDataDao;
import com.braredor.hps.entity.BloodGlucoseEntity;
import com.braredor.hps.entity.BloodOxygenEntity;
import com.braredor.hps.entity.BloodPressureEntity;
import com.braredor.hps.entity.BodyMassIndexEntity;
import com.braredor.hps.entity.BodyTemperatureEntity;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.UploadBloodGlucoseParamEntity;
import com.braredor.hps.entity.param.UploadBloodOxygenParamEntity;
import com.braredor.hps.entity.param.UploadBloodPressureParamEntity;
import com.braredor.hps.entity.param.UploadBodyMassIndexParamEntity;
import com.braredor.hps.entity.param.UploadBodyTemperatureParamEntity;

import java.util.Map;

public class BlueToothConnectBll implements IBlueToothConnectBll,
		IBLLBaseCallBackListener {
	/**
	 * Context of the latest entry call, used for string resources and as the key for the request's
	 * context UUID.
	 */
	private Context mContext;
	/**
	 * The same context seen as the UI listener; every success or failure this object produces is
	 * delivered here.
	 */
	private IUIBaseCallBackListener mIUICallBackListener;

	@Override
	public void blueToothConnect(Context context, String address,
			boolean connectToAddress) {
		mContext = context;
		// This cast is outside any try block, so a context that does not implement
		// IUIBaseCallBackListener throws ClassCastException straight to the caller.
		mIUICallBackListener = (IUIBaseCallBackListener) context;
		IBlueToothConnectDao mBlueToothConnectDao = new BlueToothConnectDao();
		// Passing this makes the DAO's results arrive in requestSuccess and requestFailed below.
		mBlueToothConnectDao.blueToothConnect(context, address, connectToAddress, this);
	}
	/**
	 * 上测血糖仪数据
	 */
	@Override
	public void saveBloodGlucoseInfo(Context context,BloodGlucoseEntity mBloodGlucoseEntity){
		try {
			mContext=context;
			mIUICallBackListener=(IUIBaseCallBackListener)context;
			// When not logged in, isLogin has already sent the failure to the UI, so the method
			// just returns without a request.
			if(isLogin()){
				IUserMeasurementDataDao mUserMeasurementDataDao=new UserMeasurementDataDao();
				// The upload entity combines the global session fields with the device type and
				// the reading itself.
				UploadBloodGlucoseParamEntity mUploadBloodGlucoseParamEntity=new UploadBloodGlucoseParamEntity
						(ApplicationData.userId, ApplicationData.clientGuid, ApplicationData.session, DeciveType.FORA_BLOOD_GLUCOSE, mBloodGlucoseEntity);
				String objJson = AJsonObjectSerialization.object2JsonStr(mUploadBloodGlucoseParamEntity);
				// The reading is serialized to JSON first, and that string becomes the payload of
				// the DL_UploadData request.
				Map<String, String> mapParams=BaseBll.createRequestParams("DL_UploadData",objJson);
				// The context's UUID key goes with the request, and this object is the listener
				// for the server's answer.
				mUserMeasurementDataDao.addBloodGlucose(ContextUuidTool.getValueByKey(mContext),mapParams,this);
			}
		} catch (Exception e) {
			// Any exception from serialization or request building is reported to the UI as
			// Const.ERR_CODE with the not_support_meter text.
			FailedEntity mFailedEntity=new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.not_support_meter));
			mIUICallBackListener.requestFailed(mFailedEntity);
			e.printStackTrace();
		}
	 }
	/**
	 * 人体成分一体机
	 */
	@Override
	public void saveUserBaseHealthInfo(Context context,BodyMassIndexEntity mBodyMassIndexEntity){
		try {
			mContext=context;
			mIUICallBackListener=(IUIBaseCallBackListener)context;
			if(isLogin()){
				IUserMeasurementDataDao mUserMeasurementDataDao=new UserMeasurementDataDao();
				// Same flow as the blood glucose upload, but the entity carries the body mass
				// index device type and the body composition reading.
				UploadBodyMassIndexParamEntity mUploadBodyMassIndexParamEntity=new UploadBodyMassIndexParamEntity
						(ApplicationData.userId, ApplicationData.clientGuid, ApplicationData.session, DeciveType.FORA_BODY_MASS_INDEX, mBodyMassIndexEntity);
				String objJson = AJsonObjectSerialization.object2JsonStr(mUploadBodyMassIndexParamEntity);
				Map<String, String> mapParams=BaseBll.createRequestParams("DL_UploadData",objJson);
				mUserMeasurementDataDao.addBloodGlucose(ContextUuidTool.getValueByKey(mContext),mapParams,this);
			}
		} catch (Exception e) {
			FailedEntity mFailedEntity=new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.not_support_meter));
			mIUICallBackListener.requestFailed(mFailedEntity);
			e.printStackTrace();
		}
	 }

	@Override
	public <T> void requestSuccess(T resultEntity) {
		// The UI receives the result before any upload is tried, so a reading is shown even when
		// the user is not logged in or the upload fails.
		mIUICallBackListener.requestSuccess(resultEntity);
		try {
			// One DAO instance is created per callback and shared by whichever branch runs.
			IUserMeasurementDataDao mUserMeasurementDataDao=new UserMeasurementDataDao();
			// The branch is chosen by the result's runtime type; any other type is only forwarded
			// to the UI above and nothing is uploaded.
			if(resultEntity instanceof BloodPressureEntity){
				// The login check sits inside each branch, so a not-logged-in failure is reported
				// only for results that would be uploaded.
				if(isLogin()){
					BloodPressureEntity mBloodPressureEntity=(BloodPressureEntity) resultEntity;
					UploadBloodPressureParamEntity mUploadBloodPressureParamEntity=new UploadBloodPressureParamEntity
							(ApplicationData.userId, ApplicationData.clientGuid, ApplicationData.session, DeciveType.FORA_BLOOD_PRESSURE, mBloodPressureEntity);
					String objJson = AJsonObjectSerialization.object2JsonStr(mUploadBloodPressureParamEntity);
					Map<String, String> mapParams=BaseBll.createRequestParams("DL_UploadData",objJson);
					mUserMeasurementDataDao.addBloodPressure(ContextUuidTool.getValueByKey(mContext),mapParams,this);
				}
			}else   if(resultEntity instanceof BloodOxygenEntity){
				if(isLogin()){
					BloodOxygenEntity mBloodOxygenEntity=(BloodOxygenEntity) resultEntity;
					UploadBloodOxygenParamEntity mUploadBloodOxygenParamEntity=new UploadBloodOxygenParamEntity
							(ApplicationData.userId, ApplicationData.clientGuid, ApplicationData.session, DeciveType.FORA_BLOOD_OXYGEN, mBloodOxygenEntity);
					String objJson = AJsonObjectSerialization.object2JsonStr(mUploadBloodOxygenParamEntity);
					Map<String, String> mapParams=BaseBll.createRequestParams("DL_UploadData",objJson);
					mUserMeasurementDataDao.addBloodOxygen(ContextUuidTool.getValueByKey(mContext),mapParams,this);
				}
			 }else  if(resultEntity instanceof BodyTemperatureEntity){
				 if(isLogin()){
				    BodyTemperatureEntity mBodyTemperatureEntity=(BodyTemperatureEntity) resultEntity;
					UploadBodyTemperatureParamEntity mUploadBodyTemperatureParamEntity=new UploadBodyTemperatureParamEntity
							(ApplicationData.userId, ApplicationData.clientGuid, ApplicationData.session, DeciveType.FORA_BODY_TEMPERATURE, mBodyTemperatureEntity);
					String objJson = AJsonObjectSerialization.object2JsonStr(mUploadBodyTemperatureParamEntity);
					Map<String, String>   mapParams=BaseBll.createRequestParams("DL_UploadData",objJson);
					mUserMeasurementDataDao.addBloodOxygen(ContextUuidTool.getValueByKey(mContext),mapParams,this);
				 }
			 }
		} catch (Exception e) {
			FailedEntity mFailedEntity=new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.not_support_meter));
			mIUICallBackListener.requestFailed(mFailedEntity);
			e.printStackTrace();
		}
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		// Failures from the DAO reach the UI unchanged.
		mIUICallBackListener.requestFailed(resultEntity);
	}
	/**
	 * 用户是否登录
	 * 
	 * @return
	 */
	private boolean isLogin() {
		// Logged in means StringUtils.isNotEmpty accepts both userId and session; for example, a
		// set userId with an unset session returns false.
		boolean loggedIn = true;
		if (!StringUtils.isNotEmpty(ApplicationData.userId)
				|| !StringUtils.isNotEmpty(ApplicationData.session)) {
			loggedIn = false;
			// The failure is reported here, so callers only skip their upload and send nothing
			// themselves.
			FailedEntity mFailedEntity=new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.un_user_or_usermanager_login));
			   mIUICallBackListener.requestFailed(mFailedEntity);
		}
		return loggedIn;
	}
}

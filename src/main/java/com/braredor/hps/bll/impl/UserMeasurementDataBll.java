/*
 * Turns UI requests for five kinds of measurement (blood pressure, blood glucose, blood oxygen,
 * body temperature, body mass index) into data access calls, and routes the replies back to the
 * UI. A fetch method sets the data type on the request, serializes it to JSON, wraps it with the
 * "DL_GetUserData" command, stores the UI callback in a per-kind field and hands the DAO a fixed
 * per-kind BLL listener. Each upload method uses "DL_UploadData" instead, and all uploads share
 * one UI callback field. Because callbacks live in fields, a later call of the same kind replaces
 * the callback that any earlier pending reply will reach.
 */
package com.braredor.hps.bll.impl;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.BaseBll;
import com.braredor.hps.bll.interfaces.IUserMeasurementDataBll;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.common.AJsonObjectSerialization;
import com.braredor.hps.common.ContextUuidTool;
import com.braredor.hps.config.MeasurementDataType;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.dao.interfaces.IUserMeasurementDataDao;
import com.braredor.hps.dao.network.impl.UserMeasurementDataDao;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.entity.param.UploadBloodGlucoseParamEntity;
import com.braredor.hps.entity.param.UploadBloodOxygenParamEntity;
import com.braredor.hps.entity.param.UploadBloodPressureParamEntity;
import com.braredor.hps.entity.param.UploadBodyMassIndexParamEntity;
import com.braredor.hps.entity.param.UploadBodyTemperatureParamEntity;
import com.braredor.hps.entity.response.ResultBaseEntity;
import com.braredor.hps.entity.response.RltBloodGlucoseListEntity;
import com.braredor.hps.entity.response.RltBloodOxygenListEntity;
import com.braredor.hps.entity.response.RltBloodPressureListEntity;
import com.braredor.hps.entity.response.RltBodyMassIndexEntity;
import com.braredor.hps.entity.response.RltBodyTemperatureListEntity;

import java.util.Map;

/** 
 * @ClassName: UserMeasurementDataBll
 * @Description: 用户测量数据业务处理实现
 * 
 */
public class UserMeasurementDataBll implements IUserMeasurementDataBll {
	/**
	 * 数据访问
	 */
	private IUserMeasurementDataDao measurementDataDao = null;

	/**
	 * 更新UI的监听器
	 */
	private IUIBaseCallBackListener uiBPCallBackListener = null;
	/**
	 * 血糖
	 */
	private IUIBaseCallBackListener uiBGCallBackListener = null;
	/**
	 * 血氧
	 */
	private IUIBaseCallBackListener uiBOCallBackListener = null;
	/**
	 * 体温
	 */
	private IUIBaseCallBackListener uiBTCallBackListener = null;
	/**
	 * 体重指数（身高体重）
	 */
	private IUIBaseCallBackListener uiBMICallBackListener = null;

	/**
	 * 更新UI添加用户数据信息的监听器
	 */
	private IUIBaseCallBackListener uiAddUserDataListener = null;

	/**
	 * 底层返回的监听器
	 */
	private IBLLBaseCallBackListener bllBPCallBackListener = new IBLLBaseCallBackListener() {

		// The cast assumes the DAO delivers an RltBloodPressureListEntity to this listener; any
		// other type raises ClassCastException. A reply that arrives but reports failure is turned
		// into a FailedEntity, so the UI sees one failure path whether or not the transport
		// worked.
		@SuppressWarnings("unchecked")
		@Override
		public <T> void requestSuccess(T resultEntity) {
			// The field is read when the reply arrives, not when the request was made, so the
			// reply goes to whichever callback fetchBloodPressure stored last. If none was stored,
			// the reply is dropped.
			if (null != uiBPCallBackListener) {
				RltBloodPressureListEntity entity = (RltBloodPressureListEntity) resultEntity;
				// Both checks must pass. For example, a code equal to StatusCode.SUCCESSFUL with
				// isSuccessful() false still takes the failure branch. Only the list is handed on,
				// not the wrapper entity.
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL && entity.isSuccessful()) {
					uiBPCallBackListener.requestSuccess(entity.getList());
				} else {
					// Carries the server's status code and message, so the UI can show why the
					// request was refused.
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiBPCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		// Transport failures are passed on as the DAO delivered them, without FailedEntity
		// wrapping. The UI must therefore handle both that object and FailedEntity in
		// requestFailed.
		@Override
		public <T> void requestFailed(T resultEntity) {
			if (null != uiBPCallBackListener) {
				uiBPCallBackListener.requestFailed(resultEntity);
			}
		}
	};

	/**
	 * 底层返回的监听器
	 */
	private IBLLBaseCallBackListener bllBGCallBackListener = new IBLLBaseCallBackListener() {

		// Same flow as the blood pressure listener, but casts to RltBloodGlucoseListEntity and
		// reports to the callback stored by fetchBloodGlucose.
		@SuppressWarnings("unchecked")
		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (null != uiBGCallBackListener) {
				RltBloodGlucoseListEntity entity = (RltBloodGlucoseListEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL && entity.isSuccessful()) {
					uiBGCallBackListener.requestSuccess(entity.getList());
				} else {
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiBGCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		// Forwards the DAO's failure object unchanged to the glucose callback.
		@Override
		public <T> void requestFailed(T resultEntity) {
			if (null != uiBGCallBackListener) {
				uiBGCallBackListener.requestFailed(resultEntity);
			}
		}
	};

	/**
	 * 底层返回的监听器
	 */
	private IBLLBaseCallBackListener bllBOCallBackListener = new IBLLBaseCallBackListener() {

		// Same flow for blood oxygen: casts to RltBloodOxygenListEntity and hands only its list to
		// the callback stored by fetchBloodOxygen.
		@SuppressWarnings("unchecked")
		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (null != uiBOCallBackListener) {
				RltBloodOxygenListEntity entity = (RltBloodOxygenListEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL && entity.isSuccessful()) {
					uiBOCallBackListener.requestSuccess(entity.getList());
				} else {
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiBOCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		// Forwards the DAO's failure object unchanged to the oxygen callback.
		@Override
		public <T> void requestFailed(T resultEntity) {
			if (null != uiBOCallBackListener) {
				uiBOCallBackListener.requestFailed(resultEntity);
			}
		}
	};

	/**
	 * 底层返回的监听器
	 */
	private IBLLBaseCallBackListener bllBTCallBackListener = new IBLLBaseCallBackListener() {

		// Same flow for body temperature: casts to RltBodyTemperatureListEntity and hands only its
		// list to the callback stored by fetchBodyTemperature.
		@SuppressWarnings("unchecked")
		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (null != uiBTCallBackListener) {
				RltBodyTemperatureListEntity entity = (RltBodyTemperatureListEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL && entity.isSuccessful()) {
					uiBTCallBackListener.requestSuccess(entity.getList());
				} else {
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiBTCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		// Forwards the DAO's failure object unchanged to the temperature callback.
		@Override
		public <T> void requestFailed(T resultEntity) {
			if (null != uiBTCallBackListener) {
				uiBTCallBackListener.requestFailed(resultEntity);
			}
		}
	};

	/**
	 * 底层返回的监听器
	 */
	private IBLLBaseCallBackListener bllBMICallBackListener = new IBLLBaseCallBackListener() {

		// Same flow for body mass index: casts to RltBodyMassIndexEntity and hands only its list
		// to the callback stored by fetchBodyMassIndex.
		@SuppressWarnings("unchecked")
		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (null != uiBMICallBackListener) {
				RltBodyMassIndexEntity entity = (RltBodyMassIndexEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL && entity.isSuccessful()) {
					uiBMICallBackListener.requestSuccess(entity.getList());
				} else {
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiBMICallBackListener.requestFailed(failedEntity);
				}
			}
		}

		// Forwards the DAO's failure object unchanged to the body mass index callback.
		@Override
		public <T> void requestFailed(T resultEntity) {
			if (null != uiBMICallBackListener) {
				uiBMICallBackListener.requestFailed(resultEntity);
			}
		}
	};

	/**
	 * 底层返回用户添加数据的监听器
	 */
	private IBLLBaseCallBackListener bllAddUserDataListener = new IBLLBaseCallBackListener() {

		// Shared by all five upload methods. On success it passes the whole ResultBaseEntity to
		// the UI, not a list. The same status-code and isSuccessful checks decide between success
		// and a FailedEntity.
		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (null != uiAddUserDataListener) {
				ResultBaseEntity entity = (ResultBaseEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL && entity.isSuccessful()) {
					uiAddUserDataListener.requestSuccess(resultEntity);
				} else {
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiAddUserDataListener.requestFailed(failedEntity);
				}
			}
		}

		// Forwards upload transport failures unchanged to the single shared upload callback.
		@Override
		public <T> void requestFailed(T resultEntity) {
			if (null != uiAddUserDataListener) {
				uiAddUserDataListener.requestFailed(resultEntity);
			}
		}
	};

	/**
	 * Each instance builds its own network DAO. Its callback fields start null, so replies are
	 * ignored until a fetch or upload method has stored a callback.
	 */
	public UserMeasurementDataBll() {
		measurementDataDao = new UserMeasurementDataDao();
	}

	/**
	 * Fetch sequence: set the type, serialize, wrap with the fetch command, store the callback,
	 * then call the DAO. The callback is stored before the DAO call, so a reply delivered during
	 * that call still finds it.
	 */
	@Override
	public void fetchBloodPressure(Context context,
			RqMeasurementDataParamEntity params, IUIBaseCallBackListener uiCallBack) {
		// This changes the caller's params object in place and replaces any type already set on
		// it. It must come before serialization so the JSON carries the type.
		params.setDataType(MeasurementDataType.BLOOD_PRESSURE);
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createFetchMeasurementParams(objJson);
		uiBPCallBackListener = uiCallBack;
		// The first argument is the value ContextUuidTool.getValueByKey returns for this context.
		// The BLL listener, not the UI callback, goes to the DAO, so status checks run before the
		// UI is told.
		measurementDataDao.fetchBloodPressure(
				ContextUuidTool.getValueByKey(context), mapParams,
				bllBPCallBackListener);
	}

	/**
	 * Same sequence as fetchBloodPressure, with the glucose data type and the glucose callback
	 * field.
	 */
	@Override
	public void fetchBloodGlucose(Context context,
			RqMeasurementDataParamEntity params, IUIBaseCallBackListener uiCallBack) {
		params.setDataType(MeasurementDataType.BLOOD_GLUCOSE);
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createFetchMeasurementParams(objJson);
		uiBGCallBackListener = uiCallBack;
		measurementDataDao.fetchBloodGlucose(
				ContextUuidTool.getValueByKey(context), mapParams,
				bllBGCallBackListener);
	}

	/**
	 * Same sequence, with the oxygen data type and the oxygen callback field.
	 */
	@Override
	public void fetchBloodOxygen(Context context,
			RqMeasurementDataParamEntity params, IUIBaseCallBackListener uiCallBack) {
		params.setDataType(MeasurementDataType.BLOOD_OXYGEN);
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createFetchMeasurementParams(objJson);
		uiBOCallBackListener = uiCallBack;
		measurementDataDao.fetchBloodOxygen(
				ContextUuidTool.getValueByKey(context), mapParams,
				bllBOCallBackListener);
	}

	/**
	 * Same sequence, with the temperature data type and the temperature callback field.
	 */
	@Override
	public void fetchBodyTemperature(Context context,
			RqMeasurementDataParamEntity params, IUIBaseCallBackListener uiCallBack) {
		params.setDataType(MeasurementDataType.BODY_TEMPERATURE);
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createFetchMeasurementParams(objJson);
		uiBTCallBackListener = uiCallBack;
		measurementDataDao.fetchBodyTemperature(
				ContextUuidTool.getValueByKey(context), mapParams,
				bllBTCallBackListener);
	}

	/**
	 * Same sequence, with the body mass index data type and the BMI callback field.
	 */
	@Override
	public void fetchBodyMassIndex(Context context,
			RqMeasurementDataParamEntity params, IUIBaseCallBackListener uiCallBack) {
		params.setDataType(MeasurementDataType.BODY_MASS_INDEX);
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createFetchMeasurementParams(objJson);
		uiBMICallBackListener = uiCallBack;
		measurementDataDao.fetchBodyMassIndex(
				ContextUuidTool.getValueByKey(context), mapParams,
				bllBMICallBackListener);
	}

	/**
	 * Uploads set no data type; the params entity is serialized as given. All five upload kinds
	 * write the same uiAddUserDataListener field. If two uploads overlap, for example blood
	 * pressure then glucose, both replies reach the glucose callback.
	 */
	@Override
	public void addBloodPressure(Context context,
			UploadBloodPressureParamEntity params, IUIBaseCallBackListener uiCallBack) {
		uiAddUserDataListener = uiCallBack;
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createAddMeasurementParams(objJson);
		measurementDataDao.addBloodPressure(ContextUuidTool.getValueByKey(context),
				mapParams, bllAddUserDataListener);
	}

	/**
	 * Same upload sequence for blood glucose, sharing the single upload callback.
	 */
	@Override
	public void addBloodGlucose(Context context,
			UploadBloodGlucoseParamEntity params, IUIBaseCallBackListener uiCallBack) {
		uiAddUserDataListener = uiCallBack;
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createAddMeasurementParams(objJson);
		measurementDataDao.addBloodGlucose(ContextUuidTool.getValueByKey(context),
				mapParams, bllAddUserDataListener);
	}

	/**
	 * Same upload sequence for blood oxygen, sharing the single upload callback.
	 */
	@Override
	public void addBloodOxygen(Context context,
			UploadBloodOxygenParamEntity params, IUIBaseCallBackListener uiCallBack) {
		uiAddUserDataListener = uiCallBack;
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createAddMeasurementParams(objJson);
		measurementDataDao.addBloodOxygen(ContextUuidTool.getValueByKey(context),
				mapParams, bllAddUserDataListener);
	}

	/**
	 * Same upload sequence for body temperature, sharing the single upload callback.
	 */
	@Override
	public void addBodyTemperature(Context context,
			UploadBodyTemperatureParamEntity params, IUIBaseCallBackListener uiCallBack) {
		uiAddUserDataListener = uiCallBack;
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createAddMeasurementParams(objJson);
		measurementDataDao.addBodyTemperature(
				ContextUuidTool.getValueByKey(context), mapParams,
				bllAddUserDataListener);
	}

	/**
	 * Same upload sequence for body mass index, sharing the single upload callback.
	 */
	@Override
	public void addBodyMassIndex(Context context,
			UploadBodyMassIndexParamEntity params, IUIBaseCallBackListener uiCallBack) {
		uiAddUserDataListener = uiCallBack;
		String objJson = AJsonObjectSerialization.object2JsonStr(params);
		Map<String, String> mapParams = createAddMeasurementParams(objJson);
		measurementDataDao.addBodyMassIndex(ContextUuidTool.getValueByKey(context),
				mapParams, bllAddUserDataListener);
	}

	/**
	 * @Title: createFetchMeasurementParams
	 * @Description: 获取用户测量数据的请求参数
	 * @param paramJsonStr
	 *            参数的json格式字符串
	 * @return 返回对象
	 */
	private Map<String, String> createFetchMeasurementParams(String paramJsonStr) {
		// Every fetch uses the same command name. The measurement kind travels only inside the
		// JSON, through the data type set by the calling method.
		return BaseBll.createRequestParams("DL_GetUserData",
				paramJsonStr);
	}

	/**
	 * @Title: createAddMeasurementParams
	 * @Description: 添加用户测量数据的请求参数
	 * @param paramJsonStr
	 *            参数的json格式字符串
	 * @return 返回对象
	 */
	private Map<String, String> createAddMeasurementParams(String paramJsonStr) {
		// Every upload uses the same command name. The kind of measurement is told apart only by
		// the params entity's JSON and by which DAO method is called.
		return BaseBll.createRequestParams("DL_UploadData",
				paramJsonStr);
	}

}

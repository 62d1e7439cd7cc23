/*
 * Declares fetch and add calls for five kinds of health readings: blood glucose, blood oxygen,
 * blood pressure, body mass index and body temperature. All five fetch methods share one query
 * entity, RqMeasurementDataParamEntity, while each add method takes an upload entity for its own
 * kind. Every method returns void, so results come back only through the IUIBaseCallBackListener.
 */
package com.braredor.hps.bll.interfaces;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.entity.param.RqMeasurementDataParamEntity;
import com.braredor.hps.entity.param.UploadBloodGlucoseParamEntity;
import com.braredor.hps.entity.param.UploadBloodOxygenParamEntity;
import com.braredor.hps.entity.param.UploadBloodPressureParamEntity;
import com.braredor.hps.entity.param.UploadBodyMassIndexParamEntity;
import com.braredor.hps.entity.param.UploadBodyTemperatureParamEntity;

/**
 * 获取用户测量数据接口
 */

public interface IUserMeasurementDataBll {
    /**
     * 获取血糖数据
     * @param context
     * @param param
     * @param callBackListener
     */
    void fetchBloodGlucose(Context context, RqMeasurementDataParamEntity param, IUIBaseCallBackListener callBackListener);
    /**
     * 获取血氧数据
     * @param context
     * @param param
     * @param callBackListener
     */
    void fetchBloodOxygen(Context context, RqMeasurementDataParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 获取血压数据
     * @param context
     * @param param
     * @param callBackListener
     */
    void fetchBloodPressure(Context context, RqMeasurementDataParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 获取体成分数据
     * @param context
     * @param param
     * @param callBackListener
     */
    void fetchBodyMassIndex(Context context, RqMeasurementDataParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * Uses the same RqMeasurementDataParamEntity as the other fetch methods, so one query entity
     * can serve every kind.
     */
    void fetchBodyTemperature(Context context, RqMeasurementDataParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * 添加血糖数据
     * @param context
     * @param param
     * @param callBackListener
     */
    void addBloodGlucose(Context context, UploadBloodGlucoseParamEntity param, IUIBaseCallBackListener callBackListener);
    void addBloodOxygen(Context context, UploadBloodOxygenParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * Takes UploadBloodPressureParamEntity, so passing another kind's upload entity will not
     * compile, since each add method is typed to its own entity.
     */
    void addBloodPressure(Context context, UploadBloodPressureParamEntity param, IUIBaseCallBackListener callBackListener);

    void addBodyMassIndex(Context context, UploadBodyMassIndexParamEntity param, IUIBaseCallBackListener callBackListener);

    /**
     * Like the other add methods, this reports its outcome only through callBackListener.
     */
    void addBodyTemperature(Context context, UploadBodyTemperatureParamEntity param, IUIBaseCallBackListener callBackListener);
}

/*
 * Reads and adds a user's measurements (blood pressure, glucose, oxygen, temperature and body mass
 * index) by routing every method through userMeasurementDataOperatorProc, which posts to the
 * single records endpoint. The methods differ only in the response class they pass: each fetch
 * names its own list entity, and each add names SuccessfulEntity. Because the endpoint and the add
 * reply type are shared, the server learns which measurement is meant only from the params the
 * caller builds. The class keeps no state and returns nothing, and the listener is passed through
 * unchanged.
 */
package com.braredor.hps.dao.network.impl;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.dao.BaseDao;
import com.braredor.hps.dao.interfaces.IUserMeasurementDataDao;
import com.braredor.hps.entity.SuccessfulEntity;
import com.braredor.hps.entity.response.RltBloodGlucoseListEntity;
import com.braredor.hps.entity.response.RltBloodOxygenListEntity;
import com.braredor.hps.entity.response.RltBloodPressureListEntity;
import com.braredor.hps.entity.response.RltBodyMassIndexEntity;
import com.braredor.hps.entity.response.RltBodyTemperatureListEntity;

import java.util.Map;

/**
 * Function: 用于网络服务之间的数据交互
 * 用户体检数据网络服务接口层实现类
 * <p/>
 *
 */

public class UserMeasurementDataDao implements IUserMeasurementDataDao {
    @Override
    public void fetchBloodPressure(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        // Each fetch pairs its measurement with its own list entity class, which sets the type the
        // reply is read into.
        userMeasurementDataOperatorProc(contextUuid, params, RltBloodPressureListEntity.class, callBackListener);
    }

    @Override
    public void fetchBloodGlucose(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, RltBloodGlucoseListEntity.class, callBackListener);
    }

    @Override
    public void fetchBloodOxygen(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, RltBloodOxygenListEntity.class, callBackListener);
    }

    @Override
    public void fetchBodyTemperature(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, RltBodyTemperatureListEntity.class, callBackListener);
    }

    @Override
    public void fetchBodyMassIndex(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, RltBodyMassIndexEntity.class, callBackListener);
    }


    @Override
    public void addBloodPressure(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        // All five add methods have identical bodies. SuccessfulEntity adds no fields of its own
        // to ResultBaseEntity, so an add reports whether it worked through status, code and
        // message rather than returning the stored record.
        userMeasurementDataOperatorProc(contextUuid, params, SuccessfulEntity.class, callBackListener);
    }

    @Override
    public void addBloodGlucose(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, SuccessfulEntity.class, callBackListener);
    }

    @Override
    public void addBloodOxygen(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, SuccessfulEntity.class, callBackListener);
    }

    @Override
    public void addBodyTemperature(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, SuccessfulEntity.class, callBackListener);
    }

    @Override
    public void addBodyMassIndex(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        userMeasurementDataOperatorProc(contextUuid, params, SuccessfulEntity.class, callBackListener);
    }


    /**
     * This is the single place that holds the records endpoint for this class, so changing the URL
     * here moves every fetch and add at once. callbackClass is passed on untouched as the expected
     * reply type.
     */
    private void userMeasurementDataOperatorProc(String contextUuid, Map<String, String> params, Class<?> callbackClass, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://records.service.example/dlz/app.ashx", params, callbackClass, callBackListener);
    }
}

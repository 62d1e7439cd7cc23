package com.braredor.hps.bll.interfaces;

import android.content.Context;

import com.braredor.hps.entity.BloodGlucoseEntity;
import com.braredor.hps.entity.BodyMassIndexEntity;

/**
 * 蓝牙连接接口
 */

public interface IBlueToothConnectBll {
    /**
     * 蓝牙连接
     * @param context
     * @param address
     * @param connectToAddress
     */
    void blueToothConnect(Context context, String address, boolean connectToAddress);

    /**
     * 保存血糖数据
     * @param entity
     */
    void saveBloodGlucoseInfo(Context context, BloodGlucoseEntity entity);

    /**
     * 保存个人身体数据
     * @param bodyData
     */
    void saveUserBaseHealthInfo(Context context, BodyMassIndexEntity bodyData);
}

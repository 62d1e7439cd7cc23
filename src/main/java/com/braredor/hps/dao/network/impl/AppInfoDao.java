/*
 * Asks the remote service for app version information by passing the caller's context id, params
 * and listener to BaseDao.defaultRequest with RltSystemVersionEntity as the expected reply type.
 */
package com.braredor.hps.dao.network.impl;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.dao.BaseDao;
import com.braredor.hps.dao.interfaces.IAppInfoDao;
import com.braredor.hps.entity.response.RltSystemVersionEntity;

import java.util.Map;

public class AppInfoDao implements IAppInfoDao {
    @Override
    public void fetchVersionInfo(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltSystemVersionEntity.class, callBackListener);
    }
}

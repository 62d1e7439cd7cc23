/*
 * Sends account requests (verification codes, registration, phone binding, passwords, feedback,
 * and reading or editing a user profile) to the remote service through BaseDao.defaultRequest, one
 * call per method, and none of the methods returns a value. The class holds no state, so its
 * methods can be called in any order, and any ordering between steps, such as fetching a code
 * before checking it, is up to the caller. Two endpoint paths are in use: most methods post to the
 * /cloud/App.ashx path, while bindCellPhone, unBindCellPhone and setPassword post to /App.ashx at
 * the host root.
 */
package com.braredor.hps.dao.network.impl;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.dao.BaseDao;
import com.braredor.hps.dao.interfaces.IAccountCenterDao;
import com.braredor.hps.entity.response.ResultBaseJKYEntity;
import com.braredor.hps.entity.response.RltFetchUserEntity;
import com.braredor.hps.entity.response.RltRegistAccountEntity;
import com.braredor.hps.entity.response.RltSaveUserInfoEntity;
import com.braredor.hps.entity.response.RltValidCodeEntity;

import java.util.Map;

/**
 * Function: 用于网络服务之间的数据交互
 * (帐号操作网络处理层接口实现)
 * <p/>
 *
 */

public class AccountCenterDao implements IAccountCenterDao {
    /**
     * Every method here passes contextUuid, params and the listener unchanged to
     * BaseDao.defaultRequest. Only the endpoint and the expected response type differ between
     * methods.
     */
    @Override
    public void fetchValidCode(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        // fetchValidCode and checkValidCode send the same endpoint and the same response type, so
        // the server can tell them apart only by what the caller puts in params.
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltValidCodeEntity.class, callBackListener);
    }

    @Override
    public void checkValidCode(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltValidCodeEntity.class, callBackListener);
    }

    @Override
    public void registAccount(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltRegistAccountEntity.class, callBackListener);
    }

    @Override
    public void bindCellPhone(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        // This method, unBindCellPhone and setPassword use the root /App.ashx path, not
        // /cloud/App.ashx. Keep that path when editing them, because changePassword below differs
        // from setPassword by using the /cloud path.
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/App.ashx", params, ResultBaseJKYEntity.class, callBackListener);
    }
    @Override
    public void unBindCellPhone(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/App.ashx", params, ResultBaseJKYEntity.class, callBackListener);
    }
    @Override
    public void setPassword(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/App.ashx", params, ResultBaseJKYEntity.class, callBackListener);
    }

    @Override
    public void changePassword(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, ResultBaseJKYEntity.class, callBackListener);
    }

    @Override
    public void userFeedBack(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, ResultBaseJKYEntity.class, callBackListener);
    }
    @Override
    public void editUser(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        // editUser and fetchUser share the endpoint but expect different types,
        // RltSaveUserInfoEntity for a save and RltFetchUserEntity for a read, so the class
        // argument is what decides how the reply is typed.
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltSaveUserInfoEntity.class, callBackListener);
    }
    @Override
    public void fetchUser(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
        BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltFetchUserEntity.class, callBackListener);
    }
}

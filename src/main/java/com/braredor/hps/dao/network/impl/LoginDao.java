/*
 * Sends login requests through BaseDao.defaultRequest and passes the listener along, returning
 * nothing itself. loginAdmin differs from the rest: it targets the records host and expects a
 * SessionEntity, which carries a session string. The three user logins expect RltUserInfoEntity
 * from the cloud host. loginUser and loginUserByWays share both endpoint and reply type, so they
 * differ only by params.
 */
package com.braredor.hps.dao.network.impl;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.dao.BaseDao;
import com.braredor.hps.dao.interfaces.ILoginDao;
import com.braredor.hps.entity.SessionEntity;
import com.braredor.hps.entity.response.RltUserInfoEntity;

import java.util.Map;

/**
 * Function: 用于网络服务之间的数据交互
 * 登陆接口网络处理层接口
 * <p/>
 * ClassName: LoginDao <br/>
 *
 */

public class LoginDao implements ILoginDao {

        @Override
        public void loginAdmin(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
                BaseDao.defaultRequest(contextUuid, "https://records.service.example/dlz/app.ashx", params, SessionEntity.class, callBackListener);
        }

        @Override
        public void loginUser(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
                BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltUserInfoEntity.class, callBackListener);
        }

        @Override
        public void loginUserByWays(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
                BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/cloud/App.ashx", params, RltUserInfoEntity.class, callBackListener);
        }

        @Override
        public void loginUserByWaysOn3rdPlatform(String contextUuid, Map<String, String> params, IBLLBaseCallBackListener callBackListener) {
                // Unlike the other user logins, this one posts to /App.ashx at the host root
                // rather than to /cloud/App.ashx.
                BaseDao.defaultRequest(contextUuid, "https://cloud.service.example/App.ashx", params, RltUserInfoEntity.class, callBackListener);
        }

}

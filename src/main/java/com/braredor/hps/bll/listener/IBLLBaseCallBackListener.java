package com.braredor.hps.bll.listener;

/**
 * 中间层基础监听接口
 */

public interface IBLLBaseCallBackListener {

    /**
     * 请求成功
     * @param responseEntity
     * @param <T>
     */
    <T> void requestSuccess(T responseEntity);

    /**
     * 请求失败
     * @param errorEntity
     * @param <T>
     */
    <T> void requestFailed(T errorEntity);
}

package com.braredor.hps.entity.param;

/**
 * 第三方平台登录接口传参(只传基础参数)
 */
public class UserLoginByWaysOn3rdPlatformParamEntity extends RqBaseParamEntity {
}

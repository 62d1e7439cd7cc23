package com.braredor.hps.entity;

/**
 * 验证码实体(接口返回内容不读取)
 */
public class ValidCodeEntity {
}

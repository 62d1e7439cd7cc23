package com.braredor.hps.entity.response;

/**
 * 云平台接口返回结果的基础实体(状态码为0表示成功，不带successful)
 */
public class ResultBaseJKYEntity extends ResultBaseEntity {
}

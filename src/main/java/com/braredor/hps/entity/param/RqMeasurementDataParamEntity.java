/*
 * Describes a query for stored measurement data: who asks (userId, clientGuid, session), which
 * kind of data, a time range, a count, and skip for follow-up queries. It does not extend
 * RqBaseParamEntity, so the caller passes the identity values in, and the JSON keys are lower
 * camel case.
 */
package com.braredor.hps.entity.param;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 查询测量数据
 */
public class RqMeasurementDataParamEntity {

    /**
     * 数据类别
     */
    @JsonProperty("dataType")
    private int dataType;

    /**
     * 再次查询时数据起始
     */
    @JsonProperty("skip")
    private int skip;

    @JsonProperty("userId")
    private String userId;
    @JsonProperty("clientGuid")
    private String clientGuid;
    @JsonProperty("session")
    private String session;
    /**
     * 数据量
     */
    @JsonProperty("count")
    private int count;
    /**
     * 开始时间
     */
    @JsonProperty("dtStart")
    private String dtStart;
    /**
     * 结束时间
     */
    @JsonProperty("dtEnd")
    private String dtEnd;

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientGuid() {
        return clientGuid;
    }

    public void setClientGuid(String clientGuid) {
        this.clientGuid = clientGuid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDtStart() {
        return dtStart;
    }

    public void setDtStart(String dtStart) {
        this.dtStart = dtStart;
    }

    public String getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(String dtEnd) {
        this.dtEnd = dtEnd;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * dataType and skip are not constructor parameters, so they stay 0 until setDataType or
     * setSkip is called. startDate and endDate are stored as dtStart and dtEnd exactly as given,
     * with no check of format or order.
     */
    public RqMeasurementDataParamEntity(String userId, String clientGuid, String session, int count, String startDate, String endDate) {
        this.userId = userId;
        this.clientGuid = clientGuid;
        this.session = session;
        // count is taken as is; a zero or negative value is not rejected here.
        this.count = count;
        this.dtStart = startDate;
        this.dtEnd = endDate;
    }

}

/*
 * Holds one body temperature reading filled from JSON through the Jackson keys Val, dt, tempType,
 * Prompt and p1. The temperature is a float, while tempType and the p1 flag are ints.
 */
package com.braredor.hps.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 体温数据实体类
 * <p>
 */
public class BodyTemperatureEntity implements Serializable {

    @JsonProperty("Val")
    private float val;
    @JsonProperty("dt")
    private String date;
    @JsonProperty("tempType")
    private int temperatureType;
    @JsonProperty("Prompt")
    private String prompt;
    @JsonProperty("p1")
    private int isTpUnusuall;

    public String getDate() {
        return date;
    }

    /**
     * The parameter is named dateTime, but it sets the same date field that getDate returns and
     * that the dt key fills.
     */
    public void setDate(String dateTime) {
        this.date = dateTime;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public int getTemperatureType() {
        return temperatureType;
    }

    public void setTemperatureType(int temperatureType) {
        this.temperatureType = temperatureType;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getIsTpUnusuall() {
        return isTpUnusuall;
    }

    public void setIsTpUnusuall(int isTpUnusuall) {
        this.isTpUnusuall = isTpUnusuall;
    }
}

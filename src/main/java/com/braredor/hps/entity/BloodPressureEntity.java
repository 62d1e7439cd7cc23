/*
 * Holds one blood pressure reading (high and low values, pulse rate, prompt text and date), filled
 * from JSON through Jackson @JsonProperty keys. Besides the raw numbers, the server sends five int
 * flags, p1 to p5, covering the pressure, the pulse, the high and low values separately, and a
 * combined result. This class only stores these flags and computes nothing from them. The values
 * are ints, so readings carry no fractional part.
 */
package com.braredor.hps.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 血压数据实体类
 * <p>
 */
public class BloodPressureEntity implements Serializable {

    @JsonProperty("Hi")
    private int highValue;
    @JsonProperty("Low")
    private int lowValue;
    @JsonProperty("Rate")
    private int rate;
    @JsonProperty("Prompt")
    private String prompt;
    @JsonProperty("dt")
    private String date;
    /**
     * The p keys map to fields by their key string, not by position. Reordering these fields is
     * harmless, but changing a key string stops that field from being filled.
     */
    @JsonProperty("p1")
    private int isPressureNormal;//压是否异常
    @JsonProperty("p2")
    private int isRateNormal;//脉是否异常
    @JsonProperty("p3")
    private int isHighUnusual;//高压是否异常
    @JsonProperty("p4")
    private int isLowUnusual;//低压是否异常
    @JsonProperty("p5")
    private int synthesize;//综合

    public int getIsHighUnusual() {
        return isHighUnusual;
    }

    public void setIsHighUnusual(int isHighUnusual) {
        this.isHighUnusual = isHighUnusual;
    }

    public int getIsLowUnusual() {
        return isLowUnusual;
    }

    public void setIsLowUnusual(int isLowUnusual) {
        this.isLowUnusual = isLowUnusual;
    }

    public int getSynthesize() {
        return synthesize;
    }

    public void setSynthesize(int synthesize) {
        this.synthesize = synthesize;
    }

    public int getIsPressureNormal() {
        return isPressureNormal;
    }

    public void setIsPressureNormal(int isPressureNormal) {
        this.isPressureNormal = isPressureNormal;
    }

    public int getIsRateNormal() {
        return isRateNormal;
    }

    public void setIsRateNormal(int isRateNormal) {
        this.isRateNormal = isRateNormal;
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

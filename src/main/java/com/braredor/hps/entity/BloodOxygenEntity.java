/*
 * Holds one blood oxygen reading together with its pulse rate, filled from JSON through the
 * Jackson keys SPO2H, dt, p1, p2, Prompt and Rate. The oxygen value is a float, while the rate and
 * both flags are ints, and the date is kept as the raw string.
 */
package com.braredor.hps.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 血氧数据实体
 * <p/>
 *
 */
public class BloodOxygenEntity implements Serializable {

    @JsonProperty("SPO2H")
    private float oxygen;
    @JsonProperty("dt")
    private String date;
    /**
     * p1 flags the oxygen value and p2 flags the pulse rate, so the two judgements arrive
     * separately.
     */
    @JsonProperty("p1")
    private int isOxygenNormal;
    @JsonProperty("p2")
    private int isRateNormal;
    @JsonProperty("Prompt")
    private String prompt;
    @JsonProperty("Rate")
    private int rate;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getIsOxygenNormal() {
        return isOxygenNormal;
    }

    public void setIsOxygenNormal(int isOxygenNormal) {
        this.isOxygenNormal = isOxygenNormal;
    }

    public int getIsRateNormal() {
        return isRateNormal;
    }

    public void setIsRateNormal(int isRateNormal) {
        this.isRateNormal = isRateNormal;
    }

    public float getOxygen() {
        return oxygen;
    }

    public void setOxygen(float oxygen) {
        this.oxygen = oxygen;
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

/*
 * Holds one blood glucose reading mapped from JSON by Jackson @JsonProperty keys, so the Java
 * field names can differ from the short keys on the wire, such as Glu, dt, p1 and tdt. The glucose
 * value is a float, and the date stays a raw string with no parsing here.
 */
package com.braredor.hps.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 血糖数据实体类
 * <p/>
 *
 */
public class BloodGlucoseEntity implements Serializable {

    @JsonProperty("Glu")
    private float glucose;
    @JsonProperty("dt")
    private String date;
    /**
     * p1 arrives as an int flag, not a boolean, and the values it takes are set by the server.
     */
    @JsonProperty("p1")
    private int isGlucoseNormal;
    /**
     * tdt is an int too, so callers compare numbers rather than test a boolean.
     */
    @JsonProperty("tdt")
    private int bfMeal;
    @JsonProperty("Prompt")
    private String prompt;

    /**
     * 是否是餐前数据
     *
     * @return
     */
    public int getBfMeal() {
        return bfMeal;
    }

    /**
     * 是否是餐前数据
     *
     * @param bfMeal
     */
    public void setBfMeal(int bfMeal) {
        this.bfMeal = bfMeal;
    }

    /**
     * 血糖是否正常
     *
     * @return
     */
    public int getIsGlucoseNormal() {
        return isGlucoseNormal;
    }

    /**
     * 血糖是否正常
     *
     * @param isGlucoseNormal
     */
    public void setIsGlucoseNormal(int isGlucoseNormal) {
        this.isGlucoseNormal = isGlucoseNormal;
    }

    public float getGlucose() {
        return glucose;
    }

    public void setGlucose(float glucose) {
        this.glucose = glucose;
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

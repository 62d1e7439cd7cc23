/*
 * One weight reading, filled from the JSON keys Weight, Height, Age, Val, dt, p1 and Prompt, and
 * Serializable so it can travel in an Intent extra. The detail screen shows Val as the BMI.
 */
package com.braredor.hps.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 体重、BMI数据实体类
 * <p>
 * Height is in metres, as every reader squares it for the BMI.
 */
public class BodyMassIndexEntity implements Serializable {

    @JsonProperty("Weight")
    private float weight;

    @JsonProperty("Height")
    private float height;

    /**
     * Age has no getter. Jackson reads and writes it through the field annotation.
     */
    @JsonProperty("Age")
    private int age;

    @JsonProperty("Val")
    private float val;

    @JsonProperty("dt")
    private String date;

    @JsonProperty("p1")
    private int p1;

    @JsonProperty("Prompt")
    private String prompt;

    public BodyMassIndexEntity() {
    }

    /**
     * Reading of a weight scale; the scale gives its height in centimetres.
     */
    public BodyMassIndexEntity(String date, float weight, int height, int age) {
        // Val, p1 and Prompt keep their defaults here (0, 0 and null). Of these, only Val and
        // Prompt have setters.
        this.date = date;
        this.weight = weight;
        // Example: 175 cm becomes 1.75f.
        this.height = height / 100f;
        this.age = age;
    }

    public float getWeight() {
        return weight;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public String getDate() {
        return date;
    }

    public int getP1() {
        return p1;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}

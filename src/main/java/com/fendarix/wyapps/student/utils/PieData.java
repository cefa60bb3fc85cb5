/*
 * Holds one slice of a pie chart: its label, its raw value, and drawing fields (fraction, angle,
 * color, start angle) that are filled in by setters. getPercentage gives the slice's display text.
 * In percent mode that is the stored fraction formatted as a percentage. Otherwise it is the raw
 * value.
 */
package com.fendarix.wyapps.student.utils;

import java.text.DecimalFormat;

/**
 * 饼状图数据类
 */

public class PieData {
    private String text;// 饼状图显示的文字
    private float value;// 饼状图文字的值

    /**
     * Kept as a fraction, because the "%" pattern in getPercentage multiplies by 100.
     */
    private float percentage;// 饼状图的百分比
    private float angle;// 饼状图的角度
    private int color;// 饼状图的颜色
    private float currentStartAngleage;// 当前起始角度

    /**
     * Only the three-argument constructor sets this. The other constructors leave it false.
     */
    private boolean isPercent;// 是否开启百分比模式

    public PieData() {
    }

    public PieData(float value) {
        this.value = value;
    }

    /**
     * @param text      饼状图上的文字
     * @param value     饼状图文字的值
     * @param isPercent 是否开启百分比模式
     */
    public PieData(String text, float value, boolean isPercent) {
        this.text = text;
        this.value = value;
        this.isPercent = isPercent;
    }

    public float getAngle() {
        return angle;
    }

    public int getColor() {
        return color;
    }

    public float getCurrentStartAngle() {
        return currentStartAngleage;
    }

    /**
     * 获取饼状图百分比，未开启百分比模式时返回数值
     */
    public String getPercentage() {
        // "#.#%" keeps at most one decimal: 0.256f gives "25.6%" and 0.5f gives "50%".
        DecimalFormat df = new DecimalFormat("#.#%");
        if (isPercent) {
            return df.format(percentage);
        } else {
            // Non-percent mode shows the float as Java prints it, e.g. 12f gives "12.0".
            return String.valueOf(value);
        }
    }

    public String getText() {
        return text;
    }

    public float getValue() {
        return value;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCurrentStartAngle(float currentStartAngleage) {
        this.currentStartAngleage = currentStartAngleage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(float value) {
        this.value = value;
    }
}

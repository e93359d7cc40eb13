/*
 * Groups the width, height, gaps and density of a print label as plain mutable values. Without
 * JSON annotations or Parcelable support, it is filled through its setters.
 */
package com.dalveren.servicepoint.base.bean.pojo.print;

public class LabelInfo {

    /**
     * The setters accept any value, including zero or negative ones, and nothing here ties the
     * four float dimensions to a unit.
     */
    private float labelWidth;
    private float labelHeight;
    private float labelVerticalGap;
    private float labelHorizontalGap;
    private int density;

    public int getDensity() {
        return density;
    }

    public float getLabelHeight() {
        return labelHeight;
    }

    public float getLabelHorizontalGap() {
        return labelHorizontalGap;
    }

    public float getLabelVerticalGap() {
        return labelVerticalGap;
    }

    public float getLabelWidth() {
        return labelWidth;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setLabelHeight(float labelHeight) {
        this.labelHeight = labelHeight;
    }

    public void setLabelHorizontalGap(float labelHorizontalGap) {
        this.labelHorizontalGap = labelHorizontalGap;
    }

    public void setLabelVerticalGap(float labelVerticalGap) {
        this.labelVerticalGap = labelVerticalGap;
    }

    public void setLabelWidth(float labelWidth) {
        this.labelWidth = labelWidth;
    }
}

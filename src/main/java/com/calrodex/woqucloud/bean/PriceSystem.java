/*
 * Holds a price list as String properties with plain accessors: one-sided colour, one-sided and
 * two-sided grey, six photo sizes and a per-unit photo price. Every value is text, and a field
 * that is never set stays null, so callers must check for null and parse before doing arithmetic.
 * Serializable lets it travel in Intent extras.
 */
package com.calrodex.woqucloud.bean;

import java.io.Serializable;

public class PriceSystem implements Serializable {

    private String price_onesidecolor;
    private String price_onesidegray;
    /**
     * Only grey has both one-sided and two-sided prices; there is no field for two-sided colour.
     */
    private String price_twosidegray;
    /**
     * Sizes 1, 2, 3, 5, 6 and 7 each have a field, and size 4 has none, so a lookup by size needs
     * its own mapping to these getters.
     */
    private String price_photo_1; // 一寸
    private String price_photo_2; // 二寸
    private String price_photo_3; // 三寸
    private String price_photo_5; // 五寸
    private String price_photo_6; // 六寸
    private String price_photo_7; // 七寸
    private String price_photo_a4; // 照片单位价格

    public void setPrice_onesidecolor(String price_onesidecolor) {
        this.price_onesidecolor = price_onesidecolor;
    }

    public String getPrice_onesidecolor() {
        return price_onesidecolor;
    }

    public void setPrice_onesidegray(String price_onesidegray) {
        this.price_onesidegray = price_onesidegray;
    }

    public String getPrice_onesidegray() {
        return price_onesidegray;
    }

    public void setPrice_twosidegray(String price_twosidegray) {
        this.price_twosidegray = price_twosidegray;
    }

    public String getPrice_twosidegray() {
        return price_twosidegray;
    }

    public void setPrice_photo_1(String price_photo_1) {
        this.price_photo_1 = price_photo_1;
    }

    public String getPrice_photo_1() {
        return price_photo_1;
    }

    public void setPrice_photo_2(String price_photo_2) {
        this.price_photo_2 = price_photo_2;
    }

    public String getPrice_photo_2() {
        return price_photo_2;
    }

    public void setPrice_photo_3(String price_photo_3) {
        this.price_photo_3 = price_photo_3;
    }

    public String getPrice_photo_3() {
        return price_photo_3;
    }

    public void setPrice_photo_5(String price_photo_5) {
        this.price_photo_5 = price_photo_5;
    }

    public String getPrice_photo_5() {
        return price_photo_5;
    }

    public void setPrice_photo_6(String price_photo_6) {
        this.price_photo_6 = price_photo_6;
    }

    public String getPrice_photo_6() {
        return price_photo_6;
    }

    public void setPrice_photo_7(String price_photo_7) {
        this.price_photo_7 = price_photo_7;
    }

    public String getPrice_photo_7() {
        return price_photo_7;
    }

    public void setPrice_photo_a4(String price_photo_a4) {
        this.price_photo_a4 = price_photo_a4;
    }

    public String getPrice_photo_a4() {
        return price_photo_a4;
    }

}

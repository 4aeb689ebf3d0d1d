/*
 * Holds the data of one machine as String properties, each with a plain getter and setter and no
 * other logic. Numbers such as coordinates, paper counts and prices stay as text, so any code that
 * computes with them must parse them itself and cope with null or non-numeric values. A field that
 * is never set stays null. Being Serializable, an instance can be handed between screens as an
 * Intent extra, the way UpLoadAdapter passes an UpLoadFile.
 */
package com.calrodex.woqucloud.bean;

import java.io.Serializable;

public class Apm implements Serializable {

    private String id;
    /**
     * Kept as text; nothing in this class checks its format.
     */
    private String ip;
    private String code_img;
    private String atm_name; // ATM名
    /**
     * Longitude and latitude are both text and must be parsed before any arithmetic.
     */
    private String lon; // 经度
    private String lat; // 纬度
    private String school_id; // 校区id
    private String school_tel; // 校区电话
    private String last_addpaper; // 最后一次加纸张
    /**
     * Paired with a4_num and photo_num below, and all four counts are text. Compared as strings,
     * "9" sorts after "10", so parse them before comparing.
     */
    private String max_a4_num; // 最多A4
    private String max_photo_num; // 最多照片
    private String mac;
    private String a4_num; // 剩余A4
    private String photo_num; // 剩余照片纸张数目
    private String last_time; // 最后一次心跳
    /**
     * Separate from atm_status and is_online; this class gives none of the three a fixed set of
     * values except what the atm_status comment states.
     */
    private String status;
    private String admin_id;
    private String city_id;
    private String token;
    private String administrator_id;
    private String staff_id;
    private String printer_code; // 打印机编号
    private String help_login_name; // 帮助登陆名
    private String help_password; // 帮助登陆密码
    private String partner; // 教务系统类型
    private String version; // 当前版本号
    private String province_id;
    private String ink; // 墨粉
    private String is_update; // 是否更新代码
    private String tel; // 求助
    private String tip; // 提示
    /**
     * Stored as text, so test it with equals against "1" rather than treating it as a boolean.
     */
    private String atm_status; // 是否开启扫描 '1' or '0'
    /**
     * These names match the first price fields of PriceSystem. Here only photo sizes 1, 3 and 7
     * are carried; PriceSystem also has sizes 2, 5 and 6 and an A4 photo price.
     */
    private String price_onesidecolor; // A4彩打价格
    private String price_onesidegray; // A4单黑白
    private String price_twosidegray; // A4双黑白
    private String price_photo_1; // 1寸
    private String price_photo_3; // 3寸
    private String price_photo_7; // 7寸
    private String is_online;

    /**
     * None of the accessors in this class validate anything; a setter stores null or any text as
     * given, and a getter returns it unchanged.
     */
    public String getIs_online() {
        return is_online;
    }

    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setCode_img(String code_img) {
        this.code_img = code_img;
    }

    public String getCode_img() {
        return code_img;
    }

    public void setAtm_name(String atm_name) {
        this.atm_name = atm_name;
    }

    public String getAtm_name() {
        return atm_name;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLon() {
        return lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_tel(String school_tel) {
        this.school_tel = school_tel;
    }

    public String getSchool_tel() {
        return school_tel;
    }

    public void setLast_addpaper(String last_addpaper) {
        this.last_addpaper = last_addpaper;
    }

    public String getLast_addpaper() {
        return last_addpaper;
    }

    public void setMax_a4_num(String max_a4_num) {
        this.max_a4_num = max_a4_num;
    }

    public String getMax_a4_num() {
        return max_a4_num;
    }

    public void setMax_photo_num(String max_photo_num) {
        this.max_photo_num = max_photo_num;
    }

    public String getMax_photo_num() {
        return max_photo_num;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setA4_num(String a4_num) {
        this.a4_num = a4_num;
    }

    public String getA4_num() {
        return a4_num;
    }

    public void setPhoto_num(String photo_num) {
        this.photo_num = photo_num;
    }

    public String getPhoto_num() {
        return photo_num;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setAdministrator_id(String administrator_id) {
        this.administrator_id = administrator_id;
    }

    public String getAdministrator_id() {
        return administrator_id;
    }

    public void setPrinter_code(String printer_code) {
        this.printer_code = printer_code;
    }

    public String getPrinter_code() {
        return printer_code;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setHelp_login_name(String help_login_name) {
        this.help_login_name = help_login_name;
    }

    public String getHelp_login_name() {
        return help_login_name;
    }

    public void setHelp_password(String help_password) {
        this.help_password = help_password;
    }

    public String getHelp_password() {
        return help_password;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getPartner() {
        return partner;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setInk(String ink) {
        this.ink = ink;
    }

    public String getInk() {
        return ink;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTip() {
        return tip;
    }

    public void setAtm_status(String atm_status) {
        this.atm_status = atm_status;
    }

    public String getAtm_status() {
        return atm_status;
    }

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

    public void setPrice_photo_3(String price_photo_3) {
        this.price_photo_3 = price_photo_3;
    }

    public String getPrice_photo_3() {
        return price_photo_3;
    }

    public void setPrice_photo_7(String price_photo_7) {
        this.price_photo_7 = price_photo_7;
    }

    public String getPrice_photo_7() {
        return price_photo_7;
    }

}

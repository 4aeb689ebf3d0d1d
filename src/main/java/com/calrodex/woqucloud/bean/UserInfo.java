/*
 * Holds one user's account and profile data as String properties, each with a plain getter and
 * setter and no other logic. Ids, scores, counts and times are all text, so callers parse them and
 * must handle null for any field never set. The class does no checking or derivation between
 * fields. It is Serializable, so it can be passed in Intent extras or written with Java
 * serialization.
 */
package com.calrodex.woqucloud.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Every id-style field here is text, so compare them with equals, not ==.
     */
    private String id; // 用户编号
    private String name;
    private String password;
    private String openid; // 微信账号
    private String unionid;
    private String school_id;
    private String wx_name; // 微信名
    private String true_name; // 真实姓名
    private String default_address;
    /**
     * The three score fields are set independently; nothing here keeps all_score equal to
     * sys_score plus user_score, so whoever fills them must keep them consistent.
     */
    private String sys_score; // 系统积分
    private String user_score; // 用户获得积分
    private String all_score; // 全部积分
    private String tel; // 联系方式
    /**
     * The time fields here and below are stored as text, in whatever form they were set, with no
     * parsing or time zone handling in this class.
     */
    private String last_print; // 上次打印时间
    /**
     * Stored as text even though it counts occurrences; parse it before incrementing or comparing.
     */
    private String reward_today; // 今日奖励次数
    private String last_reward; // 上次奖励时间
    private String last_login; // 上次登陆时间(APP)
    /**
     * Numeric as text, so sorting users by this field as strings puts "10" before "9".
     */
    private String rank; // 排名
    private String status;
    private String academy;
    private String major_id;
    private String school_time; // 开学时间
    private String recommend_code;
    private String recommender_id;
    private String register_time;
    /**
     * Independent of school_id, city_id and province_id; setting one does not update the others.
     */
    private String default_area; // 当前所在地区
    private String replay_time;
    private String sex;
    /**
     * Same field names as in Apm, so matching a user to a machine by area means comparing these
     * strings with equals.
     */
    private String city_id;
    private String mh_user_id;
    private String province_id;
    /**
     * Text in the same form as Apm's id, so comparing it against Apm.getId() needs equals.
     */
    private String first_atm_id;
    private String token;
    private String student_id;

    /**
     * As in the other beans, setters store null or any text as given, and getters return it
     * unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public String getWx_name() {
        return wx_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setDefault_address(String default_address) {
        this.default_address = default_address;
    }

    public String getDefault_address() {
        return default_address;
    }

    public void setSys_score(String sys_score) {
        this.sys_score = sys_score;
    }

    public String getSys_score() {
        return sys_score;
    }

    public void setUser_score(String user_score) {
        this.user_score = user_score;
    }

    public String getUser_score() {
        return user_score;
    }

    public void setAll_score(String all_score) {
        this.all_score = all_score;
    }

    public String getAll_score() {
        return all_score;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setLast_print(String last_print) {
        this.last_print = last_print;
    }

    public String getLast_print() {
        return last_print;
    }

    public void setReward_today(String reward_today) {
        this.reward_today = reward_today;
    }

    public String getReward_today() {
        return reward_today;
    }

    public void setLast_reward(String last_reward) {
        this.last_reward = last_reward;
    }

    public String getLast_reward() {
        return last_reward;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getRank() {
        return rank;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setAcademy(String academy) {
        this.academy = academy;
    }

    public String getAcademy() {
        return academy;
    }

    public void setMajor_id(String major_id) {
        this.major_id = major_id;
    }

    public String getMajor_id() {
        return major_id;
    }

    public void setSchool_time(String school_time) {
        this.school_time = school_time;
    }

    public String getSchool_time() {
        return school_time;
    }

    public void setRecommend_code(String recommend_code) {
        this.recommend_code = recommend_code;
    }

    public String getRecommend_code() {
        return recommend_code;
    }

    public void setRecommender_id(String recommender_id) {
        this.recommender_id = recommender_id;
    }

    public String getRecommender_id() {
        return recommender_id;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setDefault_area(String default_area) {
        this.default_area = default_area;
    }

    public String getDefault_area() {
        return default_area;
    }

    public void setReplay_time(String replay_time) {
        this.replay_time = replay_time;
    }

    public String getReplay_time() {
        return replay_time;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setMh_user_id(String mh_user_id) {
        this.mh_user_id = mh_user_id;
    }

    public String getMh_user_id() {
        return mh_user_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setFirst_atm_id(String first_atm_id) {
        this.first_atm_id = first_atm_id;
    }

    public String getFirst_atm_id() {
        return first_atm_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getStudent_id() {
        return student_id;
    }

}

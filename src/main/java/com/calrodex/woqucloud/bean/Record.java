package com.calrodex.woqucloud.bean;

/**
 * One line of the account's records: what it was, the amount in tenths of a yuan, and when.
 */
public class Record {
    private String remark;
    private String score;
    private String time;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}

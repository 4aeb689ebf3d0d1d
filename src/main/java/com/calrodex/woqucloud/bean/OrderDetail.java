/*
 * Holds one order as Gson fills it from the server: the order's id, pickup code, price, two times,
 * status and the uploaded files it contains.
 */
package com.calrodex.woqucloud.bean;

import java.util.List;

/**
 * An order with its files; price in tenths of a yuan; number is the pickup code.
 */
public class OrderDetail {
    private String id;
    private String number;
    /**
     * Price is a string in tenths of a yuan, so 125 means 12.5 yuan. Callers parse it themselves.
     */
    private String price;
    private String time;
    /**
     * Field names such as print_time are the JSON keys Gson matches by default. Renaming a field
     * stops it from being filled.
     */
    private String print_time;
    private String status;
    /**
     * Gson leaves this null when the JSON has no files key.
     */
    private List<UpLoadFile> files;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrint_time() {
        return print_time;
    }

    public void setPrint_time(String print_time) {
        this.print_time = print_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<UpLoadFile> getFiles() {
        return files;
    }

    public void setFiles(List<UpLoadFile> files) {
        this.files = files;
    }

}

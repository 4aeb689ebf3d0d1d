/*
 * Describes one file in an upload or order list as String properties with plain accessors.
 * UpLoadAdapter reads it as follows: id marks a ticked row, color "0" means black and white,
 * isdouble_side "0" means single-sided, and file_type "img" routes to the photo settings screen.
 * Being Serializable lets the adapter pass the whole object to a settings screen as an Intent
 * extra.
 */
package com.calrodex.woqucloud.bean;

import java.io.Serializable;

public class UpLoadFile implements Serializable {

    /**
     * Separate from id; UpLoadAdapter uses only id for selection.
     */
    private String file_id;
    private String id;
    private String order_id;
    private String name; // 文件名称
    private String quantity; // 打印份数
    private String color; // 颜色
    private String isdouble_side; // 是否双面
    private String is_photo; // 是否是证件照
    private String is_print; // 是否打印
    private String dis_url; // 文件路径

    /**
     * Text that must parse as a number. UpLoadAdapter shows it divided by ten, so "35" appears as
     * ￥3.5.
     */
    private String price; // 价格
    /**
     * The adapter shows this as the range "1-" plus the value, and shows pages separately with the
     * 页 suffix.
     */
    private String total_pages; // 总页数
    private String pages; // 需要打印页数
    /**
     * Shown with 寸 for images and 版 for other files.
     */
    private String pagespersheet; // 版式
    private String file_type;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public void setIsdouble_side(String isdouble_side) {
        this.isdouble_side = isdouble_side;
    }

    public String getIsdouble_side() {
        return isdouble_side;
    }

    public void setIs_photo(String is_photo) {
        this.is_photo = is_photo;
    }

    public String getIs_photo() {
        return is_photo;
    }

    public void setIs_print(String is_print) {
        this.is_print = is_print;
    }

    public String getIs_print() {
        return is_print;
    }

    public void setDis_url(String dis_url) {
        this.dis_url = dis_url;
    }

    public String getDis_url() {
        return dis_url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setTotal_pages(String total_pages) {
        this.total_pages = total_pages;
    }

    public String getTotal_pages() {
        return total_pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public String getPages() {
        return pages;
    }

    public void setPagespersheet(String pagespersheet) {
        this.pagespersheet = pagespersheet;
    }

    public String getPagespersheet() {
        return pagespersheet;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_type() {
        return file_type;
    }

}

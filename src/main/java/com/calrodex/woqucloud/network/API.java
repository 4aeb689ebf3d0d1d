/*
 * Retrofit service interface for the app's server endpoints. Every method is a POST to a path
 * relative to the base URL of the Retrofit instance that creates it. Each returns an RxJava
 * Observable of HttpResult that wraps the typed payload. No request is sent until the returned
 * Observable is subscribed. Users are identified by the tel field, and orders and files by id.
 */
package com.calrodex.woqucloud.network;

import com.calrodex.woqucloud.bean.Apm;
import com.calrodex.woqucloud.bean.Banner;
import com.calrodex.woqucloud.bean.HttpResult;
import com.calrodex.woqucloud.bean.OrderDetail;
import com.calrodex.woqucloud.bean.PriceSystem;
import com.calrodex.woqucloud.bean.RechargeInfo;
import com.calrodex.woqucloud.bean.Record;
import com.calrodex.woqucloud.bean.UserInfo;
import com.calrodex.woqucloud.bean.Version;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface API {

    /**
     * POST 取消订单
     */
    @FormUrlEncoded
    @POST("cancelOrder")
    Observable<HttpResult<String>> cancelOrder(@Field("id") String id);

    /**
     * POST 获取最后的版本
     */
    @POST("getLatestVersion")
    Observable<HttpResult<Version>> getLatestVersion();

    /**
     * POST 获取广告Banner图片
     */
    @FormUrlEncoded
    @POST("getIndexImg")
    Observable<HttpResult<List<Banner>>> getIndexImg(@Field("tel") String tel);

    /**
     * POST 获取附近的打印机
     */
    @FormUrlEncoded
    @POST("getApmByLL")
    Observable<HttpResult<List<Apm>>> getApmByLL(@Field("lon")String mLon,@Field("lat")String mLat,@Field("distance")String mDistance);


    /**
     * POST 查看状态
     */
    @FormUrlEncoded
    @POST("getOrderStatus")
    Observable<HttpResult<String>> getOrderStatus(@Field("id") String id);

    /**
     * POST 发送短信验证码
     */
    @FormUrlEncoded
    @POST("sendSMS")
    Observable<HttpResult<String>> sendSMS(@Field("tel") String tel,@Field("type") String type);


    /**
     * POST register
     */
    @FormUrlEncoded
    @POST("register")
    Observable<HttpResult<UserInfo>> register(@Field("tel") String tel,@Field("password") String password);


    /**
     * POST checkSMSCode
     */
    @FormUrlEncoded
    @POST("checkSMSCode")
    Observable<HttpResult<String>> checkSMSCode(@Field("tel") String tel,@Field("code") String code);


    /**
     * POST setNewPassword
     */
    @FormUrlEncoded
    @POST("setNewPassword")
    Observable<HttpResult<String>> setNewPassword(@Field("tel") String tel,@Field("newPWD") String newPWD);


    /**
     * POST checkLogin
     */
    @FormUrlEncoded
    @POST("checkLogin")
    Observable<HttpResult<UserInfo>> checkLogin(@Field("tel") String tel,@Field("password") String password);

    /**
     * POST getUserInfo
     */
    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<HttpResult<UserInfo>> getUserInfo(@Field("tel") String tel);


    /**
     * POST getPrice
     */
    @FormUrlEncoded
    @POST("getPrice")
    Observable<HttpResult<PriceSystem>> getPrice(@Field("tel") String tel);

    /**
     * POST getRecharge
     */
    @FormUrlEncoded
    @POST("getRecharge")
    Observable<HttpResult<List<String>>> getRecharge(@Field("tel") String tel);

    /**
     * POST toRecharge
     */
    @FormUrlEncoded
    @POST("toRecharge")
    Observable<HttpResult<RechargeInfo>> toRecharge(@Field("tel") String tel,@Field("type") String type,@Field("pay") String pay);

    /**
     * POST submitOrder
     */
    @FormUrlEncoded
    @POST("submitOrder")
    Observable<HttpResult<RechargeInfo>> submitOrder(@Field("tel") String tel,@Field("pay_type") String pay_type,@Field("id") String id);

    /**
     * POST getOrder
     */
    @FormUrlEncoded
    @POST("getOrder")
    Observable<HttpResult<List<OrderDetail>>> getOrder(@Field("tel") String tel,@Field("status") String status);


    /**
     * POST changeFileParam
     */
    @FormUrlEncoded
    @POST("changeFileParam")
    Observable<HttpResult<String>> changeFileParam(@Field("id") String id,@Field("color") String color,@Field("isdouble_side") String isdouble_side,@Field("pagespersheet") String pagespersheet,@Field("quantity") String quantity);

    /**
     * POST getScoreList
     */
    @FormUrlEncoded
    @POST("getScoreList")
    Observable<HttpResult<List<Record>>> getScoreList(@Field("tel") String tel,@Field("page") int page);

    /**
     * POST deleteFile
     */
    @FormUrlEncoded
    @POST("deleteFile")
    Observable<HttpResult<String>> deleteFile(@Field("id") String id);


    /**
     * POST addFeedback
     */
    @FormUrlEncoded
    @POST("addFeedback")
    Observable<HttpResult<String>> addFeedback(@Field("tel") String tel, @Field("remark") String remark);



}

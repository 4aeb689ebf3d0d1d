/*
 * Wraps a Retrofit client for the server API behind a lazily created singleton. Each public method
 * takes a subscriber and the call's arguments, gets an Observable of HttpResult from the API
 * interface, and passes both to toSubscribe. toSubscribe unwraps the envelope with ResultFunc and
 * sets the threads. Subscribers therefore receive only the payload in onNext, or an exception in
 * onError for a network failure, a parse failure or a status other than 1.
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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One method per API call: the call runs on an io thread and its result reaches the subscriber on
 * the main thread. A status other than 1 reaches onError with the server's info as the message.
 */
public class HttpMethods {
    /**
     * The API root; the system property "woqu.api" points it at another server.
     */
    public static final String BASE_URL = System.getProperty("woqu.api", "http://api.printcloud.example/android/");
    /**
     * In seconds. It applies only to connecting, so reads and writes keep OkHttp's own defaults.
     */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * Created on the first getInstance call and then reused for the whole process. BASE_URL,
     * including the system property, is read once when the class initializes.
     */
    private static HttpMethods instance;
    private API api;

    /**
     * Gson turns each JSON body into an HttpResult of the declared type. The RxJava adapter makes
     * every API method return an Observable instead of a Call.
     */
    private HttpMethods() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .client(client)
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(API.class);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a client.
     */
    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    /**
     * Turns the envelope into its payload. Status 1 returns result, which may itself be null. Any
     * other status throws, so the error reaches onError with info as its message.
     */
    private static class ResultFunc<T> implements Func1<HttpResult<T>, T> {
        @Override
        public T call(HttpResult<T> httpResult) {
            // A body with status 0 ends the stream with a RuntimeException carrying that info. A
            // body with no status key also parses as 0 and fails here.
            if (httpResult.getStatus() != 1) {
                throw new RuntimeException(httpResult.getInfo());
            }
            return httpResult.getResult();
        }
    }

    /**
     * The request starts only when this subscribes; nothing is sent before.
     */
    private <T> void toSubscribe(Observable<HttpResult<T>> o, Subscriber<T> s) {
        // The map runs on the io thread along with the request, so a status error is raised there.
        // It is then delivered on the main thread, like a result. Unsubscribing also runs on io,
        // so tearing down a cancelled request stays off the main thread.
        o.map(new ResultFunc<T>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public void cancelOrder(Subscriber<String> subscriber, String id) {
        toSubscribe(api.cancelOrder(id), subscriber);
    }

    public void getLatestVersion(Subscriber<Version> subscriber) {
        toSubscribe(api.getLatestVersion(), subscriber);
    }

    public void getIndexImg(Subscriber<List<Banner>> subscriber, String tel) {
        toSubscribe(api.getIndexImg(tel), subscriber);
    }

    public void getApmByLL(Subscriber<List<Apm>> subscriber, String lon, String lat, String distance) {
        toSubscribe(api.getApmByLL(lon, lat, distance), subscriber);
    }

    public void getOrderStatus(Subscriber<String> subscriber, String id) {
        toSubscribe(api.getOrderStatus(id), subscriber);
    }

    public void sendSMS(Subscriber<String> subscriber, String tel, String type) {
        toSubscribe(api.sendSMS(tel, type), subscriber);
    }

    public void register(Subscriber<UserInfo> subscriber, String tel, String password) {
        toSubscribe(api.register(tel, password), subscriber);
    }

    public void checkSMSCode(Subscriber<String> subscriber, String tel, String code) {
        toSubscribe(api.checkSMSCode(tel, code), subscriber);
    }

    public void setNewPassword(Subscriber<String> subscriber, String tel, String newPWD) {
        toSubscribe(api.setNewPassword(tel, newPWD), subscriber);
    }

    public void checkLogin(Subscriber<UserInfo> subscriber, String tel, String password) {
        toSubscribe(api.checkLogin(tel, password), subscriber);
    }

    public void getUserInfo(Subscriber<UserInfo> subscriber, String tel) {
        toSubscribe(api.getUserInfo(tel), subscriber);
    }

    public void getPrice(Subscriber<PriceSystem> subscriber, String tel) {
        toSubscribe(api.getPrice(tel), subscriber);
    }

    public void getRecharge(Subscriber<List<String>> subscriber, String tel) {
        toSubscribe(api.getRecharge(tel), subscriber);
    }

    public void toRecharge(Subscriber<RechargeInfo> subscriber, String tel, String type, String pay) {
        toSubscribe(api.toRecharge(tel, type, pay), subscriber);
    }

    public void submitOrder(Subscriber<RechargeInfo> subscriber, String tel, String pay_type, String id) {
        toSubscribe(api.submitOrder(tel, pay_type, id), subscriber);
    }

    public void getOrder(Subscriber<List<OrderDetail>> subscriber, String tel, String status) {
        toSubscribe(api.getOrder(tel, status), subscriber);
    }

    public void changeFileParam(Subscriber<String> subscriber, String id, String color, String isdouble_side, String pagespersheet, String quantity) {
        toSubscribe(api.changeFileParam(id, color, isdouble_side, pagespersheet, quantity), subscriber);
    }

    public void getScoreList(Subscriber<List<Record>> subscriber, String tel, int page) {
        toSubscribe(api.getScoreList(tel, page), subscriber);
    }

    public void deleteFile(Subscriber<String> subscriber, String id) {
        toSubscribe(api.deleteFile(id), subscriber);
    }

    public void addFeedback(Subscriber<String> subscriber, String tel, String remark) {
        toSubscribe(api.addFeedback(tel, remark), subscriber);
    }
}

/*
 * Static wrapper around one shared AsyncHttpClient. get and post each set a 30-second timeout and
 * a "token" header on that shared client before sending, so those settings carry over to every
 * later request. cancel aborts every request made through it.
 */
package com.calrodex.woqucloud.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClient {

    /**
     * Arguments: no NoHttpResponseException workaround, HTTP port 80, HTTPS port 443.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
    private static String PLATFORM = "android";

    private HttpClient()
    {
    }

    public static void get(Context context, String url, RequestParams params,
                           ResponseHandlerInterface responseHandler)
    {
        // 30000 ms, the same value post builds as 30 * 1000.
        httpClient.setTimeout(30000);
        httpClient.addHeader("token", "YOUR_API_TOKEN");
        httpClient.get(url, params, responseHandler);
    }

    public static void post(Context context, String url, RequestParams params,
                            ResponseHandlerInterface responseHandler)
    {
        final int HTTP_TIMEOUT = 30 * 1000;
        httpClient.setTimeout(HTTP_TIMEOUT);
        httpClient.addHeader("token", "YOUR_API_TOKEN");
        httpClient.post(url, params, responseHandler);
    }

    /**
     * 取消正在请求的HTTP
     */
    public static void cancel()
    {
        // true allows requests already running to be interrupted; this affects every request from
        // the shared client, including those started by other screens.
        httpClient.cancelAllRequests(true);
    }
}

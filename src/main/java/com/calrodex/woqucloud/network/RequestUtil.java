/*
 * Uploads a file as a multipart POST to the "upload" path under HttpMethods.BASE_URL. The request
 * carries the stored tel, the file and a name. It goes through HttpClient.post, so the shared
 * timeout and token header apply, and the result arrives on the given JSON handler.
 */
package com.calrodex.woqucloud.network;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calrodex.woqucloud.utils.SPUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class RequestUtil {
    public  static void upload(Context context, File file,String name, final JsonHttpResponseHandler response){
        String url = HttpMethods.BASE_URL + "upload";

        RequestParams requestParams=new RequestParams();
        requestParams.put("tel", SPUtil.getTel(context));
        try {
            // Adding a File makes the request multipart; the call throws FileNotFoundException if
            // the file cannot be found.
            requestParams.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The caller hears of it as of a failed upload, and nothing is posted.
            response.sendFailureMessage(0, null, null, e);
            // Status 0 with null headers and body marks a local failure; sending the finish
            // message as well lets the handler's onFinish run as it would after a real request.
            response.sendFinishMessage();
            return;
        }
        requestParams.put("name",name);

        HttpClient.post(context, url, requestParams, response);
    }
}

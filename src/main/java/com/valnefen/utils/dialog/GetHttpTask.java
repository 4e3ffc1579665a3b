/*
 * Runs a GET request (requestMethod 1) and hands the buffered body to the callback, which must
 * implement StreamCallback because readData casts it. The header injector adds its headers once
 * the connection is open.
 */
package com.valnefen.utils.dialog;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class GetHttpTask extends HttpTask {
    public GetHttpTask(Context context, ErrorCallback callback) {
        super(context, callback);
        this.requestMethod = 1;
    }

    @Override
    protected void configureConnection() {
        super.configureConnection();

        if (headerInjector != null) {
            headerInjector.addHttpHeaderField(this);
        }
    }

    @Override
    protected void readData() throws IOException, InterruptedException, UnsupportedEncodingException, JSONException {
        super.readData();

        // inputStream is null when readResponse failed, and then only onConnError has been
        // reported. closeConnection runs only after this method returns.
        if (inputStream != null && callback != null) {
            ((StreamCallback) callback).onReceiveData(inputStream);
        }
    }

}

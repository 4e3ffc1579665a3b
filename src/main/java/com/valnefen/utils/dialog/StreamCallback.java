/*
 * Receives a GET response body as an in-memory stream.
 */
package com.valnefen.utils.dialog;

import java.io.InputStream;

public interface StreamCallback extends ErrorCallback {
    public void onReceiveData(InputStream stream);
}

/*
 * Delivers a POST response body as bytes, or null when it is empty.
 */
package com.valnefen.utils.dialog;

public interface ByteCallback extends ErrorCallback {
    public void onReceiveData(byte [] data);
}

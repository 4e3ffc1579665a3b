package com.valnefen.utils.dialog;

/**
 * Failure channels used by HttpTask: onConnError for connection and read failures, onError for
 * base timeouts, and onTimeOut for POST timeouts.
 */
public interface ErrorCallback {
    public void onError(int erroCode, String message);
    public void onConnError(int erroCode, String message);
    public void onTimeOut(int erroCode, String message);
}

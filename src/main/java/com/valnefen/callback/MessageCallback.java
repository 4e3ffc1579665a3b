/*
 * Receives a raw Message, or an error given as a message type code and its text.
 */
package com.valnefen.callback;

import android.os.Message;

public interface MessageCallback {
    void onMessage(Message msg);

    void onError(int msgType, String msg);
}

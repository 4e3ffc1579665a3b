/*
 * Routes replies of the point-record request for a PointOperation. Code 1112 hands the result map
 * to the owner for storage through its executor. Code 1113 is copied on, with the same object, to
 * the owner's callback handler when one is set.
 */
package com.valnefen.b.c.operation;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class PointMessageHandler extends Handler {
    final PointOperation owner;

    PointMessageHandler(PointOperation owner) {
       super();
       this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message message) {
        switch(message.what) {
            case 1112: {
                this.owner.processResult(((Map<String, Object>)message.obj));
                break;
            }
            case 1113: {
                if(owner.callbackHandler != null) {
                    Message cbmsg = owner.callbackHandler.obtainMessage();
                    cbmsg.obj = message.obj;
                    cbmsg.what  = 1113;
                    owner.callbackHandler.sendMessage(cbmsg);
                }
            }
        }
    }
}

/*
 * Checks that when the server answers a request with resultCode 1112, the app broadcasts a logout
 * action and sends nothing to the request's handler. A receiver records every broadcast of that
 * action, and a handler records each reply code. A binding request is then queued with a uuid the
 * server does not know.
 */
package com.valnefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnefen.TestSupport;
import com.valnefen.card.service.request.BindingActivityCardRequest;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostHttpTaskTest {

    /** A reply with resultCode 1112 (a session the backend does not know) is withheld from the request and logs the user out. */
    @Test
    public void invalidSessionBroadcastsLogoutInsteadOfReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The request has to reach the server to receive the 1112 reply.
        TestSupport.online();
        final List<String> broadcasts = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.valnefen.uuidnovalid"));
        final List<Integer> replies = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };

        // The uuid in the JSON body is not a session known to the server, which causes the 1112
        // reply.
        HttpTaskManager.getInstance().addTask(new BindingActivityCardRequest(app, handler,
                new JSONObject().put("orgId", "1001").put("cardId", "2001").put("uuid", "no-such-uuid")));
        assertTrue(TestSupport.waitFor(() -> !broadcasts.isEmpty()));

        assertEquals(1, broadcasts.size());
        // By the time the broadcast arrives, the handler must have received no message.
        assertTrue(replies.isEmpty());
    }
}

/*
 * Callback that delivers a result as a string-keyed map, or a failure message string.
 */
package com.valnefen.callback;

import java.util.Map;

public interface MapRequestListener {
    void onRequestSucess(Map<String, Object> result);

    void onRequestFailed(String msg);
}

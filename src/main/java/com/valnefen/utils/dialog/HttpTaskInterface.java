/*
 * Setup methods that request code calls on a task before queuing it, plus getResponseHeaders,
 * which reads the response header map after the request has run.
 */
package com.valnefen.utils.dialog;

import java.util.List;
import java.util.Map;
import java.util.Timer;

public interface HttpTaskInterface {
    public void setTimeout(int time);

    public void setTaskSettings(TaskSettings settings);

    public void setHeaderInjector(HeaderInjector injector);

    public void setUrl(String url);

    public void setHeader(String key, String value);

    public void setTimer(Timer timer);

    public void setPostData(byte[] data);

    public void setRequestBody(byte[] data);

    public void setBody(byte[] data);

    public void setPostEntity(byte[] data);

    public void addHeader(String key, String value);
    
    public Map<String, List<String>> getResponseHeaders();
}

/*
 * Runs one HTTP request on the calling thread and reports results and failures through an
 * ErrorCallback. await calls execute, which reaches connect. connect opens the connection,
 * directly or through the mobile proxy, then sets the method, runs configureConnection, applies
 * stored headers, writes any POST body and reads the response code. readData then buffers the
 * whole body into inputStream for subclasses to deliver before connect closes everything.
 * setStatus(2) marks a timeout, reports it and closes the connection. For that reason
 * closeConnection holds lock and timedOut is volatile.
 */
package com.valnefen.utils.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.valnefen.utils.LogUtil;
import com.valnefen.utils.task.TaskScheduler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class HttpTask implements HttpTaskInterface, TaskScheduler {
    protected Context context;
    protected ErrorCallback callback;
    protected String httpUrl;
    /**
     * 0 sends POST and any other value sends GET, as chosen in connect. The constructor sets 0.
     */
    protected int requestMethod;
    /**
     * Milliseconds. Used as both the connect and read timeout, and as the delay reset gives
     * timerTask; it defaults to 10000.
     */
    protected int timeout;
    protected byte[] postData;
    protected HeaderInjector headerInjector;
    protected TaskSettings settings;
    protected Timer timer;
    protected TimerTask timerTask;
    protected HttpURLConnection connection;
    /**
     * Holds the whole response body in memory after readResponse. closeConnection sets it back to
     * null, so subclasses must consume it inside readData.
     */
    protected InputStream inputStream;
    protected RandomAccessFile file;
    /**
     * Filled by addHeader and null until the first entry. connect applies the entries after
     * configureConnection, and a "RANGE" entry is also added in configureConnection.
     */
    protected Map<String, String> headers;
    protected long contentOffset;
    /**
     * Remains 0 until getResponseCode returns, so failures before that point are reported with
     * code 0.
     */
    protected int responseCode;
    protected Object lock;
    /**
     * Overwritten with the system proxy host and port whenever useProxyIfWap returns true.
     */
    private transient String proxyHost = "10.0.0.172";
    private transient int proxyPort = 80;
    /**
     * Stays an empty map until readResponse stores the connection's header fields.
     */
    protected Map<String, List<String>> responseHeaders = new HashMap<String, List<String>>();
    /**
     * Set by setStatus(2). connect and the handle methods read it so the timeout is not reported a
     * second time.
     */
    protected volatile boolean timedOut = false;
    /**
     * Set by finish. connect checks it after the response code and PostHttpTask checks it between
     * read chunks.
     */
    protected boolean paused = false;
    protected boolean canceled = false;

    /**
     * The callback may be null, since every report method checks it first.
     */
    public HttpTask(Context context, ErrorCallback callback) {
        requestMethod = 0;
        timeout = 10000;

        postData = null;
        inputStream = null;
        headers = null;

        contentOffset = 0;

        lock = new Object();

        this.context = context;
        this.callback = callback;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTaskSettings(TaskSettings settings) {
        this.settings = settings;
    }

    public void setHeaderInjector(HeaderInjector injector) {
        headerInjector = injector;
    }

    public void setUrl(String url) {
        httpUrl = url;
        LogUtil.debug("HttpTask", "httpUrl = " + httpUrl);
    }

    /**
     * Acts only once connect has opened the connection; before that the call does nothing, so
     * addHeader is needed instead. X-User-Agent is appended, so repeats are kept, and any other
     * name replaces an earlier value.
     */
    public void setHeader(String name, String value) {
        if (connection != null) {
            if ("X-User-Agent".equals(name)) {
                connection.addRequestProperty(name, value);
            } else {
                connection.setRequestProperty(name, value);
            }
        }
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * Only stores the task. reset schedules it on timer and prepare cancels it, so both need it
     * set first.
     */
    public void schedule(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public void setPostData(byte[] data) {
        postData = data;
    }

    public void setRequestBody(byte[] data) {
        setPostData(data);
    }

    public void setBody(byte[] data) {
        setPostData(data);
    }

    public void setPostEntity(byte[] data) {
        setPostData(data);
    }

    /**
     * Called before the connection exists, so the header is kept and applied by connect() right
     * after configureConnection.
     */
    public void addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
    }

    /**
     * Replaces the callback given to the constructor.
     */
    public void setByteCallback(ByteCallback callback) {
        this.callback = callback;
    }



    /**
     * Runs in connect after the request method is set and before stored headers are applied, so an
     * addHeader entry with the same name replaces a property set here.
     */
    protected void configureConnection() {
        if (headers != null && headers.containsKey("RANGE")) {
            LogUtil.info("HttpTask", "::connetionProcess: range:" + headers.get("RANGE"));
            connection.addRequestProperty("RANGE", headers.get("RANGE"));
        }

        if (requestMethod == 0) {
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            // For POST, the length of postData, or 0 when there is no body, becomes Content-Length.
            connection.setRequestProperty("Content-Length", String.valueOf(postData == null ? 0 : postData.length));
            connection.setRequestProperty("Content-Type", "application/octet-stream");
        }
    }

    protected void closeConnection() {
        // Holds lock so that a close from setStatus and the close at the end of connect or await
        // do not interleave. Each field is nulled, so a second call does nothing.
        synchronized (lock) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }

                if (connection != null) {
                    connection.disconnect();

                    connection = null;
                }

                if (file != null) {
                    file.close();
                    file = null;
                }
            } catch (Exception e) {
                LogUtil.error("HttpTask", "::clearNet: clear net Exception " + e.toString());
            } finally {
                file = null;
                inputStream = null;
                connection = null;
            }
        }
    }

    protected void readData() throws IOException, InterruptedException, UnsupportedEncodingException, JSONException {
        readResponse();
    }

    /**
     * Stores the header map, then reads the body. An IOException here is reported as onConnError
     * with code 404 and not rethrown, leaving inputStream null. That includes the error status for
     * which HttpURLConnection.getInputStream throws.
     */
    private void readResponse() {
        try {
            responseHeaders = connection.getHeaderFields();

            InputStream inputSteamResponse = connection.getInputStream();
            if (inputSteamResponse != null) {
                // A value of -1 means an empty body. readStream then returns an empty array, so
                // inputStream becomes an empty stream rather than null.
                int firstByte = inputSteamResponse.read();

                byte[] dataByte = readStream(inputSteamResponse, firstByte);
                inputStream = new ByteArrayInputStream(dataByte);
            }
        } catch (IOException e) {
            LogUtil.error("HttpTask", "createInputStream IOException " + e.toString());
            reportConnError(404, e.toString());
        }
    }

    /**
     * The caller has already consumed the first byte, so it is written back before the 1024-byte
     * chunk loop runs to end of stream. On a read failure it reports onConnError(404) and returns
     * whatever bytes it gathered.
     */
    private byte[] readStream(InputStream inputSteamResponse, int firstByte) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        if (inputSteamResponse != null) {
            try {
                if (firstByte != -1) {
                    byte[] buffer = new byte[1024];
                    int length;

                    outputStream.write(firstByte);
                    while ((length = inputSteamResponse.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();

                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.error("HttpTask", "inputSteamToByteArray IOException " + e.toString());

                reportConnError(404, e.toString());
            }
        }

        return outputStream.toByteArray();
    }

    protected void execute() throws Exception, Error {
        connect();
    }

    protected void connect() throws Error, IOException, InterruptedException, JSONException {
        URL url = null;

        LogUtil.info("HttpTask", "HttpTask, Start connect the server");

        try {
            url = new URL(httpUrl);

            // A proxy is used only when useProxyIfWap finds one, and that call also updates
            // proxyHost and proxyPort.
            if (useProxyIfWap(context)) {
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(proxyHost, proxyPort));

                connection = (HttpURLConnection) url.openConnection(proxy);

                LogUtil.info("HttpTask", "::connetionProcess: use proxy");
            } else {
                LogUtil.info("HttpTask", "::connetionProcess: don't use proxy");

                connection = (HttpURLConnection) url.openConnection();
            }

            // The same value bounds both phases, so connecting and each read wait up to timeout
            // ms.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);

            connection.setUseCaches(false);

            if (requestMethod == 0) {
                connection.setRequestMethod("POST");
            } else {
                connection.setRequestMethod("GET");
            }

            configureConnection();
            // These entries go through setHeader, which needs the connection opened above.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    setHeader(header.getKey(), header.getValue());
                }
            }

            // The body is written only for a POST with at least one byte; a null or empty body
            // sends nothing.
            if (requestMethod == 0 && postData != null && postData.length > 0) {
                DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
                writer.write(postData);
                writer.close();
            }

            responseCode = connection.getResponseCode();
            LogUtil.info("HttpTask", "The http response code from the server = " + responseCode);

            LogUtil.info("HttpTask", "connetionProcess(), canceled, paused, isTimeOut = " + paused + "," + canceled + ","
                    + timedOut);
            // Checked once, after the response code. A pause or timeout stops the task here
            // without reading the body, and await sends the InterruptedException to
            // handleInterrupted.
            if (paused || canceled || timedOut) {
                throw new InterruptedException();
            }

            readData();
        } finally {
            closeConnection();
        }
    }

    /**
     * Returns true only for a MOBILE network whose system proxy has a non-empty host and a
     * non-zero port. No active network, WIFI or any other type gives a direct connection.
     */
    private boolean useProxyIfWap(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null) {
            return false;
        }

        String type = info.getTypeName();

        if (type.equalsIgnoreCase("WIFI")) {
            return false;
        }

        if (type.equalsIgnoreCase("MOBILE")) {
            String host = Proxy.getHost(context);
            int port = Proxy.getPort(context);
            if (host == null || "".equals(host) || (port == 0)) {
                return false;
            }

            proxyHost = host;
            proxyPort = port;
            LogUtil.info("HttpTask", "The wap host ip = " + proxyHost + ", host port = " + proxyPort);
            return true;
        }
        return false;
    }

    protected void handleException(Exception e) {
        // After a timeout, setStatus has already reported, so failures caused by its close are not
        // reported again.
        if (!timedOut) {
            reportConnError(responseCode, e.toString());
        }
    }

    protected void handleIoException(Exception e) {
        if (!timedOut) {
            handleException(e);
        }
    }

    protected void handleInterrupted(InterruptedException e) {
        if (timedOut) {
            // setStatus has already reported the timeout through onError.
        } else {
            handleException(e);
        }
    }

    /**
     * Unlike the exception handlers, this reports an Error even after a timeout.
     */
    protected void handleError(Error e) {
        reportConnError(responseCode, e.toString());
    }

    /**
     * In this class only setStatus calls it, to report a timeout through onError.
     */
    protected void reportError(int responseCode, String errorStr) {
        LogUtil.error("HttpTask", "::setError: the responseCode is " + responseCode + " and the exception is" + errorStr);
        if (callback != null) {
            callback.onError(responseCode, errorStr);
        }
    }

    protected void reportConnError(int responseCode, String errorStr) {
        LogUtil.error("HttpTask", "::setConnError: the responseCode is " + responseCode + " and the exception is" + errorStr);
        if (callback != null) {
            callback.onConnError(responseCode, errorStr);
        }
    }

    protected void reportTimeOut(int responseCode, String errorStr) {
        LogUtil.error("HttpTask", "::setTimeOut: the responseCode is " + responseCode + " and the exception is" + errorStr);
        if (callback != null) {
            callback.onTimeOut(responseCode, errorStr);
        }
    }

    /**
     * Runs the whole request on the calling thread and routes each Exception and Error to a
     * callback method instead of throwing. InterruptedIOException, SocketException and
     * UnsupportedEncodingException are IOException subclasses, so they must be caught before
     * IOException. UnsupportedEncodingException and JSONException report only the message and
     * ignore timedOut.
     */
    public void await() {
        try {
            execute();
        } catch (SecurityException e) {
            handleException(e);
        } catch (InterruptedIOException e) {
            handleIoException(e);
        } catch (InterruptedException e) {
            handleInterrupted(e);
        } catch (SocketException e) {
            handleException(e);
        } catch (UnsupportedEncodingException e) {
            reportConnError(responseCode, e.getMessage());
        } catch (JSONException e) {
            reportConnError(responseCode, e.getMessage());
        } catch (IOException e) {
            handleException(e);
        } catch (Exception e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        } finally {
            closeConnection();
        }
    }

    /**
     * Only sets paused. A request that is already past the checks in connect or the POST read loop
     * completes normally.
     */
    public void finish() {
        paused = true;
    }

    /**
     * Cancels timerTask so the timeout does not fire.
     */
    public void prepare() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    /**
     * Arms timerTask to run once after timeout ms. It needs both timer and timerTask set.
     */
    public void reset() {
        if (timer != null) {
            timer.schedule(timerTask, timeout);
        }
    }

    public void setStatus(int status) {
        // status 2 means the task timed out
        if (status == 2) {
            // The callback receives onError before timedOut is set and the connection is closed.
            LogUtil.info("HttpTask", "::onTaskResponse: responseCode " + responseCode + " TIMEOUT");
            reportError(responseCode, "TIMEOUT");
            timedOut = true;
            closeConnection();
        }
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }
}

/*
 * Runs each backend request on a shared cached thread pool and returns to the main thread through
 * a Handler. All four public entry points funnel into request. Only fetchPost passes a body, which
 * makes the request a POST; the others issue a GET to the URL as given. request parses the reply
 * into Response.data or Response.array and always calls the listener, even after a network or
 * parse failure.
 */
package com.alravik.divyanshu.ols.Utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's calls to its backend. The server's address is the system property "ols.server"; each request runs
 * off the main thread and its listener is called on the main thread with the HTTP status as the code.
 */
public class Server {
    /**
     * Read once at class load, and URL and UPLOAD_URL are built from it then. The value must end
     * in a slash, since "api/" and "upload_new/" are appended directly.
     */
    public static String BASE = System.getProperty("ols.server", "http://localhost:8080/");
    public static String URL = BASE + "api/";
    public static String UPLOAD_URL = BASE + "upload_new/";
    /**
     * Creates a thread per concurrent request and reuses it when idle.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so listener callbacks can touch views.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    public interface OnResponseListener {
        void onJSONResponse(Response response, String code);
    }

    /** GET; a JSON array body lands in response.array. */
    public static void fetch(Context context, String url, JSONObject params, OnResponseListener listener) {
        request(url, null, listener);
    }

    /** GET; a JSON object body lands in response.data. */
    public static void fetchMain(Context context, String url, JSONObject params, OnResponseListener listener) {
        request(url, null, listener);
    }

    public static void fetch2(Context context, String url, JSONObject params, String tag, OnResponseListener listener) {
        request(url, null, listener);
    }

    /** POSTs body as JSON. */
    public static void fetchPost(Context context, String url, JSONObject body, String tag, OnResponseListener listener) {
        request(url, body.toString(), listener);
    }

    private static void request(final String url, final String body, final OnResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response response = new Response();
                // Stays 0 when connecting or writing fails before any status arrives. The listener
                // then gets code "0" with success false.
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    // Any 2xx counts as success. A 404 sets false, and the error stream is read
                    // instead.
                    response.success = status >= 200 && status < 300;
                    // getErrorStream may give null, which the loop checks. The empty body then
                    // makes nextValue throw, the catch absorbs it, and data and array stay null.
                    InputStream in = response.success ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; in != null && (n = in.read(buf)) != -1; ) {
                        bytes.write(buf, 0, n);
                    }
                    // A body that is neither an object nor an array, such as a bare string, leaves
                    // both fields null.
                    Object value = new JSONTokener(bytes.toString("UTF-8")).nextValue();
                    if (value instanceof JSONObject) {
                        response.data = (JSONObject) value;
                    } else if (value instanceof JSONArray) {
                        response.array = (JSONArray) value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String code = String.valueOf(status);
                // The callback runs exactly once per request, on the main thread, whatever
                // happened above.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onJSONResponse(response, code);
                    }
                });
            }
        });
    }
}

/*
 * One-shot HTTP request run as an AsyncTask. doInBackground calls sendRequest off the main thread.
 * sendRequest opens an HttpURLConnection with 5-second timeouts, writes the JSON body only for
 * POST, and reads the reply. onPostExecute then passes the text to the optional callback. Set url,
 * method, body and callback before execute: HttpExecutor sets method directly on the field.
 * Failures never throw to the caller; they come back as an empty string.
 */
package com.bh.sdk.net;

import android.os.AsyncTask;

import com.bh.sdk.device.Logger;
import com.bh.sdk.device.SdkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class HttpRequestTask extends AsyncTask<Object, Void, Object> {
    @Override
    protected final Object doInBackground(Object[] params) {
        return sendRequest();
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // sendRequest never returns null: it starts from "" and readStream also falls back to "".
        // So the callback always receives real text.
        String result = String.valueOf(o);
        if (callback != null)
            callback.onResult(result);
    }

    public interface ResponseCallback {
        void onResult(String result);
    }

    String url = "";
    /**
     * POST is the default. Only the exact string "POST" makes a body get written, so any other
     * value sends none.
     */
    String method = "POST";

    JSONObject body;
    ResponseCallback callback;


    /**
     * Form used for fire-and-forget requests: no body and no callback.
     */
    public HttpRequestTask(String url) {
        this.url = url;
    }

    public HttpRequestTask(String url, JSONObject body, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    /**
     * Only a POST sets doOutput and writes the body; a null body goes through SdkUtils.jsonToString
     * as is. Only status 200 yields a body; any other code or exception returns "".
     */
    private String sendRequest() {
        String result = "";
        HttpURLConnection connection = null;
        try {
            Logger.info("zhazha", "url = " + url);
            // The body is serialized even for a GET, where it is only logged.
            String param = SdkUtils.jsonToString(body);
            Logger.debug("zhazha", "param = " + param);

            // 打开URLConnection的方式
            connection = (HttpURLConnection) new URL(url).openConnection();

            // 设置请求方式，POST | GET
            connection.setRequestMethod(method);

            // 设置超时时长
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);

            // 禁用缓存
            connection.setUseCaches(false);

            // 设置请求URL能够读取数据
            connection.setDoInput(true);
            // Only a POST carries the body: opening the output stream would turn a GET into a POST.
            if ("POST".equals(method)) {
                //设置连接可以传递数据
                connection.setDoOutput(true);

                // 得到输出流
                OutputStream os = connection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.append(param);
                writer.flush();
                writer.close();
                os.close();
            }

            //获取响应
            int responseCode = connection.getResponseCode();
            Logger.debug("zhazha", "responseCode = " + responseCode);
            // Only a status of exactly 200 is read. Other success codes such as 204 still leave
            // the result as "".
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                result = readStream(inputStream);
                inputStream.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        Logger.info("zhazha", "result = " + result);

        return result;
    }

    /**
     * Joins all lines without line breaks, then trims, so "a\nb\n" becomes "ab". If any exception
     * or OutOfMemoryError happens, the partial text is dropped and "" is returned.
     */
    private static String readStream(InputStream is) {
        String result = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString().trim();
            reader.close();
        } catch (Exception e) {
            Logger.logException(e);
        } catch (OutOfMemoryError e) {
        }
        return result;
    }
}

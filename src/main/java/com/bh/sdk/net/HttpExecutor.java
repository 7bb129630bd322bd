/*
 * Static entry points for network work. runAsync queues a Runnable on a 30-thread pool.
 * postRequest and getRequest each build a new HttpRequestTask and start it as an AsyncTask.
 */
package com.bh.sdk.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class HttpExecutor {
    static ExecutorService singlePool = Executors.newFixedThreadPool(1);
    static ExecutorService networkPool = Executors.newFixedThreadPool(30);

    public static void runAsync(Runnable task) {
        networkPool.execute(task);
    }

    public static void postRequest(String url, JSONObject body, HttpRequestTask.ResponseCallback callback) {
        new HttpRequestTask(url, body, callback).execute();
    }

    public static void getRequest(String url) {
        HttpRequestTask task = new HttpRequestTask(url);
        // GET requests carry no body and no callback, so their response is dropped.
        task.method = "GET";
        task.execute();
    }
}

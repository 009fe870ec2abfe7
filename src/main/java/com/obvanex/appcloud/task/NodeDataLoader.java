/*
 * Runs the fetch in doInBackground and keeps the outcome in the status field; onPostExecute passes
 * it with the data to the listener on the main thread. Any non-200 answer or exception, such as a
 * bad URL or a timeout, ends in the same NodeStore lookup. So when the server cannot be reached,
 * the listener still gets the last stored node for that URL.
 */
package com.obvanex.appcloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obvanex.appcloud.core.appui.beans.NodeData;
import com.obvanex.appcloud.util.NodeStore;
import com.obvanex.appcloud.util.StreamUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads node data from params[0]. A 200 answer is stored in NodeStore and reported with status
 * 200; otherwise the stored node is reported as STATUS_CACHED, or null with the failure status.
 */
public final class NodeDataLoader extends AsyncTask<String, Void, NodeData> {
    public static final int STATUS_CACHED = 304;
    public static final int STATUS_FAILED = -1;

    public interface NodeDataListener {
        void onLoaded(NodeData json, int status);
    }

    private final Context context;
    private final NodeDataListener listener;
    private int status = STATUS_FAILED;

    public NodeDataLoader(Context context, NodeDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected NodeData doInBackground(String... params) {
        String url = params[0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each wait is capped at 10 seconds, so a stalled server falls back to the stored copy
            // instead of holding the task indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() == 200) {
                NodeData data = new NodeData(StreamUtils.readText(connection.getInputStream()));
                // The stored copy is replaced only after a full 200 read.
                NodeStore.getInstance(context).put(url, data);
                status = 200;
                return data;
            }
        } catch (Exception e) {
            // falls back to the stored node below
        }
        NodeData stored = NodeStore.getInstance(context).get(url);
        status = stored != null ? STATUS_CACHED : STATUS_FAILED;
        return stored;
    }

    @Override
    protected void onPostExecute(NodeData data) {
        listener.onLoaded(data, status);
    }
}

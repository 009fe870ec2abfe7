/*
 * A lazily created, in-memory singleton keyed by URL. get and put lock on the store, so the
 * loader's background thread and other callers share one consistent map. It lasts only as long as
 * the process, and the context is not used.
 */
package com.obvanex.appcloud.util;

import android.content.Context;

import com.obvanex.appcloud.core.appui.beans.NodeData;

import java.util.HashMap;
import java.util.Map;

/**
 * The last node data loaded for each URL, used when the server cannot be reached.
 */
public final class NodeStore {
    private static NodeStore instance;
    private final Map<String, NodeData> nodes = new HashMap<String, NodeData>();

    public static synchronized NodeStore getInstance(Context context) {
        if (instance == null) {
            instance = new NodeStore();
        }
        return instance;
    }

    public synchronized NodeData get(String url) {
        return nodes.get(url);
    }

    public synchronized void put(String url, NodeData data) {
        nodes.put(url, data);
    }
}

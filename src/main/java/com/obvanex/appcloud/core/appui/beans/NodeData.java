/*
 * An immutable holder of the text, set once by the constructor.
 */
package com.obvanex.appcloud.core.appui.beans;

/**
 * A node answer of the app's server: its JSON text.
 */
public final class NodeData {
    private final String content;

    public NodeData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

/*
 * An immutable pair, set once in the constructor and read through the two getters.
 */
package com.obvanex.appcloud.group;

/**
 * A discover tab of the style: its title and page URL.
 */
public final class TabContent {
    private final String title;
    private final String url;

    public TabContent(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

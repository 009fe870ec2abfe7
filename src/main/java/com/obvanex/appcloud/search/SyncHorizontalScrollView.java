/*
 * A plain HorizontalScrollView subclass with only the context constructor, so it is built in code
 * rather than inflated.
 */
package com.obvanex.appcloud.search;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip that scrolls the discover tabs.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }
}

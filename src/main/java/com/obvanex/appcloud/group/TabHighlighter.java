/*
 * Listens for radio button changes and forwards the checked button's id to the fragment's handler.
 * The message carries the id as arg1 and the fragment's tab-selected code as what.
 */
package com.obvanex.appcloud.group;

import android.os.Message;
import android.widget.RadioGroup;

import com.obvanex.appcloud.search.SyncHorizontalScrollView;

/**
 * Tells the tabbed fragment which tab was checked, as its tab-selected message.
 */
public final class TabHighlighter {
    private final TabbedGroupFragment fragment;

    public TabHighlighter(TabbedGroupFragment fragment) {
        this.fragment = fragment;
    }

    public void bind(RadioGroup group, SyncHorizontalScrollView scroller) {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Negative ids, such as the -1 a cleared group reports, send nothing.
                if (checkedId >= 0) {
                    Message.obtain(fragment.handler, fragment.msgTabSelected, checkedId, 0).sendToTarget();
                }
            }
        });
    }
}

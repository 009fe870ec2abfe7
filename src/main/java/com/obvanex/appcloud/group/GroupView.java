/*
 * Works by scrolling the whole group's content, not by resizing children. Each layout pass
 * recomputes maxScrollOffset from the head's height and the ratio, and expand and collapse set
 * scrollOffset and scroll to it.
 */
package com.obvanex.appcloud.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical group whose first child, the head, can be scrolled out of sight: expand scrolls it
 * away so the rest fills the group, collapse brings it back. The ratio is the part of the head
 * that scrolls.
 */
public final class GroupView extends LinearLayout {
    public int scrollOffset;
    public int maxScrollOffset;
    private float ratio;

    public GroupView(Context context) {
        this(context, null);
    }

    public GroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: a 300 px head with ratio 0.5 gives 150. ratio stays 0 until setRatio is called,
        // which gives 0.
        maxScrollOffset = getChildCount() == 0 ? 0 : (int) (getChildAt(0).getHeight() * ratio);
    }

    public void expand() {
        scrollOffset = maxScrollOffset;
        scrollTo(0, scrollOffset);
    }

    public void collapse() {
        scrollOffset = 0;
        scrollTo(0, 0);
    }
}

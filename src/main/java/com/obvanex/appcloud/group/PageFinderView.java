/*
 * Stacks the tab strip, sized to its content, above a ViewPager that fills the rest of the height.
 * The pager gets a fixed resource id because fragment transactions, such as those of
 * ContentPagerAdapter, find their container by its id.
 */
package com.obvanex.appcloud.group;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.search.SyncHorizontalScrollView;

/**
 * The discover pager: a strip of tabs over the content pager that holds the tab fragments.
 */
public final class PageFinderView extends LinearLayout {
    public final AppcloudActivity activity;
    public final SyncHorizontalScrollView tabScroller;
    public final ViewPager contentPager;

    public PageFinderView(AppcloudActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        tabScroller = new SyncHorizontalScrollView(activity);
        contentPager = new ViewPager(activity);
        contentPager.setId(R.id.content_pager);
        addView(tabScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}

/*
 * Adapts a fixed list of ContentFragments to a ViewPager through one FragmentManager. The added
 * set records which fragments have been committed once. primary is the page last made visible, so
 * the visibility hint moves from one fragment to the next. Transactions are committed allowing
 * state loss, so they still run after the activity has saved its state.
 */
package com.obvanex.appcloud.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Puts the tab fragments into the content pager: each is added to it once, then shown and
 * hidden as the pager needs its page; the current page is told it is visible. A reloadTag
 * makes the next data change reload every page.
 */
public final class ContentPagerAdapter extends PagerAdapter {
    public String reloadTag;
    private final FragmentManager manager;
    private final List<ContentFragment> fragments;
    private final Set<ContentFragment> added = new HashSet<ContentFragment>();
    private ContentFragment primary;

    public ContentPagerAdapter(FragmentManager manager, List<ContentFragment> fragments) {
        this.manager = manager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentFragment fragment = fragments.get(position);
        // Pages being prepared off screen start hidden, so only setPrimaryItem turns a page's
        // visibility on.
        if (fragment != primary) {
            fragment.setUserVisibleHint(false);
        }
        // The first time, the fragment is added under the tag "page" plus its position, e.g.
        // page2, and initContentView runs at once; later calls only show it again.
        if (added.add(fragment)) {
            manager.beginTransaction().add(container.getId(), fragment, "page" + position).commitAllowingStateLoss();
            fragment.initContentView();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages leaving the pager's window are hidden, not removed, so their views and state
        // survive and instantiateItem can show them again.
        manager.beginTransaction().hide((Fragment) object).commitAllowingStateLoss();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (object != primary) {
            if (primary != null) {
                primary.setUserVisibleHint(false);
            }
            primary = (ContentFragment) object;
            primary.setUserVisibleHint(true);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // While reloadTag is set, every page reports POSITION_NONE, so notifyDataSetChanged
        // destroys and re-instantiates them all. finishUpdate then clears the tag, which limits
        // this to one update pass.
        return reloadTag != null ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        reloadTag = null;
    }
}

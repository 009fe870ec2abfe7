/*
 * Serves a fixed list of ready-made views as pages. When the container is a GalleryPager, it wires
 * each page's click back to the pager's onPageClick with that page's position.
 */
package com.obvanex.appcloud.group;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One page a view; in a GalleryPager a tap on a page is reported as an item click.
 */
public final class GalleryAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public GalleryAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = views.get(position);
        // A view that already has a parent is returned as it is, so a page instantiated twice is
        // not added twice.
        if (view.getParent() == null) {
            container.addView(view);
        }
        if (container instanceof GalleryPager) {
            // The listener is replaced on each instantiation and captures the current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GalleryPager) container).onPageClick(position);
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

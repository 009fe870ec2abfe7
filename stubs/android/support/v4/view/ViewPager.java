// Stand-in for the obfuscated support-library ViewPager, handing on to the ViewPager and
// PagerAdapter that the framework holds.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.internal.widget.PagerAdapter;

public class ViewPager extends com.android.internal.widget.ViewPager {

    /** Page-change listener: a(int) selected, a(int, float) scrolled, b(int) state. */
    public interface e {
        void a(int position);

        void a(int position, float positionOffset);

        void b(int state);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the adapter. */
    public void a(PagerAdapter adapter) {
        setAdapter(adapter);
    }

    /** Sets the current page. */
    public void b(int item) {
        setCurrentItem(item);
    }

    /** Sets the page-change listener. */
    public void a(final e listener) {
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.a(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.b(state);
            }
        });
    }
}

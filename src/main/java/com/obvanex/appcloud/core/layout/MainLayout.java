/*
 * Builds the fixed view tree in the constructor and then lets callers place views and fragments
 * into it by region tag, through addViewToRegion, addToMiddle, removeViewFromRegion and
 * showFragment. RelativeLayout rules tie the middle region between the top and bottom containers
 * by their resource ids. The browser sits in middleMiddleContainer, which also receives the
 * fragments shown for the middle tag. Outside AppMain, touches that reach this frame feed a lazily
 * created GestureDetector, and a mostly horizontal left-to-right drag or fling finishes the
 * activity.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.util.ScreenUtils;

/**
 * Root frame. parentLayout holds the top, middle and bottom regions plus a loading spinner;
 * leftContainer, rightContainer and two full-size overlays are stacked above it. Regions are
 * addressed by the tag strings below, matched case-insensitively.
 */
public final class MainLayout extends FrameLayout {

    /**
     * These are the region names accepted by the add, remove and fragment methods. A name matching
     * none of them makes addViewToRegion, addToMiddle and removeViewFromRegion do nothing.
     */
    public static String layoutTag = "layout";
    public static String topTag = "top";
    public static String bottomTag = "bottom";
    public static String middleTag = "middle";
    public static String middleMiddleTag = "middle_middle";
    public static String middleTopTag = "middle_top";
    public static String middleBottomTag = "middle_bottom";
    public static String leftTag = "left";
    public static String rightTag = "right";
	public static String alignBottomWithMiddleTag = "align_bottom_with_middle";
	public static String alignTopOfBrowserTag = "align_top_of_browser";
	public static String alignBottomOfBrowserTag = "align_bottom_of_browser";
	
    /**
     * Created on the first touch in onTouchEvent, not in the constructor.
     */
    public GestureDetector gestureDetector;
    
    public final BrowserView browserView;
    
	public final LinearLayout topContainer;
	
    public final LinearLayout bottomContainer;
    public final LinearLayout middleTopContainer;
    public final RelativeLayout middleMiddleContainer;
    public final LinearLayout middleBottomContainer;

    public final LinearLayout middleContainer;
    public final RelativeLayout parentLayout;
    public final FrameLayout leftContainer, rightContainer;
    public final ProgressBar loadingSpinner;
    /**
     * Field initializers run after super(context), so getContext() already returns the context
     * here.
     */
    public final LinearLayout frontOverlay = new LinearLayout(getContext());
    public final LinearLayout backOverlay = new LinearLayout(getContext());
    public MainLayout(Context context) {
        super(context);
        // construct views
        topContainer = new LinearLayout(getContext());
        bottomContainer = new LinearLayout(getContext());
        middleTopContainer = new LinearLayout(getContext());
        middleMiddleContainer = new RelativeLayout(getContext());
        middleBottomContainer = new LinearLayout(getContext());
        
        middleContainer = new LinearLayout(getContext());
        parentLayout = new RelativeLayout(getContext());
        leftContainer = new FrameLayout(getContext());
        rightContainer = new FrameLayout(getContext());
        loadingSpinner = new ProgressBar(getContext());
        browserView = new BrowserView(getContext());

        // Before API 19, the top container is pinned to the parent's top. From 19 on it only gets
        // ALIGN_PARENT_LEFT and stays at the top as RelativeLayout's default vertical position.
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT < 19) {
            Log.v("Mark", "------------------------check layout < 4.4");
            topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Log.v("Mark", "------------------------check layout > 4.4");
            topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        // These rules refer to ids that are assigned to the top and bottom containers below; the
        // ids only have to be set before layout runs.
        middleParams.addRule(RelativeLayout.ABOVE, R.id.layout_bottom);
        middleParams.addRule(RelativeLayout.BELOW, R.id.layout_top);
        
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        
        topContainer.setOrientation(LinearLayout.VERTICAL);
        topContainer.setTag(topTag);
        topContainer.setId(R.id.layout_top);
        

        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        bottomContainer.setTag(bottomTag);
        bottomContainer.setId(R.id.layout_bottom);
        
        middleTopContainer.setTag(middleTopTag);
        middleTopContainer.setId(R.id.layout_middle_top);
        
        middleMiddleContainer.setTag(middleMiddleTag);
        middleMiddleContainer.setId(R.id.layout_middle_middle);
        
        middleBottomContainer.setTag(middleBottomTag);
        middleBottomContainer.setId(R.id.layout_middle_bottom);
        
        // middleContainer stacks, in order, the strip above the browser, the browser area and the
        // strip below it; the browser area takes the height the strips leave.
        middleContainer.addView(middleTopContainer,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        middleContainer.addView(middleMiddleContainer,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        middleContainer.addView(middleBottomContainer,new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        browserView.setId(R.id.browser);
        middleContainer.setOrientation(LinearLayout.VERTICAL);
        middleContainer.setTag(middleTag);
        middleContainer.setId(R.id.layout_middle);
        // The browser fills middleMiddleContainer. Views later inserted at index 0 (see
        // addToMiddle) draw beneath it, while appended views draw above it.
        middleMiddleContainer.addView(browserView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        leftContainer.setTag(leftTag);
        rightContainer.setTag(rightTag);
        // middleContainer is added first, so the top and bottom containers draw over it wherever
        // they overlap.
        parentLayout.addView(middleContainer, middleParams);
        parentLayout.addView(topContainer, topParams);
        parentLayout.addView(bottomContainer, bottomParams);
        parentLayout.setId(R.id.layout_parent);
        addView(parentLayout);
        // show loading mask
        loadingSpinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.boot_loading));
        loadingSpinner.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                ScreenUtils.dipToPx(34),
                ScreenUtils.dipToPx(34));
        spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last to parentLayout, so the centered 34dp spinner draws above all three regions;
        // it starts visible.
        parentLayout.addView(loadingSpinner, spinnerParams);

        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(leftContainer, leftParams);
        // Both side containers span the full height and wrap their content width; Gravity.RIGHT
        // places the right one at the right edge.
        addView(rightContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));

        // The overlays cover the whole frame. They are added after parentLayout and the side
        // containers, so they draw above them.
        LayoutParams frontOverlayParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For overlay
        addView(frontOverlay, frontOverlayParams);
        
        LayoutParams backOverlayParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // backOverlay is added after frontOverlay, so it is the topmost child of this frame.
        addView(backOverlay, backOverlayParams);
    }

	/**
	 * viewType must equal middleTag or layoutTag, ignoring case; any other value leaves rootView
	 * null and the getId() call throws. The fragment replaces whatever is in the chosen container,
	 * and commit() schedules the transaction rather than running it at once.
	 */
	public void showFragment(String viewType, Fragment fragment, String tag) {
		ViewGroup rootView = null;
		FragmentActivity localActivity = (FragmentActivity) getContext();
		if (viewType.equalsIgnoreCase(middleTag)) {
			rootView = middleMiddleContainer;
        } 
        else if (viewType.equalsIgnoreCase(layoutTag)) {
            rootView = parentLayout;
        }
		localActivity.getSupportFragmentManager().beginTransaction().replace(rootView.getId(), fragment, tag).commit();
	}

	/**
	 * Removal runs only when hasFragment reports a fragment under tag.
	 */
	public void removeFragment(Fragment fragment, String tag) {
		FragmentActivity localActivity = (FragmentActivity) getContext();
		if(hasFragment(fragment, tag)) {		
			localActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}
	
	/**
	 * Returns true only when fragment is non-null and the manager holds some fragment under tag.
	 * The fragment found is not compared with the one passed in.
	 */
	public boolean hasFragment(Fragment fragment, String tag) {
		FragmentActivity localActivity = (FragmentActivity) getContext();
		boolean result = false;
		if (fragment != null) {
			Fragment existFragment = localActivity.getSupportFragmentManager().findFragmentByTag(tag);
			if (null != existFragment) {
				result = true;
			}
		}
		return result;
	}
	
    /**
     * A negative atIndex appends to the end. The left and right regions ignore atIndex and always
     * append. align_bottom_with_middle places the view in parentLayout at full width,
     * bottom-aligned with the middle region.
     */
    public void addViewToRegion(String viewType, int atIndex, View view) {
        if (viewType.equalsIgnoreCase(bottomTag)) {
            if (atIndex >= 0) {
                bottomContainer.addView(view, atIndex);
            } else {
                bottomContainer.addView(view);
            }
        } else if (viewType.equalsIgnoreCase(topTag)) {
            if (atIndex >= 0) {
                topContainer.addView(view, atIndex);
            } else {
                topContainer.addView(view);
            }
        } else if (viewType.equalsIgnoreCase(middleTag)) {
        	if (atIndex >= 0) {
                middleMiddleContainer.addView(view, atIndex);
            } else {
            	middleMiddleContainer.addView(view);
            }
        } else if (viewType.equalsIgnoreCase(leftTag)) {
            leftContainer.addView(view);
        } else if (viewType.equalsIgnoreCase(rightTag)) {
            rightContainer.addView(view);
        } else if (viewType.equalsIgnoreCase(alignBottomWithMiddleTag)) {
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        	params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.layout_middle);
        	if (atIndex >= 0) {
                parentLayout.addView(view, atIndex,params);
            } else {
            	parentLayout.addView(view,params);
            }
        } else if (viewType.equalsIgnoreCase(alignTopOfBrowserTag)) {
        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        	
        	if (atIndex >= 0) {
        		middleTopContainer.addView(view, atIndex,params);
            } else {
            	middleTopContainer.addView(view,params);
            }
        } else if (viewType.equalsIgnoreCase(alignBottomOfBrowserTag)) {
        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        	if (atIndex >= 0) {
        		middleBottomContainer.addView(view, atIndex,params);
            } else {
            	middleBottomContainer.addView(view,params);
            }
        }
    }
    
    /**
     * Both accepted modes insert at index 0 of middleMiddleContainer, ahead of browserView, so the
     * view draws beneath the browser; params are applied as given.
     */
    public void addToMiddle(String mode, View view, ViewGroup.LayoutParams params) {
        if (mode.equalsIgnoreCase(middleTag)) {
            middleMiddleContainer.addView(view,0, params);
        } else if (mode.equalsIgnoreCase(layoutTag)) {
        	middleMiddleContainer.addView(view, 0, params);
        }
    }
    
    /**
     * Uses the same tag-to-container mapping as addViewToRegion and invalidates only the container
     * it removed from.
     */
    public void removeViewFromRegion(String inRegion, View view) {
        if (inRegion.equalsIgnoreCase(bottomTag)) {
            bottomContainer.removeView(view);
            bottomContainer.invalidate();
        } else if (inRegion.equalsIgnoreCase(topTag)) {
            topContainer.removeView(view);
            topContainer.invalidate();
        } else if (inRegion.equalsIgnoreCase(middleTag)) {
        	middleMiddleContainer.removeView(view);
        	middleMiddleContainer.invalidate();
        } else if (inRegion.equalsIgnoreCase(leftTag)) {
            leftContainer.removeView(view);
            leftContainer.invalidate();
        } else if (inRegion.equalsIgnoreCase(rightTag)) {
            rightContainer.removeView(view);
            rightContainer.invalidate();
        } else if (inRegion.equalsIgnoreCase(alignBottomWithMiddleTag)){
        	parentLayout.removeView(view);
            parentLayout.invalidate();
        } else if (inRegion.equalsIgnoreCase(alignTopOfBrowserTag)) {
        	middleTopContainer.removeView(view);
        	middleTopContainer.invalidate();
        } else if (inRegion.equalsIgnoreCase(alignBottomOfBrowserTag)) {
        	middleBottomContainer.removeView(view);
        	middleBottomContainer.invalidate();
        }
    }
    
    /**
     * Inside AppMain this returns false, so touches are not consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getContext() instanceof AppMain) {
            return false;
        } else {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(new SwipeGestureListener());
            }
            gestureDetector.onTouchEvent(ev);
            // Consumed, so the rest of the gesture reaches the detector too.
            return true;
        }
    }
    
    /**
     * Both callbacks finish the activity whenever isHorizontalSwipe holds. onScroll is called
     * repeatedly during one drag, and every call that passes the test calls finishActivity.
     */
    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isHorizontalSwipe(e1, e2)) {
                AppcloudActivity activity = (AppcloudActivity)getContext();
                activity.controllers.activityManager.finishActivity();
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (isHorizontalSwipe(e1, e2)) {
                AppcloudActivity activity = (AppcloudActivity)getContext();
                activity.controllers.activityManager.finishActivity();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Only rightward movement counts, because xDistance keeps its sign, and it must exceed the
         * 100dp threshold. The integer division needs x to be at least twice y. With a threshold
         * under 150px, x = 300 and y = 100 gives 300 / 100 = 3 and passes, while x = 150 and y =
         * 100 gives 1 and fails; y = 0 skips the division.
         */
        private boolean isHorizontalSwipe(MotionEvent ev1, MotionEvent ev2) {
            int xDistance = (int) (ev2.getRawX() - ev1.getRawX());
            int yDistance = (int) Math.abs(ev2.getRawY() - ev1.getRawY());
            return xDistance > ScreenUtils.dipToPx(100)
                    && (yDistance == 0 || xDistance / yDistance > 1);
        }
    }
}

/*
 * Builds the header bar. applyConfig positions rootView and topView from the display mode and the
 * AppFlags header switches. buildItems turns a JSON array of item configs into ItemViews inside
 * rootView. Items are routed by their layout number: those with layout 4 or 5 are held back and
 * appended after the loop, under the viewIds recorded for layouts 1 and 2. Each item goes through
 * setupItemAction, setupView, applyConfig and configureItem in that order, and an action on it
 * toggles its checked state and runs configureItem again.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.b.a.b.d_2;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.core.action.ActionHandler;
import com.obvanex.appcloud.group.GroupView;
import com.obvanex.appcloud.util.AppFlags;
import com.obvanex.appcloud.util.JsonUtils;
import com.obvanex.appcloud.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HeaderLayout extends BaseLayout {

    public static String headerType = "header";
    /**
     * Reset to false at the start of each non-empty build, and set once an item whose href
     * contains MiniMusic has viewId 1 or 2.
     */
    public boolean miniMusicFound;
    /**
     * Added to mainLayout as a 1-pixel-high strip by applyConfig, only when customHeader and
     * headerDivider are on and transparentHeader is off.
     */
    public GroupView contentGroup;
    
    public HeaderLayout(AppcloudActivity activity) {
        super(activity);
        contentGroup = new GroupView(activity);
        rootView = new RelativeLayout(activity);
        rootView.setId(R.id.top);
        // Both fields reference the same RelativeLayout.
        panelView = rootView;
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears any earlier animation first. Only while the music player reports playing does it
     * attach the rotation animation, with a linear interpolator so the spin keeps a constant
     * speed; otherwise the item is left without animation.
     */
    private void setupMusicAnimation(ItemView item)
    {
    	item.clearAnimation();
    	if (activity.controllers.musicPlayer.isPlaying())
        {
    		item.loadingDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.boot_loading);
	       Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.music_rorate);
	        operatingAnim.setInterpolator(new LinearInterpolator());
	        item.setAnimation(operatingAnim);
        }
    	else
    	{
    		item.clearAnimation();
    	}
    }
    
    /**
     * Runs super.applyConfig first, then reads displayMode from layoutConfig. Every topView change
     * is posted to rootView, and posts run in the order they were made. So with customHeader and
     * transparentHeader both on, the last runnable (clear BELOW, set ALIGN_LEFT) runs after the
     * mode 1 or mode 2 runnable and undoes the BELOW rule that mode 1 sets.
     */
    @Override
    public void applyConfig(JSONObject config) {
        super.applyConfig(config);
        if (config != null) {
            displayMode = layoutConfig.displayMode;
            if (displayMode == 2) {
                // align the top view with the top region
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams topViewParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                        // A rule value of 0 removes that rule, so BELOW and ALIGN_TOP are not both
                        // left set by this runnable. The cast requires topView to sit in a
                        // RelativeLayout.
                        topViewParams.addRule(RelativeLayout.BELOW, 0);
                        topViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_top);
                        topView.setLayoutParams(topViewParams);
                    }
                });
            } else if (displayMode == 1) {
                // place the top view below the top region
            	if(AppFlags.customHeader)
                {
	            	// Only a non-transparent custom header on theme versions below 10 gets a 25dp
	            	// top margin. The new LinearLayout params replace the RelativeLayout params
	            	// set in the constructor.
	            	if (AppFlags.themeVersion<10 && !AppFlags.transparentHeader)
	            	{
		            	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		            	layoutParams.topMargin=ScreenUtils.dipToPx(25);
		            	rootView.setLayoutParams(layoutParams);
	            	}
                }
            	rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams topViewParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                        topViewParams.addRule(RelativeLayout.ALIGN_TOP, 0);
                        topViewParams.addRule(RelativeLayout.BELOW, R.id.layout_top);
                        topView.setLayoutParams(topViewParams);
                    }
                });
            }
            if (AppFlags.customHeader) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (AppFlags.transparentHeader)
                {
                	// Theme versions below 10 fix the transparent header at 90dp high; from
                	// version 10 on, rootView keeps its current params.
                	if (AppFlags.themeVersion<10 )
                	{
	        			layoutParams.height = ScreenUtils.dipToPx(90);
	        			rootView.setLayoutParams(layoutParams);
                	}	
	        		rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams topViewParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
                            topViewParams.addRule(RelativeLayout.BELOW, 0);
                            topViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_top);
                            topView.setLayoutParams(topViewParams);
                        }
                    });
                }
                else if (AppFlags.headerDivider)
                {
	                // Height 1 makes contentGroup a 1-pixel line in mainLayout.
	                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
	                mainLayout.addView(contentGroup,layoutParams1);
                }
            }
        }
    }

    /**
     * A null or empty array does nothing, so the previous header stays in place; otherwise
     * rootView is emptied before rebuilding.
     */
    @Override
    public void buildItems(JSONArray items) {
        if (items != null && items.length() != 0) {
            // clear rootView
            rootView.removeAllViews();
            // defaults count only the non-null items
            int nextViewId = 1;
            int nextLayout = 1;
            JSONObject middleItem = null;
            miniMusicFound = false;
            // Held-back items get -1 as their viewId when no item has layout 1 or 2. A later
            // layout-1 or layout-2 item overwrites the id an earlier one recorded.
            int rightViewId = -1;
            int middleViewId = -1;
            JSONObject rightItem = null;
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemConfig = JsonUtils.getJSONObject(items, i);
                if (itemConfig != null) {
                	// Example with neither key set: for [A, null, B], A gets viewId 1 and layout 1
                	// and B gets viewId 2 and layout 2, so A's viewId becomes middleViewId and B's
                	// becomes rightViewId.
                	int vId = JsonUtils.getInt(itemConfig, "viewId", nextViewId);
                	nextViewId++;
                	int itemLayout = JsonUtils.getInt(itemConfig, "layout", nextLayout);
                	nextLayout++;
                	// Layouts 1 and 2 record the viewId and still add the item now. Layout 4 and 5
                	// items skip the rest of the loop; if several share one of those layouts, only
                	// the last is kept.
                	switch (itemLayout)
                	{
                		case 1:
                			middleViewId = vId;
                			break;
                		case 2:
                			rightViewId = vId;
                			break;
                		case 4:
                			// added after the other items
                			middleItem = itemConfig;
                			continue;
                		case 5:
                			// added last
                			rightItem = itemConfig;
                			continue;
                		default:
                			break;
                	}
                    ItemView item = new ItemView(activity);
                    String href = JsonUtils.getString(itemConfig, "href", "");
                    // Only this item's href, together with a viewId of 1 or 2, sets the flag; once
                    // set, it stays true for the rest of the build.
                    if (href.contains("MiniMusic"))
                    {
                    	if (vId==2)
                    		miniMusicFound = true;
                    	else if(vId==1)
                    		miniMusicFound = true;
                    }
                    String title = JsonUtils.getString(itemConfig, "text", "");
                    if (AppFlags.customHeader)
                    {
                	    if (AppFlags.transparentHeader)
                	    {
                	    	// The background alpha is set to 0 on every item pass, which requires
                	    	// rootView to have a background drawable.
                	    	rootView.getBackground().setAlpha(0);
                	    	// Because miniMusicFound stays set, a later MiniMusic item with any
                	    	// viewId is also animated once an earlier one had viewId 1 or 2.
                	    	if (miniMusicFound && href.contains("MiniMusic")) {
                	    		setupMusicAnimation(item);
                	    	}
                	    }
                	    else
                	    {
                	    	if (miniMusicFound && href.contains("MiniMusic")) {
                    			setupMusicAnimation(item);
                    		}
                	    }
                    }
                    // The callback is installed before setupView and applyConfig. The text and
                    // color overrides below are written into item.config after applyConfig but
                    // before configureItem calls item.refresh().
                    setupItemAction(item);
                    item.setupView();
                    item.applyConfig(itemConfig);
                    if(AppFlags.discoverTab){
                    	if(vId == 3){
                    		// The item with viewId 3 always gets that fixed text. It is white when
                    		// the configured title matched one of the two listed texts, and
                    		// otherwise gets the fixed ARGB int below.
                    		if(title.equalsIgnoreCase("焦点")||title.equalsIgnoreCase("发现")){
                    			item.config.textColor = Color.WHITE;
                    		}else{
                    			item.config.textColor = -15592942;
                    		}
                    		item.config.text = "发现";
                    	}
                    }else{
                    	// Without discoverTab, an item with this title gets a single space as its
                    	// text.
                    	if(title.equalsIgnoreCase("我的")){
                    		item.config.text = " ";
                    	}
                    }
                    configureItem(item);
                    rootView.addView(item);
                }
            }
            // Held-back items skip the MiniMusic and text handling and are appended after all
            // other items, the middle one before the right one.
            if (middleItem!=null)
            {
            	
                ItemView item = new ItemView(activity);
                setupItemAction(item);
                item.setupView();
                item.setViewId(middleViewId);
                item.applyConfig(middleItem);
                configureItem(item);
                rootView.addView(item);
            }
            if (rightItem!=null)
            {
            	
                ItemView item = new ItemView(activity);
                setupItemAction(item);
                item.setupView();
                item.setViewId(rightViewId);
                item.applyConfig(rightItem);
                configureItem(item);
                rootView.addView(item);
            }

        }
    }

    /**
     * Each action flips the checked state and reruns configureItem, so a second action undoes the
     * first.
     */
    private void setupItemAction(final ItemView item) {
        item.actionHandler.setCallback(new ActionHandler.Callback() {
            @Override
            public void onAction() {
                item.setChecked(!item.isChecked());
                configureItem(item);
            }
        });
    }

    /**
     * Refreshes the item from its config first. The d_2 call runs only for a checked item whose
     * actionType is 2. The title is replaced by the picture viewer's title only while
     * single-picture viewing is flagged and the view id is 3.
     */
    protected void configureItem(ItemView item) {
        item.refresh();
        if (item.isChecked() && item.config.actionType == 2) {
            d_2.a().b();
        }
        if (activity.controllers.picViewer.isViewSinglePicFlag() && (item.getId()==3))
        {
        	item.setTitle(activity.controllers.picViewer.getViewPicTitle());
        }
    }
}

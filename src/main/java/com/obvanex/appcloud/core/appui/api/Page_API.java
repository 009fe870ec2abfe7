/*
 * Coordinates the find page: a TabbedGroupFragment kept under the tag "main", shown in a
 * PageFinderView, with state shared through AppFlags and the PageData singleton. setStyle picks
 * the mode, where an even value turns find mode on. findToPager and bindTabs build the finder and
 * fragment. makeViewToFront, closeFindPager and freshViews swap visibility between the finder and
 * the browser view. refreshNode reloads the main or tab URL depending on mode and fragment
 * visibility. setNodeString loads node data in the background and, in scroller mode, extracts the
 * gallery_ad content array and sends message 7 to PageData's handler.
 */
package com.obvanex.appcloud.core.appui.api;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.core.appui.beans.NodeData;
import com.obvanex.appcloud.core.appui.clazz.WebInterface;
import com.obvanex.appcloud.core.layout.MainLayout;
import com.obvanex.appcloud.group.TabContent;
import com.obvanex.appcloud.group.ContentFragment;
import com.obvanex.appcloud.group.PageData;
import com.obvanex.appcloud.group.PageFinderView;
import com.obvanex.appcloud.group.TabbedGroupFragment;
import com.obvanex.appcloud.task.NodeDataLoader;
import com.obvanex.appcloud.util.AppFlags;
import com.obvanex.appcloud.util.JsonUtils;
import com.obvanex.appcloud.util.NodeStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page_API extends BaseAPI {

    private static final String INTERFACE_NAME = "page_api";

    /**
     * Shared singleton, so the mode and URLs written here are read by other code.
     */
    public PageData mData;
    public TabbedGroupFragment mMainPanel;//主页的Find
    public ContentFragment curFragment;
    public String nodeFromUrl; //滚动栏Gallery
    public String mHttp;//主页面
    public String rHttp;//远程的http地址
    public String cHttp;//当前的请求node的远程地址
    public PageFinderView mFinder;
    public String node = "&node=focus";
    public  boolean scrollerType;
    public JSONArray objGalleryArray;
    /**
     * Last value passed to setStyle; the constructor sets it to 0.
     */
    public int step;
    
    public int tabHttp=0;
    /**
     * Hidden state of the "main" fragment as last read by refreshNode.
     */
    public boolean mTabs=false;

    public Page_API(AppcloudActivity activity) {
        super(activity);
        hostActivity = activity;
        mData = PageData.getInstance(hostActivity);
        step = 0;
    }

    /**
     * Even values set findMode true, and odd values set it false; 2 gives true and 1 gives false.
     * Java's remainder keeps the sign, so -1 % 2 is -1 and counts as odd. mode is copied in both
     * branches.
     */
    public void setStyle(int type) {
        this.step = type;
        if (this.step % 2 == 0) {
            AppFlags.findMode = true;
            mData.mode = this.step;
        } else {
            AppFlags.findMode = false;
            mData.mode = this.step;
        }
    }

    public WebInterface getInheritInterface(WebView web_view) {
        return null;
    }

    public WebInterface getNewInterface(WebView web_view) {
        return null;
    }

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    public void setCurFragment(ContentFragment mFragment) {
        this.curFragment = mFragment;
    }


    /**
     * Set by bindTabs; showFragment and delFindFragment do nothing while it is null.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    AppcloudActivity hostActivity;
    public ArrayList<TabContent> tabs;
    ArrayList<String> tabTitles;

    /**
     * Only the first call creates the fragment and registers it as the activity's findFragment.
     * Later calls ignore the passed pager and only call buildTabs(0) again.
     */
    public void bindTabs(PageFinderView pager) {
        Log.e("DD", "bindtabs");
        fragmentManager = hostActivity.getSupportFragmentManager();
        if (mMainPanel == null) {
            mMainPanel = new TabbedGroupFragment(pager);
            hostActivity.findFragment = mMainPanel;
            addFindFragment();
        }
        mMainPanel.buildTabs(0);
    }


    /**
     * Adds the fragment under "main" the first time; if a fragment with that tag already exists,
     * it is shown instead.
     */
    public void addFindFragment() {
        if(hostActivity.findFragment!=null) {
            if (fragmentManager.findFragmentByTag("main") == null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(hostActivity.findFragment, "main");
                fragmentTransaction.commit();
            } else {
                showFragment();
            }
        }
    }

    /**
     * Acts only when the fragment is added and hidden. commitAllowingStateLoss lets the change go
     * through even after the activity has saved its state.
     */
    public void showFragment() {
        if (fragmentManager != null && fragmentManager.findFragmentByTag("main") != null
                && fragmentManager.findFragmentByTag("main").isAdded() && fragmentManager.findFragmentByTag("main").isHidden()) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(fragmentManager.findFragmentByTag("main"));
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Mirror of showFragment: hides the fragment only when it is added and visible.
     */
    public void delFindFragment() {
        if (fragmentManager != null && fragmentManager.findFragmentByTag("main") != null
                && fragmentManager.findFragmentByTag("main").isAdded() && !fragmentManager.findFragmentByTag("main").isHidden()) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragmentManager.findFragmentByTag("main"));
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Keeps the part of each title before the first underscore, so "News_3" becomes "News" and a
     * title without one is kept whole. tabs must already be set.
     */
    public ArrayList<String> getTabList() {
        tabTitles = new ArrayList<String>();
        for (TabContent tmptc : tabs) {
            tabTitles.add(tmptc.getTitle().split("_")[0]);
        }
        return tabTitles;
    }

    /**
     * Always returns true.
     */
    public boolean findToPager() {
        mFinder = new PageFinderView(hostActivity);
        mFinder.setId(R.id.pager);
        bindTabs(mFinder);
        return true;
    }

    /**
     * Does nothing unless nodeRefreshEnabled is set. In mode 0, a visible "main" fragment sets the
     * find flags and loads mainUrl. A hidden one shows the fragment and loads mainUrl only while
     * findMode is true. With no fragment, nothing happens. Any other mode loads tabUrl. Mode 2
     * first sets findMode, and mode 1 clears it and refreshes the browser once while
     * needRefreshBrowser is set.
     */
    public void refreshNode() {
        if (AppFlags.nodeRefreshEnabled==true) {
            if (mData.mode==0) {
                Fragment fragment = hostActivity.getSupportFragmentManager().findFragmentByTag(
                        "main");
                if (fragment != null) {
                	mTabs = fragment.isHidden();
                    if (mTabs==false) {
                        AppFlags.findMode = true;
                        AppFlags.finderShowing = true;
                        Log.v("Mark","-----------------------------findpager node fresh");
                        hostActivity.pageLoader.load(mData.mainUrl,null);
                    } else {
                        if (AppFlags.findMode==true) {
                            showFragment();
                            hostActivity.pageLoader.load(mData.mainUrl,null);
                            
                        }else{
                        	// Only logs; no load happens in this case.
                        	Log.v("Mark","-----------------------------no findpager node fresh"+hostActivity.mainLayout.browserView.currentUrl);
                        	Log.v("Mark","-----------------------------no findpager node fresh2"+hostActivity.browserView.currentUrl);
                        }
                    }
                }
            } else {
                if (mData.mode==2) {
                    AppFlags.findMode = true;
                }else if(mData.mode==1){
                    AppFlags.findMode = false;
                    if(AppFlags.needRefreshBrowser){
                    	hostActivity.browserView.refresh();
                        AppFlags.needRefreshBrowser=false;
                    }
                }
                hostActivity.pageLoader.load(mData.tabUrl,null);
            }
        }
    }

    /**
     * 发现页面的view添加到中间view层
     */
    public void makeViewToFront() {
        if (mFinder != null) {
            // A view can have only one parent and addView throws otherwise, so the finder is
            // detached from any old parent before being added to the middle region.
            ViewGroup vg = (ViewGroup) mFinder.getParent();
            if (vg != null) {
                vg.removeView(mFinder);
            }
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            mActivity.mainLayout.addToMiddle(MainLayout.middleTag, mFinder, layoutParam);
            mFinder.bringToFront();
            AppFlags.finderShowing = true;
        }
    }

    /**
     * 关闭find分页界面
     */
    public void closeFindPager() {
        // The fragment is hidden below even when mFinder is null.
        if (mFinder != null) {
            mFinder.setVisibility(View.GONE);
            mActivity.browserView.setVisibility(View.VISIBLE);
            AppFlags.finderShowing = false;
        }
        delFindFragment();
    }

    /**
     * 切换发现页与主内容的显示
     */
    public void freshViews() {
        // Toggles the two views: a visible finder is hidden and the browser shown, otherwise the
        // reverse. finderShowing follows the finder.
        if (mFinder != null) {
            if (mFinder.getVisibility() == View.VISIBLE) {
                mFinder.setVisibility(View.GONE);
                mActivity.browserView.setVisibility(View.VISIBLE);
                AppFlags.finderShowing = false;
            } else {
                mFinder.setVisibility(View.VISIBLE);
                mActivity.browserView.setVisibility(View.GONE);
                AppFlags.finderShowing = true;
            }
        }
    }

    /**
     * Current loader; it is replaced on each setNodeString and nulled when it reports back.
     */
    public NodeDataLoader mNodeDataLoad = null;
    /**
     * Set only when a non-200, non-cached load has no stored node; it is never reset here.
     * volatile makes the write visible to other threads.
     */
    public volatile boolean mNodeLoadFailed = false;

    /**
     * The stored node for the URL is read before the load as a fallback. Any previous loader is
     * cancelled and dropped before the new one starts.
     */
    public void setNodeString(final String url, final boolean isVideoRequest) {
        final NodeData targetNode = NodeStore.getInstance(mActivity).get(
                url);
        if (mNodeDataLoad != null) {
            mNodeDataLoad.cancel(true);
            mNodeDataLoad = null;
        }

        mNodeDataLoad = new NodeDataLoader(mActivity,
                new NodeDataLoader.NodeDataListener() {
                    @Override
                    public void onLoaded(NodeData json,
                                  int status) {
                        // Cleared first so that a later setNodeString does not cancel a finished
                        // loader.
                        mNodeDataLoad = null;
                        if (!mActivity.destroyed) {
                            // A 200 uses the fresh content. STATUS_CACHED and every other status
                            // use the stored targetNode content instead. Only a non-cached failure
                            // with no stored node sets mNodeLoadFailed; a cached status with none
                            // does nothing.
                            if (status == 200) {
                                // nodeFromUrl is updated even when scrollerType is false or the
                                // request is for video.
                                nodeFromUrl = json.getContent();
                                if (!isVideoRequest) {
                                    if(scrollerType){
                                        JSONObject gallery_adJO = null;
                                        try {
                                            // The "gallery_ad" value is parsed again as an object
                                            // and its "content" array taken, so
                                            // {"gallery_ad":{"content":[...]}} sets
                                            // objGalleryArray. Bad JSON or a missing key is logged
                                            // and leaves the previous array in place.
                                            gallery_adJO = new JSONObject(nodeFromUrl);
                                            gallery_adJO = new JSONObject(gallery_adJO.getString("gallery_ad"));
                                            objGalleryArray = JsonUtils.optArray(gallery_adJO, "content");
                                            if (objGalleryArray != null && mData.handler != null) {
                                                // Message 7 is sent only when both the array and
                                                // PageData's handler exist.
                                                mData.handler.sendEmptyMessage(7);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Log.v("Mark","-------------------------------->>>request video url");
                                }
                            } else if (status == NodeDataLoader.STATUS_CACHED) {
                                if (targetNode != null) {
                                    nodeFromUrl = targetNode.getContent();
                                    if (!isVideoRequest) {
                                        if(scrollerType){
                                            JSONObject gallery_adJO = null;
                                            try {
                                                gallery_adJO = new JSONObject(nodeFromUrl);
                                                gallery_adJO = new JSONObject(gallery_adJO.getString("gallery_ad"));
                                                objGalleryArray = JsonUtils.optArray(gallery_adJO, "content");
                                                if (objGalleryArray != null && mData.handler != null) {
                                                    mData.handler.sendEmptyMessage(7);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (targetNode != null) {
                                    nodeFromUrl = targetNode
                                            .getContent();
                                    if (!isVideoRequest) {
                                        if(scrollerType){
                                            JSONObject gallery_adJO = null;
                                            try {
                                                gallery_adJO = new JSONObject(nodeFromUrl);
                                                gallery_adJO = new JSONObject(gallery_adJO.getString("gallery_ad"));
                                                objGalleryArray = JsonUtils.optArray(gallery_adJO, "content");
                                                if (objGalleryArray != null && mData.handler != null) {
                                                    mData.handler.sendEmptyMessage(7);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    mNodeLoadFailed = true;
                                }
                            }
                        }
                    }
                });
        // The loader receives the URL and a null second argument.
        mNodeDataLoad.execute(new String[] { url, null });
    }
    
    /**
     * 1 selects mHttp and 2 selects rHttp. Any other value keeps the previous cHttp, yet tabUrl is
     * still overwritten with it, even if it is null.
     */
    public void setTabHttp(int tab){
    	if (tab == 1) {
            cHttp=mHttp;
        } else if (tab==2) {
            cHttp=rHttp;
        }
    	mData.tabUrl=cHttp;
    }

}

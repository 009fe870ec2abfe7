/*
 * Builds a horizontally scrolling row of radio-button tabs over a view pager of content fragments,
 * and keeps the checked tab, the scroll position and the pager page in step. The constructor makes
 * one fragment per tab from the data center, a gallery fragment first and node fragments after it,
 * and hands them to the pager through ContentPagerAdapter. buildTabs fills the tab row and posts
 * msgTabSelected. The handler then clicks the tab's button, scrolls it into view, switches the
 * pager page and points the activity at that page's pull layout. buildTabs uses tabHighlighter, so
 * it can run only after the constructor returns.
 */
package com.obvanex.appcloud.group;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.common.AppFlags;
import com.obvanex.appcloud.common.ServerConfig;
import com.obvanex.appcloud.core.layout.PullLayout;
import com.obvanex.appcloud.search.SyncHorizontalScrollView;
import com.obvanex.appcloud.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 带标题的分组和发现主类 使用FragmentManager
 *
 */
public final class TabbedGroupFragment extends Fragment {

	protected FragmentManager fragmentManager;
	protected ArrayList<ContentFragment> fragments;


	private AppcloudActivity activity;

	public String tabUrl;
	public String discoverUrl;
	public PageFinderView tabContainer;
	public SyncHorizontalScrollView tabScroller;
	public TabHighlighter tabHighlighter;

	public RadioGroup tabGroup;
	private LayoutInflater inflater;
	public int currentTab = 0;
	public ContentPagerAdapter pagerAdapter;
	public ArrayList<TabContent> tabContents;

	public final int msgTabSelected = 9;
	public Handler handler;

	public TabbedGroupFragment(){}

	/**
	 * The fragments must exist before the adapter is built from them, and the highlighter is
	 * created last from this object. The three pull layouts are created anew on the activity each
	 * time.
	 */
	public TabbedGroupFragment(PageFinderView tabContainer) {
		this.tabContainer = tabContainer;
		this.tabScroller = tabContainer.tabScroller;
		this.tabGroup = new RadioGroup(tabContainer.activity);
		this.inflater = (LayoutInflater) tabContainer.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = tabContainer.activity;
		tabContents = tabContainer.activity.appUi.dataCenter.tabs;
		tabContainer.activity.firstPullLayout = new PullLayout(tabContainer.getContext());
		tabContainer.activity.secondPullLayout = new PullLayout(tabContainer.getContext());
		tabContainer.activity.thirdPullLayout = new PullLayout(tabContainer.getContext());
		handler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				switch (m.what) {
					case msgTabSelected:
						int curPos = m.arg1;
						// A jump of more than two tabs, such as from 0 to 3, sets reloadTag and
						// tells the adapter its data changed.
						if (Math.abs(currentTab - curPos)>2){
							pagerAdapter.reloadTag="TT";
							pagerAdapter.notifyDataSetChanged();
						}
						// Tab 0 uses a different text colour set, so the row is rebuilt only when
						// moving onto or off tab 0. The rebuild posts this same message again, but
						// by then currentTab already equals curPos, so no second rebuild happens.
						if (curPos == 0 && currentTab != curPos) {
							buildTabs(curPos);
						} else if (currentTab == 0 && currentTab != curPos) {
							buildTabs(curPos);
						}
						if (tabGroup != null && tabGroup.getChildCount() > curPos) {
							((RadioButton) tabGroup.getChildAt(curPos)).performClick();
							// Each tab is a fifth of the screen wide, so for index 4 the scroll is
							// left(4) - left(2) = 2/5 of the screen width, placing it in the third
							// slot. Indices 0 and 1 give a negative target, which the scroller
							// clamps to 0. With fewer than three tabs there is no child 2 and
							// the target is 0.
							tabScroller.smoothScrollTo((curPos>1?(((RadioButton) tabGroup.getChildAt(curPos)).getLeft()):0)
									- (tabGroup.getChildCount() > 2 ? ((RadioButton) tabGroup.getChildAt(2)).getLeft() : 0), 0);
						}
						currentTab = curPos;
						tabContainer.contentPager.setCurrentItem(curPos);
						// Any error here is swallowed and leaves currentPullLayout unchanged, for
						// example fragments being null because there were no tabs, or curPos
						// beyond the list.
						try {
							activity.currentPullLayout = fragments.get(curPos).pullLayout;
						}catch(Exception e){
						};
						break;
				}

			}
		};
		createFragments();
		fragmentManager = activity.getSupportFragmentManager();
		pagerAdapter = new ContentPagerAdapter(fragmentManager, fragments);
		tabContainer.contentPager.setAdapter(pagerAdapter);
		tabHighlighter = new TabHighlighter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);

		if (!visible) {
			Log.v("DevLog", "-------------------------------main fragment visible");
		}
	}

	/**
	 * With no tabs it returns early and fragments stays null. Index 0 gets a GalleryFragment whose
	 * arguments also carry the discover node URL as scroller. Every other index gets a
	 * NodeContentFragment tagged discover_ plus its index. tabUrl and discoverUrl end up holding
	 * the last tab's values.
	 */
	private void createFragments() {
		if (tabContents.size() == 0) {
			return;
		}
		int count = tabContents.size();
		fragments = new ArrayList<ContentFragment>();
		String baseUrl = ServerConfig.getInstance(activity).getServerUrl() + AppFlags.nodeApiPath;
		String discoverNodeUrl = baseUrl + "&appid=" + ServerConfig.getInstance(activity).getAppId() + "&node=" + "discover";
		for (int i = 0; i < count; i++) {
			tabUrl = tabContents.get(i).getUrl();
			discoverUrl = discoverNodeUrl;
			ContentFragment fragment = null;
			if (i == 0) {
				fragment = new GalleryFragment(activity);

				//Scrollable Node Data
				fragment.pageData = PageData.getInstance(activity);

				Bundle bundle = new Bundle();
				bundle.putString("url_arg", tabUrl);
				//发现的Node加载要使用SCroller信息
				bundle.putString("scroller", discoverUrl);
				fragment.setArguments(bundle);
			} else {
				fragment = new NodeContentFragment(activity, "discover_" + i);
				fragment.pageData = PageData.getInstance(activity);

				//Fragment的Url为普通的tab Url
				Bundle bundle = new Bundle();
				bundle.putString("url_arg", tabUrl);
				fragment.setArguments(bundle);
			}
			fragments.add(fragment);
		}

	}

	/**
	 * Rebuilds every button from the data center's tab titles and checks the one at curPos. Each
	 * button is a fifth of the screen wide, so five fit at once; on a 1080px screen each is 216px.
	 */
	public void buildTabs(int curPos) {
		if (tabGroup.getChildCount() != 0) {
			tabGroup.removeAllViews();
		}
		ArrayList<String> tabList = activity.appUi.dataCenter.getTabList();
		int groupWidth = ScreenUtils.screenWidth;
		ColorStateList colors = activity.getResources().getColorStateList(R.drawable.rb_blue_bg);
		ColorStateList colors_w = activity.getResources().getColorStateList(R.drawable.rb_blue_bg_w);
		for (int i = 0; i < tabList.size(); i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, null);
			rb.setBackground(null);
			rb.setId(i);
			rb.setTextSize(14);
			rb.setTextColor(colors);
			rb.setText(tabList.get(i));
			//设置第一个标签按钮是默认选项的时候不同处理
			if (curPos == 0) {
				rb.setTextColor(colors_w);
				if (i == 0)
					rb.setChecked(true);
			} else {
				rb.setTextColor(colors);
				if (i == curPos)
					rb.setChecked(true);
			}
			rb.setLayoutParams(new ViewGroup.LayoutParams(groupWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
			tabGroup.setOrientation(LinearLayout.HORIZONTAL);
			tabGroup.addView(rb);
		}
		// The scroller holds only the tab group, so any earlier child is removed before the group
		// is added again.
		if (tabScroller.getChildCount() != 0) {
			tabScroller.removeAllViews();
		}
		tabScroller.addView(tabGroup);
		tabScroller.setHorizontalScrollBarEnabled(false);
		tabHighlighter.bind(tabGroup, tabScroller);
		// The handler is posted to rather than called, so the selection runs after the new buttons
		// have been added.
		Message mss = new Message();
		mss.what = msgTabSelected;
		mss.arg1 = curPos;
		handler.sendMessage(mss);
	}
}

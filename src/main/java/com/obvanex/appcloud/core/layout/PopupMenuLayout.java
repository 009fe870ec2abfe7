/*
 * Builds a menu grid shown in a PopupWindow at the bottom of anchorView. applyConfig sizes and
 * styles the window from layoutConfig and sets menuTable as its content. buildItems fills
 * menuTable with rows × columns ItemViews, and togglePopup shows or hides the window. buildItems
 * reads layoutConfig.rows and columns, so those values must be in place before it runs.
 */
package com.obvanex.appcloud.core.layout;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.core.action.ActionHandler;
import com.obvanex.appcloud.util.JsonUtils;
import com.obvanex.appcloud.util.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PopupMenuLayout extends BaseLayout {
    public static String popMenuType = "popmenu";
    public TableLayout menuTable;
    /**
     * Created once in the constructor and reused; every item's action and the menu key dismiss it.
     */
    public PopupWindow popupWindow = null;   // popup cua view


    
    public PopupMenuLayout(AppcloudActivity activity) {
        super(activity);
        menuTable = new TableLayout(activity);
        rootView = menuTable;
        popupWindow = new PopupWindow(activity);
    }

    /**
     * Item configs are read row by row: with 3 columns, row 1 column 2 uses index 1 * 3 + 2 = 5.
     * Each cell gets weight 1, so the cells share the row width equally.
     */
    @Override
    public void buildItems(JSONArray items) {
        if (items != null) {
            for (int row = 0; row < layoutConfig.rows; row++) {
                TableRow r = new TableRow(activity);
                for (int col = 0; col < layoutConfig.columns; col++) {
                    JSONObject itemConfig = JsonUtils.getJSONObject(items, row * layoutConfig.columns + col);
                    ItemView item = new ItemView(activity);
                    // apply config for items
                    item.applyConfig(itemConfig);
                    item.refresh();
                    item.actionHandler.setCallback(new ActionHandler.Callback() {

                        @Override
                        public void onAction() {
                            // hide when touch on popup item
                            popupWindow.dismiss();
                        }
                    });
                    TableRow.LayoutParams p1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    p1.gravity = Gravity.CENTER;
                    p1.weight = 1;
                    r.addView(item, p1);
                }

                TableLayout.LayoutParams p2 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                p2.gravity = Gravity.CENTER_VERTICAL;
                menuTable.addView(r, p2);
            }
        }
    }
    
    @Override
    public void applyConfig(JSONObject config) {
        // A null config changes nothing, including the base-class state, since super.applyConfig
        // runs only inside the check.
        if (config != null) {
            super.applyConfig(config);
            // Height comes from layoutConfig, while width is always the full screen width.
            popupWindow.setHeight(layoutConfig.height);
            popupWindow.setWidth(ScreenUtils.screenWidth);
            popupWindow.setContentView(menuTable);
            popupWindow.setAnimationStyle(layoutConfig.animationStyle);
            popupWindow.setBackgroundDrawable(
                    activity.getResources().getDrawable(R.drawable.poupwindowmenu_shape)
            );
            // make focusable
            popupWindow.setFocusable(true);
            menuTable.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            menuTable.setFocusableInTouchMode(true);
            // A menu-key press closes the popup. Returning false lets the key event continue to
            // other handlers.
            menuTable.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                        popupWindow.dismiss();
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * Dismisses the popup when it is showing. Otherwise it shows the popup only if
     * layoutConfig.enabled is set, at the bottom of the window holding anchorView with no offset.
     */
    public void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (layoutConfig.enabled) {
                popupWindow.update();
                popupWindow.showAtLocation(anchorView,
                        Gravity.BOTTOM, 0, 0);
            }
        }
    }

}

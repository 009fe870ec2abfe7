/*
 * Builds a tappable text item from a JSON object. setupView fixes gravity, single line and an 8 dp
 * padding; applyConfig copies the JSON into config and the checked flag and picks the
 * RelativeLayout rules; refresh pushes config onto the widget. Callers run them in that order, as
 * ShareBarPanel does, because applyConfig only changes fields and refresh is what shows them. Each
 * item owns its own ActionHandler, which is given href and target on every tap.
 */
package com.obvanex.appcloud.core.layout;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.action.ActionHandler;
import com.obvanex.appcloud.util.JsonUtils;
import com.obvanex.appcloud.util.ScreenUtils;

import org.json.JSONObject;

/**
 * An item of a panel: its text in its colour, checked or not. "layout" places it in a header:
 * 1 and 4 in the middle, 2 and 5 on the right, any other on the left. A tap runs its action.
 */
public final class ItemView extends TextView {

    /**
     * Plain values read by refresh and by the click listener; the empty-string defaults keep them
     * non-null before any config arrives.
     */
    public static final class Config {
        public String text = "";
        public int textColor = Color.WHITE;
        public int actionType;
        public String href = "";
        public String target = "";
    }

    public final Config config = new Config();
    public final ActionHandler actionHandler;
    public AnimationDrawable loadingDrawable;
    private boolean checked;

    public ItemView(AppcloudActivity activity) {
        super(activity);
        actionHandler = new ActionHandler(activity);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads config at tap time, so a later applyConfig changes what the tap does
                // without a new listener.
                actionHandler.handle(config.href, config.target);
            }
        });
    }

    public void setupView() {
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = ScreenUtils.dipToPx(8);
        setPadding(padding, padding, padding, padding);
    }

    /** A null config changes nothing; an id set before is kept. */
    public void applyConfig(JSONObject itemConfig) {
        if (itemConfig == null) {
            return;
        }
        config.text = JsonUtils.getString(itemConfig, "text", config.text);
        // Unlike the other keys, a missing color falls back to opaque white rather than to the
        // previous colour, so each applyConfig resets it.
        config.textColor = Color.parseColor(JsonUtils.getString(itemConfig, "color", "#FFFFFFFF"));
        config.actionType = JsonUtils.getInt(itemConfig, "actionType", config.actionType);
        config.href = JsonUtils.getString(itemConfig, "href", config.href);
        config.target = JsonUtils.getString(itemConfig, "target", config.target);
        checked = itemConfig.optBoolean("checked", checked);
        // The id is taken from viewId only while none is set, so reapplying a config never moves
        // an item to a new id; with no viewId the id stays NO_ID.
        if (getId() == View.NO_ID) {
            setId(JsonUtils.getInt(itemConfig, "viewId", View.NO_ID));
        }
        int layout = JsonUtils.getInt(itemConfig, "layout", 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: layout 4 gives CENTER_HORIZONTAL, 5 gives ALIGN_PARENT_RIGHT, and 0, 3 or a
        // missing key give ALIGN_PARENT_LEFT.
        params.addRule(layout == 1 || layout == 4 ? RelativeLayout.CENTER_HORIZONTAL
                : layout == 2 || layout == 5 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(params);
    }

    public void setViewId(int id) {
        setId(id);
    }

    public void refresh() {
        setText(config.text);
        setTextColor(config.textColor);
        // Checked items get a white fill at alpha 0x55, about a third opaque; unchecked ones are
        // see-through.
        setBackgroundColor(checked ? 0x55FFFFFF : Color.TRANSPARENT);
        // When set, the drawable sits above the text. Setting the field back to null later does
        // not remove a drawable already placed.
        if (loadingDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(null, loadingDrawable, null, null);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        setText(title);
    }
}

/*
 * onClick keeps the tapped view before the base dialog handles the click. When that handling calls
 * takePhoto() or pickPhoto(), they pass the stored view on to takePhoto(View) or
 * selectPhoto(View).
 */
package com.obvanex.appcloud.core.appui.api;

import android.app.Activity;
import android.view.View;

import com.obvanex.appcloud.core.layout.PhotoPopupDialog;

/**
 * The take / pick popup of alert_dialog, handing the tapped button to takePhoto / selectPhoto.
 */
public abstract class SelectPicturePopupWindow extends PhotoPopupDialog {
    private View clicked;

    public SelectPicturePopupWindow(Activity context) {
        super(context);
    }

    public abstract void takePhoto(View view);

    public abstract void selectPhoto(View view);

    @Override
    public void onClick(View v) {
        clicked = v;
        super.onClick(v);
    }

    @Override
    public void takePhoto() {
        takePhoto(clicked);
    }

    @Override
    public void pickPhoto() {
        selectPhoto(clicked);
    }
}

/*
 * Shows a full-width bottom sheet with take-photo, pick-photo and cancel buttons over a dimmed
 * background. The constructor inflates the sheet, puts icons above the two photo buttons, and
 * routes all three clicks to onClick, which calls takePhoto, pickPhoto or dismiss. takePhoto and
 * pickPhoto are empty here, so a subclass overrides them to act. A touch that ends above the sheet
 * dismisses the window.
 */
package com.obvanex.appcloud.core.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp7270.R;

/**
 * 自定义选择照片对话框
 *
 */
public class PhotoPopupDialog extends PopupWindow implements View.OnClickListener{
    private View dialogView;
    private TextView takePhotoButton,cancelButton,pickPhotoButton;
    private LinearLayout popLayout;
    private Resources resources;

    @SuppressWarnings("deprecation")
	public PhotoPopupDialog(Activity context){
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView=inflater.inflate(R.layout.alert_dialog, null);
        popLayout=(LinearLayout)dialogView.findViewById(R.id.pop_layout);
        takePhotoButton=(TextView)dialogView
                .findViewById(R.id.btn_take_photo);
        pickPhotoButton=(TextView)dialogView.findViewById(R.id.btn_pick_photo);
        cancelButton=(TextView)dialogView.findViewById(R.id.btn_cancel);
        resources=context.getResources();
		Drawable drawable = resources.getDrawable(R.drawable.photo_hi);
	    // The rect keeps the icon's intrinsic size but starts 5px lower, shifting the icon 5px
	    // down.
	    drawable.setBounds(new Rect(0, 5, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()+5));  //必须设置图片大小，否则不显示
		takePhotoButton.setCompoundDrawables(null,drawable, null, null);
        drawable = resources.getDrawable(R.drawable.gallery_hi);
	    drawable.setBounds(new Rect(0, 5, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight()+5)); 
		pickPhotoButton.setCompoundDrawables(null, drawable, null, null);
		popLayout.setBackgroundColor(Color.WHITE);
        //按钮点击监听
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        //设置弹出窗体的View
        this.setContentView(dialogView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Compares the touch y with the top of pop_layout inside dialogView. An ACTION_UP above it
        // dismisses, and every event is consumed by returning true.
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height=dialogView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
	@Override
	public void onClick(View v) {
		// Switches on the clicked view's id, which matches only the three buttons wired in the
		// constructor.
		switch (v.getId()) {
        case R.id.btn_pick_photo:
        	pickPhoto();
            break;
        case R.id.btn_take_photo:
        	takePhoto();
            break;
        case R.id.btn_cancel:
            dismiss();
            break;
        default:
            break;
        }
	}
	/**
	 * No-op hooks here; a subclass supplies the camera and gallery actions.
	 */
	public void takePhoto(){}
	public void pickPhoto(){}
}

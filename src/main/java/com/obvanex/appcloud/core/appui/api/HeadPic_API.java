/*
 * Lets a page pick a head picture. getInfo stores the script callback and upload path, then shows
 * a popup offering camera capture or a content chooser. Either result returns through
 * onActivityResult, which posts the image URI to mHandler. The handler starts CropPictureActivity
 * with the upload path, and that activity's result has its "path" passed to the stored callback as
 * a quoted JS string. Request codes 7, 8 and 9 keep the three results apart, so they must stay
 * distinct.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.CropPictureActivity;
import com.obvanex.appcloud.core.appui.clazz.WebInterface;
import com.obvanex.appcloud.util.AppFlags;
import com.obvanex.appcloud.util.JsonUtils;
import com.obvanex.appcloud.util.StoragePaths;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadPic_API extends BaseAPI {

	public static String TAG = HeadPic_API.class.getSimpleName();
	public static String INTERFACE_NAME = "headpic";

	/**
	 * Both are set by getInfo and read later by startPhotoZoom and the crop result, so getInfo
	 * must run first.
	 */
	private String mCallback, mRequestUrl;
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_WITH_HEAD_DATA = 8;
	/* 裁剪图片 */
	private static final int ZOOM_WITH_DATA = 9;

	/**
	 * PHOTO_PICKED_WITH_DATA 相册资源 CAMERA_WITH_HEAD_DATA 相机拍摄
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 7;
	/**
	 * Directory for camera output, used both when launching the camera and when rebuilding the
	 * file URI on return.
	 */
	public String tempFilePath = StoragePaths.getDirPath(mActivity, StoragePaths.TEMP_DIR);

	/**
	 * Name of the last camera file. The same name rebuilds the URI on return, so a second capture
	 * started before the first returns replaces it.
	 */
	public String localTempImageFile = "";

	/**
	 * Starting the crop through a message queues it on the looper of the thread that created this
	 * object, after onActivityResult has returned.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Uri uri = (Uri) msg.obj;
			startPhotoZoom(uri);
		}
	};

	public HeadPic_API(AppcloudActivity activity) {
		super(activity);
	}

	/**
	 * Missing keys become "". Malformed JSON is logged and no popup is shown.
	 */
	public void getInfo(String callback_data) {
		try {
			JSONObject jsonObj = new JSONObject(callback_data);
			mCallback = JsonUtils.optString(jsonObj, "callback", "");
			mRequestUrl = JsonUtils.optString(jsonObj, "upload_path", "");
			// 生成使用POP菜单类
			SelectPicturePopupWindow sp = new SelectPicturePopupWindow(mActivity) {

				@Override
				public void takePhoto(View view) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// create a file to save the image
					localTempImageFile = String.valueOf(System.currentTimeMillis()) + ".jpg";
					File tempfile = new File(tempFilePath, localTempImageFile);
					Uri mImgUri = Uri.fromFile(tempfile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
					mActivity.startActivityForResult(intent, CAMERA_WITH_HEAD_DATA);
					dismiss();
				}

				@Override
				public void selectPhoto(View view) {
					view.setFocusable(false);
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					mActivity.startActivityForResult(Intent.createChooser(intent, "Choose Picture"), PHOTO_PICKED_WITH_DATA);
					dismiss();
				}
			};
			// The popup is anchored to mLayout at bottom centre.
			sp.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public WebInterface getInheritInterface(WebView webview) {
		return null;
	}

	public WebInterface getNewInterface(WebView webview) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancel, is ignored and the callback is never invoked.
		if (resultCode != mActivity.RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
		} else {
			Message msg = new Message();
			switch (requestCode) {
			case CAMERA_WITH_HEAD_DATA:
				// The camera result is read from the file given as EXTRA_OUTPUT, not from data.
				msg.obj = Uri.fromFile(new File(tempFilePath, localTempImageFile));
				mHandler.sendMessage(msg);
				break;
			case PHOTO_PICKED_WITH_DATA:
				msg.obj = data.getData();
				mHandler.sendMessage(msg);
				break;
			case ZOOM_WITH_DATA:
				// An empty or missing "result" shows a failure toast and skips the callback. If
				// the result is not JSON or lacks "path", the exception is logged and the raw
				// result string is sent instead; {"path":"a.jpg"} calls callback("a.jpg").
				String output = data.getStringExtra("result");
				if (output == null || output.equals("")) {
					Toast.makeText(mActivity, "上传失败", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(output);
					output = jsonObj.getString("path");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// JSONObject.quote wraps and escapes the value so it forms a valid JS string
				// literal.
				mBrowserDiv.executeJs(AppFlags.JS_PREFIX + mCallback + "(" + JSONObject.quote(output) + ")");
				break;
			}
		}
	}

	/**
	 * 处理裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The upload path travels as the "requesturl" extra, and request code ZOOM_WITH_DATA
		// routes the answer back to the crop case above.
		Intent intent = new Intent(mActivity, CropPictureActivity.class);
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("requesturl", mRequestUrl);
		mActivity.startActivityForResult(intent, ZOOM_WITH_DATA);
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

}

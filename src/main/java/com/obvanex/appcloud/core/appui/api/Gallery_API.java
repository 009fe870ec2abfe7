/*
 * Exposes a script interface named "gallery" that styles, queries and previews a GalleryManager,
 * and saves the current picture as a JPEG. setStyle creates the manager lazily, and getPictures
 * and preview assume it already exists. onGotNewStyle removes the manager's views, releases it and
 * nulls the field, so the next setStyle builds a fresh one. The single-picture flag, index and cid
 * are plain state kept for callers, and save only proceeds while the flag is true. View work goes
 * through runOnUiThread.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.b.a.b.d_2;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.GalleryManager;
import com.obvanex.appcloud.core.appui.clazz.WebInterface;
import com.obvanex.appcloud.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Gallery_API extends BaseAPI {

    public static String TAG = Gallery_API.class.getSimpleName();
    public static String INTERFACE_NAME = "gallery";

    /**
     * Gate for save(); it stays false until setViewSinglePicFlag(true) is called.
     */
    private boolean viewSinglePicFlag = false;
    /**
     * Both index and cid start at -1 and are only stored and returned here, never read by this
     * class.
     */
    private int viewPicIndex = -1;
    private int viewPicCid = -1;

    /**
     * Created by setStyle, and removed, released and set to null by onGotNewStyle.
     */
    public GalleryManager mGalleryManager = null;

    public Gallery_API(AppcloudActivity activity) {
        super(activity);
    }

    /**
     * The manager is created before parsing, so even an unparseable style leaves one in place; the
     * style itself is applied, on the UI thread, only when it parses.
     */
    public void setStyle(String _jsonstr) {
        if (mGalleryManager == null) {
            mGalleryManager = new GalleryManager(mActivity);
        }

        final JSONObject json = parseJsonOrBase64(_jsonstr);
        if (json == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mGalleryManager.applyStyle(json.toString());
            }
        });

    }

    /**
     * Tries plain JSON first, then Base64-decodes the text with the platform default charset and
     * parses that. A decode failure is logged and swallowed, so null means neither form parsed;
     * for example "{}" parses on the first try and never reaches the decoder.
     */
    private static JSONObject parseJsonOrBase64(String _jsonstr) {
        JSONObject json = JsonUtils.parseObject(_jsonstr);
        if (json == null) {
            try {
                byte[] bSource = Base64.decode(_jsonstr, Base64.DEFAULT);
                json = JsonUtils.parseObject(new String(bSource));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Returns the manager's pictures as a JSON string, or null when callback_data is not a JSON
     * object. If "onSuccess" names a function, a URL such as "javascript:show({...})" for
     * onSuccess "show" is opened through windowApi with an empty target. Failures in opening it
     * are swallowed and do not change the return value.
     */
    public String getPictures(String callback_data) {
        String ret = "";

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(callback_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObj == null) {
            ret = null;
        } else {
            JSONObject picsObj = mGalleryManager.getPictures();

            // isNull is true both for a missing key and for JSON null, so either one skips the
            // callback.
            if (!jsonObj.isNull("onSuccess")) {
                String jsstr = "javascript:" + jsonObj.optString("onSuccess") +
                        "(" + picsObj + ")";
                JSONObject json = new JSONObject();

                try {
                    json.put("href", jsstr);
                    json.put("target", "");
                    mActivity.apiManager.windowApi.open(json.toString());
                } catch (Exception e) {
                }
            }

            try {
                ret = picsObj.toString();
            } catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     * Requires setStyle to have run first.
     */
    public void preview() {
        mGalleryManager.preview();
    }

    public void pausePreview() {
        // galleryView may be null before a preview exists, which makes pausing a no-op.
        if (mGalleryManager.galleryView != null) {
            mGalleryManager.galleryView.pausePreview();
        }
    }

    /**
     * Reports false when no gallery view exists.
     */
    public boolean isPlaying() {
        return mGalleryManager.galleryView != null ? mGalleryManager.galleryView.getisPlaying() : false;
    }

    @Override
    public String getInterfaceName() {
        return INTERFACE_NAME;
    }

    public WebInterface getInheritInterface(WebView webview) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public WebInterface getNewInterface(WebView webview) {
        return null;
    }

    public boolean isViewSinglePicFlag() {
        return viewSinglePicFlag;
    }

    public void setViewSinglePicFlag(boolean viewSinglePicFlag) {
        this.viewSinglePicFlag = viewSinglePicFlag;
    }

    /**
     * Does nothing without a manager; the index is passed through unchanged on the UI thread.
     */
    public void viewSinglePic(final int index) {
        if (mGalleryManager != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mGalleryManager.viewSinglePic(index);
                }
            });
        }
    }

    public void setViewPicIndex(int viewPicIndex) {
        this.viewPicIndex = viewPicIndex;
    }

    public int getViewPicIndex() {
        return viewPicIndex;
    }

    public void setViewPicCid(int viewPicCid) {
        this.viewPicCid = viewPicCid;
    }

    public int getViewPicCid() {
        return viewPicCid;
    }

    @Override
    public void onGotNewStyle() {
        // Views are removed before release, and the field is nulled so the next setStyle rebuilds
        // the manager.
        if (mGalleryManager != null) {
            mGalleryManager.removeViews();
            mGalleryManager.release();
            mGalleryManager = null;
        }
    }

    /**
     * Returns "" when there is no manager or when reading the title throws, which includes
     * galleryView being null.
     */
    public String getViewPicTitle() {
        String title = "";
        if (mGalleryManager != null) {
            try {
                title = mGalleryManager.galleryView.getViewPicTitle();
            } catch (Exception e) {
            }
        }
        return title;
    }

    @Override
    public void onDestroy(AppcloudActivity activity) {
        super.onDestroy(activity);
        // Destroys the manager but keeps the reference.
        if (mGalleryManager != null) {
            mGalleryManager.destroy();
        }
    }

    /**
     * Saves only while the single-picture flag is set. The "url" of the current picture is
     * checked, then the d_2.a().a(url) result. A null at either step ends with a toast and writes
     * nothing. Otherwise the bitmap goes to DCIM/<app label>/<millis>.jpg at JPEG quality 50; when
     * currentTimeMillis is 12345 the file is 12345.jpg.
     */
    public void save() {
        if (mGalleryManager != null && isViewSinglePicFlag()) {
            String url = JsonUtils.optString(mGalleryManager.getCurrentPicture(), "url", null);
            if (url == null) {
                Toast.makeText(mActivity, "保存失败.", Toast.LENGTH_SHORT).show();
                return;
            }
            final Bitmap bitmap = d_2.a().a(url);
            if (bitmap == null) {
                Toast.makeText(mActivity, "图片加载完毕才能保存.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Writing happens only when external storage reports MEDIA_MOUNTED; any other
                    // state shows a toast instead.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        final PackageManager packageManager = mActivity.getPackageManager();
                        // The application label names the folder under DCIM. A
                        // NameNotFoundException from the lookup falls to the catch below.
                        final String applicationName = (String) packageManager.getApplicationLabel(
                                packageManager.getApplicationInfo(mActivity.getPackageName(), 0));

                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File pictureDirectory = new File(filePath + "/DCIM", applicationName);
                        // Creates the folder and any missing parents before the file is opened.
                        if (!pictureDirectory.exists()) {
                            pictureDirectory.mkdirs();
                        }
                        filePath = pictureDirectory + "/" + System.currentTimeMillis()
                                + ".jpg";

                        File file = new File(filePath);
                        // try-with-resources closes the stream even if compress throws.
                        try (OutputStream outputStream = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
                        }

                        Toast.makeText(mActivity, "已保存至相册.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, "存储设备已移除.", Toast.LENGTH_SHORT).show();
                    }
                } catch (final Exception e) {
                    // Lookup and IO failures are logged and reported with a toast; nothing is
                    // rethrown to the caller.
                    e.printStackTrace();
                    Log.e(TAG, "save exception: " + e.getMessage());
                    Toast.makeText(mActivity, "保存失败.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}

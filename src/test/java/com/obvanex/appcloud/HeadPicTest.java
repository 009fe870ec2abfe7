/*
 * Checks, under Robolectric, the head-picture bridge. A content provider registered under the
 * media store authority answers the scan that follows a camera capture, and a per-test stub server
 * receives uploads. getInfo opens a popup of photo choices. The tests follow the camera path
 * through cropping to the upload and the JavaScript callback, then the pick, cancel and
 * outside-release paths of the popup.
 */
package com.obvanex.appcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.obvanex.appcloud.activity.CropPictureActivity;
import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.app_imusicapp7270.R;
import com.obvanex.appcloud.core.appui.api.HeadPic_API;

import appserver.AppServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeadPicTest {
    private AppServer server;
    private File folder;
    private AppMain app;
    private HeadPic_API headPic;

    /** The device's media store: an old-target camera intent has its output file scanned. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() throws Exception {
        // Registered before the app starts, so the media store authority resolves to this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        folder = Files.createTempDirectory("upload").toFile();
        server = new AppServer(folder);
        server.start();
        app = AppTestSupport.start().get();
        headPic = (HeadPic_API) shadowOf(app.browserView).getJavascriptInterface("headpic");
        // Every test begins with the choice popup open; callback names the JavaScript function
        // that receives the upload result, and upload_path gives the server's upload URL.
        headPic.getInfo("{\"callback\":\"done\",\"upload_path\":\"" + server.url() + "/upload\"}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void takeCropUploadAndCallBack() throws Exception {
        assertTrue(popup().isShowing());
        // Take photo closes the popup and requests a camera capture with its output URI in
        // EXTRA_OUTPUT; a real PNG is written there so the later steps have a file to work with.
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertFalse(popup().isShowing());
        ShadowActivity shadow = shadowOf(app);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        CarouselTest.picture(new File(output.getPath()).getParentFile(), new File(output.getPath()).getName(), 0x3366CC);

        // A successful camera result with no data is enough: the app then starts
        // CropPictureActivity for the same output URI.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        AppTestSupport.idle();
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropPictureActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output, crop.getData());

        // The cropper receives the crop intent and finishes on its own, and its result is handed
        // back to the app. After that, the server folder holds exactly one upload, and done is
        // called with that file's quoted server path.
        CropPictureActivity cropper = Robolectric.buildActivity(CropPictureActivity.class, crop).setup().get();
        AppTestSupport.await(cropper::isFinishing);
        Intent answer = shadowOf(cropper).getResultIntent();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), answer);
        File[] uploaded = folder.listFiles();
        assertEquals(1, uploaded.length);
        assertEquals("javascript:done(" + org.json.JSONObject.quote("/files/" + uploaded[0].getName()) + ")", shadowOf(app.browserView).getLastLoadedUrl());

        // A successful result whose result extra is empty shows the upload-failed toast, and a
        // cancelled result leaves the browser untouched.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        String before = shadowOf(app.browserView).getLastLoadedUrl();
        shadow.receiveResult(crop, Activity.RESULT_CANCELED, answer);
        assertEquals("a cancelled result does nothing", before, shadowOf(app.browserView).getLastLoadedUrl());
    }

    @Test
    public void popupDispatchesPickCancelAndReleaseAbove() throws Exception {
        // Pick photo starts a chooser wrapping a GET_CONTENT request for any image type, and
        // closes the popup.
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertFalse(popup().isShowing());

        headPic.getInfo("{\"callback\":\"done\"}");
        popup().getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup().isShowing());

        // Laying the content out at 320 by 480 gives pop_layout a real top, so releases just below
        // and just above it land inside and outside the panel.
        headPic.getInfo("{\"callback\":\"done\"}");
        View content = popup().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 320, 480);
        int top = content.findViewById(R.id.pop_layout).getTop();
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, top + 1, 0));
        assertTrue("a release on the panel keeps it", popup().isShowing());
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, top - 1, 0));
        assertFalse(popup().isShowing());
    }
}

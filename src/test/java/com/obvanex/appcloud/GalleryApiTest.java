/*
 * Checks, under Robolectric, the gallery JavaScript bridge. A per-test stub server serves two
 * generated PNGs, and the style lists them plus a third URL for which the server has no file.
 * setStyle shows a paged gallery in the middle container. The tests then read the pictures back,
 * play and pause, view a single picture, save it to external storage, and drop the gallery when
 * another style is applied.
 */
package com.obvanex.appcloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.util.Base64;

import com.b.a.b.d_2;
import com.obvanex.appcloud.app_imusicapp7270.AppMain;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.layout.ItemView;

import appserver.AppServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryApiTest {
    private AppServer server;
    private AppMain app;
    private Gallery_API gallery;
    private String style;

    @Before
    public void startWithPictures() throws Exception {
        File folder = Files.createTempDirectory("gallery").toFile();
        server = new AppServer(folder);
        String base = server.start();
        style = "{\"pictures\":[{\"url\":\"" + base + CarouselTest.picture(folder, "a.png", 0xFF0000)
                + "\",\"title\":\"first\"},{\"url\":\"" + base + CarouselTest.picture(folder, "b.png", 0x00FF00)
                + "\",\"title\":\"second\"},{\"url\":\"" + base + "/files/missing.png\",\"title\":\"gone\"}]}";
        app = AppTestSupport.start().get();
        gallery = (Gallery_API) shadowOf(app.browserView).getJavascriptInterface("gallery");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Applies a style, then polls until d_2.a().a returns non-null for the second picture's URL,
     * which the steps after this rely on.
     */
    private void showStyle(String text) throws Exception {
        gallery.setStyle(text);
        AppTestSupport.idle();
        final String url = new JSONObject(style).getJSONArray("pictures").getJSONObject(1).getString("url");
        AppTestSupport.await(() -> d_2.a().a(url) != null);
    }

    @Test
    public void galleryShowsHandsBackPlaysAndShowsOnePicture() throws Exception {
        showStyle(style);
        assertSame(app.mainLayout.middleMiddleContainer, gallery.mGalleryManager.galleryView.getParent());
        assertEquals(3, gallery.mGalleryManager.galleryView.getPagerAdapter().getCount());

        // getPictures returns the pictures as JSON and also calls the onSuccess function named in
        // its argument with that same JSON; a non-JSON argument gives null.
        String pictures = gallery.getPictures("{\"onSuccess\":\"cb\"}");
        assertEquals("second", new JSONObject(pictures).getJSONArray("pictures").getJSONObject(1).getString("title"));
        assertEquals("javascript:cb(" + pictures + ")", shadowOf(app.browserView).getLastLoadedUrl());
        assertNull(gallery.getPictures("not json"));

        gallery.preview();
        assertTrue(gallery.isPlaying());
        gallery.pausePreview();
        assertFalse(gallery.isPlaying());

        // After viewing picture 1, the header item with viewId 3 shows the picture's title,
        // second, instead of the text t it was given.
        gallery.viewSinglePic(1);
        assertTrue(gallery.isViewSinglePicFlag());
        assertEquals(1, gallery.getViewPicIndex());
        assertEquals("second", gallery.getViewPicTitle());
        app.apiManager.headerApi.setContent(new JSONArray("[{\"text\":\"t\",\"viewId\":3}]"));
        ItemView third = (ItemView) app.apiManager.headerApi.mToolbarPanel.rootView.getChildAt(0);
        assertEquals("the header shows the picture's title", "second", third.getText().toString());

        // An empty style releases the manager, leaves one child in the middle container and clears
        // single-picture mode.
        app.appUi.applyStyle(new JSONObject("{}"));
        assertNull("a new style releases the gallery", gallery.mGalleryManager);
        assertEquals(1, app.mainLayout.middleMiddleContainer.getChildCount());
        assertFalse(gallery.isViewSinglePicFlag());
    }

    @Test
    public void saveOutcomes() throws Exception {
        // The style is also accepted Base64-encoded.
        showStyle(Base64.encodeToString(style.getBytes("UTF-8"), Base64.DEFAULT));
        assertEquals("the Base64 style", 3, gallery.mGalleryManager.galleryView.getPagerAdapter().getCount());
        gallery.viewSinglePic(1);
        // With storage mounted, saving the loaded picture writes one non-empty .jpg under DCIM on
        // external storage and shows the success toast. With storage removed, it shows the removal
        // toast. Picture 2, whose file the server lacks, gets the toast saying it must finish
        // loading first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        gallery.save();
        assertEquals("已保存至相册.", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/iMusic").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        gallery.save();
        assertEquals("存储设备已移除.", ShadowToast.getTextOfLatestToast());

        gallery.viewSinglePic(2);
        gallery.save();
        assertEquals("图片加载完毕才能保存.", ShadowToast.getTextOfLatestToast());
    }
}

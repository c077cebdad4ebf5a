/*
 * Opens WebViewActivity on the feedback page before each test and drives its two picture menus:
 * the one from a long press on an image, and the one from the page's file chooser. Both menus are
 * VerticalListDialog instances that the tests find through AppHost.openDialog and operate row by
 * row. The chooser's ValueCallback stores what the app returns in the picked field, which is how
 * the tests see what reached the page. Intents the app sends outside land in host.outside, and the
 * tests answer them with results sent back through the shadow activity. The backend is started
 * before the activity opens, and host.close() runs after every test.
 */
package com.dalrevex.qhapp.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.lib.toolboxlibrary.PreferenceUtil;
import com.dalrevex.qhapp.AppHost;
import com.dalrevex.qhapp.R;
import com.dalrevex.qhapp.backend.BackendStandIn;
import com.dalrevex.qhapp.base.AppConfig;
import com.dalrevex.qhapp.dialog.ApkDownloadDialog;
import com.dalrevex.qhapp.dialog.AppHintDialog;
import com.dalrevex.qhapp.dialog.VerticalListDialog;
import com.dalrevex.qhapp.network.NetworkConfig;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The H5 container's picture menus: a long-pressed picture, and the page's photo input through the camera. */
@RunWith(RobolectricTestRunner.class)
public class WebViewPicturesTest {
    /**
     * Starts activities and records intents sent outside the app; closed after each test.
     */
    private final AppHost host = new AppHost();
    private WebViewActivity activity;
    private WebView web;
    /**
     * What the page's file callback last received: null when the app reported that nothing was
     * chosen, otherwise the chosen URIs.
     */
    private Uri[] picked;

    @Before
    public void open() {
        // The backend must be up before the activity starts loading its page.
        BackendStandIn.start();
        // The agreement is saved as accepted before the activity opens.
        PreferenceUtil.getInstance().saveBoolean(AppConfig.appAgreementKey, true);
        activity = (WebViewActivity) host.start(new Intent(host.app(), WebViewActivity.class)
                .putExtra(AppConfig.bundleUrlKey, NetworkConfig.backShowAppUrl() + "/pages/feedback/index"));
        // The activity's WebView, whose shadow gives access to its chrome client and hit-test
        // result.
        web = activity.findViewById(R.id.show_view);
    }

    @After
    public void close() {
        host.close();
    }

    /** The page's {@code <input type="file" accept="image/*">} tapped: the WebView asks the app for a file. */
    private void photoInput() {
        // Plays the page's side of the chooser: whatever the app returns is stored in picked.
        ValueCallback<Uri[]> page = uris -> picked = uris;
        // The params describe a single-file open limited to images, with capture off and no
        // ready-made intent, so the app has to build its own menu and intents.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Lets the posted work finish so the photo menu is showing when this returns.
        host.settle();
    }

    private void longPressPicture() {
        // A picture path the host serves, so a save from this menu can succeed.
        longPressPicture(NetworkConfig.getHost() + "/files/y1.png");
    }

    private void longPressPicture(String url) {
        // The hit result marks the touch point as an image with this URL, which is what the app
        // checks when the view is long-pressed.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        // a finger held on the picture: the view's long press, which Robolectric's WebView never passes on
        ReflectionHelpers.callInstanceMethod(View.class, web, "performLongClickInternal",
                ClassParameter.from(float.class, Float.NaN), ClassParameter.from(float.class, Float.NaN));
    }

    /** The rows of the open picture menu; each call closes the menu after reading it. */
    private static List<String> menu() {
        // Finds the menu that is showing and reads the texts of each row that its adapter builds.
        VerticalListDialog dialog = AppHost.openDialog(VerticalListDialog.class);
        ListView rows = dialog.findViewById(R.id.dialog_have_listview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.addAll(AppHost.texts(rows.getAdapter().getView(i, null, rows)));
        }
        // Dismisses the menu, so the next AppHost.openDialog lookup finds only a newly opened
        // menu.
        dialog.dismiss();
        return texts;
    }

    @Test
    public void aLongPressedPictureAndThePhotoInputEachShowTheirOwnMenu() {
        longPressPicture();
        assertEquals(Arrays.asList("保存"), menu());
        photoInput();
        assertEquals(Arrays.asList("拍照", "相册选取"), menu());
        longPressPicture();
        assertEquals(Arrays.asList("保存"), menu());
    }

    @Test
    public void aPhotoTakenAfterAskingForCameraAndImagesReachesThePage() throws Exception {
        photoInput();
        ListView rows = AppHost.openDialog(VerticalListDialog.class).findViewById(R.id.dialog_have_listview);
        // Row 0 is the camera entry.
        rows.getAdapter().getView(0, null, rows).performClick(); // 拍照
        host.settle();
        // The hint dialog explains the request; its right button agrees, and only then are
        // permissions asked for.
        AppHost.openDialog(AppHintDialog.class).findViewById(R.id.rightButton).performClick(); // 同意授权
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Camera and image reading are asked for together, in that order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES},
                asked.requestedPermissions);

        // Grants them in the shadow application as well, so any later permission check by the app
        // also sees them as granted.
        shadowOf(host.app()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        host.settle();
        // The newest intent sent outside is the camera capture request.
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app chose the output URI; the camera would write its photo there.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream photo = activity.getContentResolver().openOutputStream(output)) {
            // Writes a few bytes through the resolver, so a file exists at that URI as after a
            // real shot.
            photo.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // A result with null data, as cameras return when given EXTRA_OUTPUT, so the app must fall
        // back on its own URI.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        host.settle();
        assertEquals(1, picked.length);
        // Exactly one URI reaches the page, and its path ends in the output's file name.
        assertTrue(picked[0].toString(), picked[0].getPath().endsWith(output.getLastPathSegment()));
    }

    @Test
    public void aCancelledPhotoPickerTellsThePageNothingWasChosen() {
        photoInput();
        // A non-null start value, so that the later null proves the callback ran with null rather
        // than never ran.
        picked = new Uri[0];
        ListView rows = AppHost.openDialog(VerticalListDialog.class).findViewById(R.id.dialog_have_listview);
        // Row 1 is the album entry, which opens the system document picker.
        rows.getAdapter().getView(1, null, rows).performClick(); // 相册选取
        host.settle();
        Intent picker = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // RESULT_CANCELED with no data is what comes back from the picker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null); // back from the picker
        host.settle();
        assertEquals("取消选择", ShadowToast.getTextOfLatestToast());
        // The page was told that nothing was chosen.
        assertNull(picked);
    }

    @Test
    public void aPictureThatCannotBeFetchedEndsItsProgressWithAMessage() {
        // This path cannot be fetched from the host.
        longPressPicture(NetworkConfig.getHost() + "/files/gone.jpg");
        ListView rows = AppHost.openDialog(VerticalListDialog.class).findViewById(R.id.dialog_have_listview);
        // Row 0 of the picture menu saves the picture.
        rows.getAdapter().getView(0, null, rows).performClick(); // 保存
        host.settle();
        // The download progress is shown as ApkDownloadDialog; the wait of up to 60000 ms ends
        // once that dialog is gone after the failed fetch.
        assertTrue(host.runUntil(60000, () -> AppHost.openDialog(ApkDownloadDialog.class) == null));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}

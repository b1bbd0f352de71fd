package com.baidu.duer.chatroom.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.baidu.duer.chatroom.user.UserManager;
import com.baidu.duer.chatroom.user.passport.ImageCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Portrait: album, the crop screen, the passport upload, then the chat avatar on the server. */
public class UserInfoActivityTest extends SettingsServerTestBase {
    private UserInfoActivity info;
    private ShadowActivity.IntentForResult crop;

    @Before
    public void pickPictureFromAlbum() throws Exception {
        SettingsServerTestBase.signIn();
        SettingsServerTestBase.until("the passport user info", () -> UserManager.INSTANCE.getUserInfo().getValue() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        info.findViewById(R.id.item_portrait).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SettingsServerTestBase.clickText(dialog.getWindow().getDecorView(), info.getString(R.string.user_upload_portrait_album));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File picture = new File(info.getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
    }

    private static boolean shows(android.view.View v) {
        if (v instanceof android.widget.ImageView) {
            return ((android.widget.ImageView) v).getDrawable() != null;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void croppedPortraitReachesServerAsChatAvatar() throws Exception {
        String before = server.avatar(chatUser());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        SettingsServerTestBase.until("the picture in the crop view", () -> shows(cropper.findViewById(R.id.sapi_image_crop_view)));
        cropper.findViewById(R.id.image_corp_save).performClick();
        SettingsServerTestBase.until("the cropped picture", cropper::isFinishing);
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        SettingsServerTestBase.until("the new chat avatar", () -> !before.equals(server.avatar(chatUser())));
        String portrait = UserManager.INSTANCE.getUserInfo().getValue().getPortrait();
        assertTrue(portrait, portrait.startsWith("file:"));
        assertEquals(portrait, server.avatar(chatUser()));
        assertNotEquals(before, portrait);
    }

    @Test
    public void cancelledCropUploadsNothing() throws Exception {
        String before = server.avatar(chatUser());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.image_corp_cancel).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNull(shadowOf(cropper).getResultIntent());

        SettingsServerTestBase.until("nothing", () -> true);
        assertEquals(before, server.avatar(chatUser()));
        assertFalse(info.isFinishing());
    }
}

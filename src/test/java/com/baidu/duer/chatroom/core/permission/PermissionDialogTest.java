package com.baidu.duer.chatroom.core.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.baidu.duer.chatroom.AppTestBase;
import com.baidu.duer.chatroom.activity.MainActivity;
import com.baidu.duer.chatroom.core.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Permissions: the main screen asks for location; a denied one shows its dialogs on the activity. */
public class PermissionDialogTest extends AppTestBase {

    private static Dialog shownDialog(MainActivity owner) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        assertTrue(dialog.isShowing());
        assertSame(owner, dialog.getOwnerActivity());
        return dialog;
    }

    @Test
    public void deniedLocationShowsRationaleDialogOnMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        TextView message = shownDialog(main).findViewById(R.id.tv_content);
        assertTrue(message.getText().toString(), message.getText().toString().contains(
                main.getString(R.string.core_permission_fine_location_name)));
    }

    @Test
    public void deniedForGoodShowsGoToSettingsDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shownDialog(main).findViewById(R.id.tv_confirm).performClick(); // the location purpose dialog
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        // Denied with "don't ask again": no rationale is due, so the settings dialog follows.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().destroy();
        shownDialog(main).findViewById(R.id.tv_confirm).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void promptTurnedBeforeTheAnswerStillWaitsForIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shownDialog(main).findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(main).getNextStartedActivity();

        ActivityController<PermissionActivity> prompt =
                Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        int shown = ShadowDialog.getShownDialogs().size();
        prompt.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("answered before the user did", shown, ShadowDialog.getShownDialogs().size());

        prompt.destroy();
        assertNotNull(shownDialog(main).findViewById(R.id.tv_confirm));
    }
}

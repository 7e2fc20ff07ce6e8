/*
 * Robolectric tests of StartApp, the launcher that asks for storage and audio permissions before
 * forwarding. answer plays one round of the prompt. It checks and dismisses the explanation
 * dialog, checks the permissions then requested, and feeds StartApp a result for both with request
 * code 1. The tests cover a grant at the prompt and permissions granted in advance. In the advance
 * case, forwarding waits on a timer, or goes straight to SongResults when both activities are
 * flagged live. The last test gives five denials, which end in a dialog sending the user to the
 * app's settings.
 */
package telvator.musicplayer;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * Order matters: this is compared as a list with what StartApp requested.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    ShadowApplication app;

    @Before
    public void boot() throws Exception {
        Host.boot();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Dismisses StartApp's explanation and answers the permission request it makes then. */
    static void answer(StartApp start, int result) {
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertTrue(message(explanation).startsWith("Storage : To access the media"));
        explanation.dismiss();
        // Idling lets the dismiss handler make its permission request before it is read.
        Host.idle();
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked));
        // One result per requested permission, both the same.
        start.onRequestPermissionsResult(1, asked, new int[]{result, result});
    }

    @Test
    public void grantedAtPromptForwardsToMainActivity() {
        StartApp start = Robolectric.buildActivity(StartApp.class).setup().get();
        answer(start, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // StartApp finishes itself after forwarding.
        assertTrue(start.isFinishing());
    }

    @Test
    public void alreadyGrantedForwardsAfterSplashOrAtOnceToLiveSongResults() {
        app.grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(StartApp.class).setup();
        // With the permissions already granted, no explanation dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(app.getNextStartedActivity());
        // The forward lands between 1900 and 2000 ms after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        // False flags mark MainActivity and SongResults as live. StartApp then starts SongResults
        // with no delay, since nothing is idled before the check.
        MainActivity.isDestroyedMA = false;
        SongResults.isDestroyed = false;
        Robolectric.buildActivity(StartApp.class).setup();
        assertEquals(SongResults.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedFiveTimesAsksToEnableThemInSettings() {
        StartApp start = Robolectric.buildActivity(StartApp.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // Each round opens with the explanation again, so the first four denials lead back to
            // the prompt.
            answer(start, PackageManager.PERMISSION_DENIED);
        }
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enable the permissions", message(settings));
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent intent = app.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:telvator.musicplayer", intent.getDataString());
    }
}

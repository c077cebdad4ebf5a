/*
 * Drives FingerprintVerifyManager against Robolectric's shadow fingerprint sensor and records each
 * callback as a short word in events, so each test checks the exact order of reports. The sensor
 * starts with hardware present and one enrolled print. Tests change that state, press the prompt's
 * buttons, or call the sensor's pending AuthenticationCallback directly to act as the system.
 */
package com.dalrevex.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintVerifyManagerTest {
    private final List<String> events = new ArrayList<>();
    private ShadowFingerprintManager sensor;
    private FingerprintVerifyManager manager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shadow.extract returns the shadow behind the activity's FingerprintManager, so state set
        // on it is what the manager sees.
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        manager = new FingerprintVerifyManager.Builder(activity).callback(new FingerprintCallback() {
            @Override public void onHwUnavailable() { events.add("hw"); }
            @Override public void onNoneEnrolled() { events.add("none"); }
            @Override public void onEnrolled() { events.add("enrolled"); }
            @Override public void onSucceeded() { events.add("ok"); }
            @Override public void onFailed() { events.add("failed"); }
            @Override public void onCancel() { events.add("cancel"); }
        }).build();
    }

    @Test
    public void deviceStateIsReportedAndOnlyEnrolledPrintsStartAVerification() {
        // Besides returning true, isCanAuthenticate reports "enrolled" through the callback.
        assertTrue(manager.isCanAuthenticate());
        sensor.setDefaultFingerprints(0);
        // With no prints enrolled, toAuthenticate reports "none" and shows no prompt; the test's
        // last check finds no dialog at all.
        manager.toAuthenticate();
        sensor.setIsHardwareDetected(false);
        // With hardware gone, the check reports "hw" and returns false.
        assertFalse(manager.isCanAuthenticate());
        assertEquals(List.of("enrolled", "none", "hw"), events);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void matchingPrintSucceedsAndCancelReportsOnce() {
        manager.toAuthenticate();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // A match reports "ok" and closes the prompt.
        sensor.authenticationSucceeds();
        assertFalse(prompt.isShowing());

        manager.toAuthenticate();
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The shadow's pending callback is taken before the cancel click, so the system's own
        // cancel can be sent to this attempt afterwards.
        FingerprintManager.AuthenticationCallback attempt = pendingCallback();
        // The negative button reports "cancel" once. The FINGERPRINT_ERROR_CANCELED that follows
        // adds nothing to events.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the system then reports its own cancel, which is not passed on again
        attempt.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_CANCELED, "canceled");
        assertFalse(prompt.isShowing());
        assertEquals(List.of("enrolled", "ok", "enrolled", "cancel"), events);
    }

    @Test
    public void mismatchKeepsListeningUntilTheSensorLocksOut() {
        manager.toAuthenticate();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        FingerprintManager.AuthenticationCallback attempt = pendingCallback();
        // A mismatch reports "failed" and leaves the prompt open for another try.
        sensor.authenticationFails();
        assertTrue(prompt.isShowing());

        // Lockout closes the prompt and reports "failed" again. A success arriving afterwards is
        // ignored, so events end with two "failed".
        attempt.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "too many attempts");
        assertFalse(prompt.isShowing());
        attempt.onAuthenticationSucceeded(null);
        assertEquals(List.of("enrolled", "failed", "failed"), events);
    }

    /**
     * The shadow keeps the callback of the latest authenticate call in a static field, which
     * reflection reads here.
     */
    private static FingerprintManager.AuthenticationCallback pendingCallback() {
        return ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
    }
}

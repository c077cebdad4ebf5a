/*
 * Checks that push registration waits for privacy consent: the application starts with an empty
 * JPush registration ID, and initOtherInfo registers it and stores the ID on the application
 * singleton.
 */
package com.dalrevex.qhapp.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnionApplicationTest {
    @Test
    public void pushRegistersOnlyAfterPrivacyConsent() {
        UnionApplication app = (UnionApplication) RuntimeEnvironment.getApplication();
        assertSame(app, UnionApplication.getInstance());
        assertEquals("", JPushInterface.getRegistrationID(app));

        // Runs the setup deferred until consent, which registers with JPush.
        app.initOtherInfo();

        String registrationId = JPushInterface.getRegistrationID(app);
        assertFalse(registrationId.isEmpty());
        assertEquals(registrationId, UnionApplication.getInstance().getRegisterId());
    }
}

/*
 * The test builds WXEntryActivity with extras shaped like a WeChat auth reply. It checks that the
 * activity finishes on create, and that UnionApplication keeps the code only when errCode is 0.
 */
package com.dalrevex.qhapp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrevex.qhapp.application.UnionApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat answers a login request by starting WXEntryActivity; the login screens read the code on resume. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void onlyAGrantedLoginKeepsWeChatsCode() {
        // An errCode of -2 still finishes the activity, but leaves the stored code empty.
        assertTrue(answer(-2, "declined").isFinishing());
        assertEquals("", UnionApplication.getInstance().getWxAuthCode());

        assertTrue(answer(0, "code-1").isFinishing());
        assertEquals("code-1", UnionApplication.getInstance().getWxAuthCode());
    }

    private static WXEntryActivity answer(int errCode, String code) {
        Intent intent = new Intent()
                .putExtra("wx_resp_type", "auth")
                .putExtra("wx_resp_err_code", errCode)
                .putExtra("wx_resp_code", code);
        // Only onCreate runs, so the activity must be finishing and the code stored by the end of
        // create.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }
}

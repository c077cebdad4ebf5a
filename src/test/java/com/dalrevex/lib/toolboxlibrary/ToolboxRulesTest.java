package com.dalrevex.lib.toolboxlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalrevex.qhapp.bean.AreaLocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolboxRulesTest {

    /**
     * Length bounds are inclusive: 8 and 20 characters pass, 7 and 21 fail, and each of the four
     * kinds must appear at least once.
     */
    @Test
    public void passwordNeedsAllFourKindsWithinEightToTwenty() {
        assertTrue(PasswordCheckUtil.checkPw("Abcdef1!"));
        assertTrue(PasswordCheckUtil.checkPw("Abcdefghij12345678.,"));
        assertFalse(PasswordCheckUtil.checkPw("Abcde1!"));               // 7
        assertFalse(PasswordCheckUtil.checkPw("Abcdefghij123456789.,")); // 21
        assertFalse(PasswordCheckUtil.checkPw("abcdef1!"));              // no upper case
        assertFalse(PasswordCheckUtil.checkPw("ABCDEF1!"));              // no lower case
        assertFalse(PasswordCheckUtil.checkPw("Abcdefg!"));              // no digit
        assertFalse(PasswordCheckUtil.checkPw("Abcdefg1"));              // no special sign
        assertFalse(PasswordCheckUtil.checkPw("Abcdef1! "));             // sign outside the list
        assertFalse(PasswordCheckUtil.checkPw(null));
        // Eleven digits pass only with an accepted second digit: "128…" fails on the 2, and a
        // ten-digit number fails on its length.
        assertTrue(PasswordCheckUtil.checkPhone("13812345678"));
        assertFalse(PasswordCheckUtil.checkPhone("12812345678"));
        assertFalse(PasswordCheckUtil.checkPhone("1381234567"));
    }

    @Test
    public void emptyStringsAndListsAreTold() {
        assertTrue(StringUtils.isStringToNUll(null));
        assertTrue(StringUtils.isStringToNUll(""));
        // "" + null is the four-letter text "null", which also counts as empty. A lone space does
        // not.
        assertTrue(StringUtils.isStringToNUll("" + null));
        assertFalse(StringUtils.isStringToNUll(" "));
        assertTrue(StringUtils.isBlank(" \t"));
        assertFalse(StringUtils.isBlank("0"));
        // The text "null" is treated like a missing value, so the fallback comes back.
        assertEquals("fallback", StringUtils.backDefaultStr("null", "fallback"));
        assertEquals("value", StringUtils.backDefaultStr("value", "fallback"));

        assertTrue(ListUtils.listIsEmpty(null));
        assertTrue(ListUtils.listIsEmpty(new ArrayList<>()));
        assertTrue(ListUtils.listIsHasData(Collections.singletonList("a")));
        assertEquals(0, ListUtils.backArrayListSize(null));
        // Position 2 of a two-item list is past the end: null comes back, not an exception.
        assertNull(ListUtils.getDataFormPosition(Arrays.asList("a", "b"), 2));
    }

    @Test
    public void feeRoundsHalfUpAndAmountCutsToCents() {
        // 100 × 0.006 = 0.600 gives "0.60". 1 × 0.125 rounds half up to 0.13, while 0.1249 rounds
        // down to 0.12.
        assertEquals("0.60", PaymentUtil.getFee("100", "0.006"));
        assertEquals("0.13", PaymentUtil.getFee("1", "0.125"));
        assertEquals("0.12", PaymentUtil.getFee("1", 0.1249));
        // An empty amount or a blank rate gives "0.00" rather than an exception.
        assertEquals("0.00", PaymentUtil.getFee("", "0.006"));
        assertEquals("0.00", PaymentUtil.getFee("100", " "));
        // 0.3 − 0.1 must give 0.20, which double subtraction cut to cents (0.1999…) would not. 10
        // − 0.005 = 9.995 is cut, not rounded, to 9.99.
        assertEquals("0.20", PaymentUtil.getRealAmt("0.3", "0.1"));
        assertEquals("10.00", PaymentUtil.getRealAmt("10.00", ""));
        assertEquals("9.99", PaymentUtil.getRealAmt("10", 0.005));
    }

    @Test
    public void preferencesOutliveANewBinding() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.init(app);
        PreferenceUtil.getInstance().saveString("token", "abc");
        PreferenceUtil.getInstance().saveBoolean("agree", true);
        PreferenceUtil.getInstance().saveString("gone", "x");
        PreferenceUtil.getInstance().remove("gone");

        // Binding again through the application context must reach the same stored values. The
        // removed key reads its default.
        PreferenceUtil.init(app.getApplicationContext());
        assertEquals("abc", PreferenceUtil.getInstance().getString("token", ""));
        assertTrue(PreferenceUtil.getInstance().getBoolean("agree", false));
        assertEquals("none", PreferenceUtil.getInstance().getString("gone", "none"));
    }

    @Test
    public void jsonBecomesBeanAndList() {
        AreaLocalInfo info = FastJsonUtils.jsonToBean("{\"id\":\"7\",\"areaName\":\"城关区\",\"sort\":2}", AreaLocalInfo.class);
        assertEquals("城关区", info.getAreaName());
        assertEquals(Integer.valueOf(2), info.getSort());
        assertNull(FastJsonUtils.jsonToBean("not json", AreaLocalInfo.class));

        List<AreaLocalInfo> list = FastJsonUtils.backList("[{\"id\":\"1\"},{\"id\":\"2\"}]", AreaLocalInfo.class);
        assertEquals("2", list.get(1).getId());
        assertTrue(FastJsonUtils.backList("", AreaLocalInfo.class).isEmpty());
        assertEquals("1", FastJsonUtils.backList(FastJsonUtils.listToJSONString(list), AreaLocalInfo.class).get(0).getId());
    }
}

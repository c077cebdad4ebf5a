/*
 * Checks the countdown helper on Robolectric's paused main looper, where idleFor advances the
 * clock and runs any ticks that fall due. Each tick value and the finish are recorded as text in
 * events.
 */
package com.dalrevex.lib.toolboxlibrary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CutDownTimeUtilTest {
    private final List<String> events = new ArrayList<>();

    private CutDownTimeUtil countdown(int count) {
        // A count of n with a 1000 ms step and typeLimited; the first tick reports n-1.
        CutDownTimeUtil util = new CutDownTimeUtil(count, 1000L, CutDownTimeUtil.typeLimited);
        util.setCutDownListener(new CutDownTimeUtil.CutDownListener() {
            @Override
            public void onCutDowning(int executeTime) {
                events.add("" + executeTime);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        return util;
    }

    private void runFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ticksDownToZeroThenFinishes() {
        countdown(4).startCutDown();
        // runFor(0) runs only what is due now, so the first tick comes at once: a count of 4 gives
        // 3.
        runFor(0);
        assertEquals("[3]", events.toString());
        runFor(10);
        // One tick per second down to 0, then finish, and nothing after it in ten seconds.
        assertEquals("[3, 2, 1, 0, finish]", events.toString());
    }

    @Test
    public void stopPausesRestartGoesOnResetStartsOver() {
        CutDownTimeUtil util = countdown(6);
        util.startCutDown();
        runFor(1);
        util.stopCutDown();
        runFor(5);
        // With a count of 6, 5 comes at once and 4 after one second. After stop, five more seconds
        // add nothing.
        assertEquals("[5, 4]", events.toString());

        util.reStartCutDown();
        runFor(1);
        // Restart continues from where it stopped, giving 3 rather than starting over.
        assertEquals("[5, 4, 3]", events.toString());

        util.reset();
        runFor(5);
        util.startCutDown();
        runFor(0);
        // After reset, nothing ticks while idle, and the next start begins again at 5.
        assertEquals("[5, 4, 3, 5]", events.toString());
    }
}

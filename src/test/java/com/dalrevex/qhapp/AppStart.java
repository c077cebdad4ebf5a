package com.dalrevex.qhapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dalrevex.qhapp.backend.BackendStandIn;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, with Robolectric as its host (see README, "Start"): the backend stand-in, then
 * the manifest's LAUNCHER activity in the manifest's application; the main looper runs the app's
 * own timers for start.seconds (default 30) while each screen that shows is printed and drawn to
 * target/start/. Nothing is clicked; start.link starts it from a link instead. Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before the app, so a link can name the backend's host.
        BackendStandIn backend = BackendStandIn.start();
        System.out.println("backend stand-in: " + backend.host());
        AppHost host = new AppHost();
        String link = System.getProperty("start.link"); // a link the system opens the app with, instead of its icon
        // "{host}" in start.link is replaced with the backend's host.
        Intent launcher = link == null ? host.launcherIntent()
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("{host}", backend.host())));
        // A link that no activity answers fails here, before the app starts.
        System.out.println("launcher: " + host.app().getPackageManager().resolveActivity(launcher, 0).activityInfo.name
                + " in " + host.app().getClass().getName());
        host.start(launcher);

        // start.seconds is in seconds. The default 30 gives 30000 ms, checked every 100 ms: 301
        // checks including t = 0.
        long end = Long.getLong("start.seconds", 30) * 1000;
        String shown = "";
        int screens = 0, outside = 0;
        Toast toast = null;
        for (long t = 0; t <= end; t += 100) {
            // The first check looks at the screen the start left, without passing any time.
            if (t > 0) {
                host.run(100);
            }
            // outside only grows, so the counter prints each intent once.
            for (; outside < host.outside.size(); outside++) {
                System.out.println("[" + t / 1000.0 + " s] asks the system: " + host.outside.get(outside));
            }
            // Compared by identity, so a new toast with the same text is still printed.
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("[" + t / 1000.0 + " s] toast: " + ShadowToast.getTextOfLatestToast());
            }
            Activity top = host.top();
            // When the last activity finishes, the app has closed and the loop ends early.
            if (top == null) {
                System.out.println("[" + t / 1000.0 + " s] the app has closed");
                break;
            }
            Dialog dialog = AppHost.openDialog();
            List<String> texts = AppHost.texts(top.getWindow().getDecorView());
            String screen = top.getClass().getSimpleName() + " " + texts
                    + (dialog == null ? "" : " dialog " + dialog.getClass().getSimpleName()
                    + " " + AppHost.texts(dialog.getWindow().getDecorView()));
            // A screen is its activity name, its texts and any dialog's texts. An unchanged screen
            // is neither printed nor drawn again.
            if (screen.equals(shown)) {
                continue;
            }
            shown = screen;
            screens++;
            // Two-digit numbers keep the files sorted in the order shown: screen 3 becomes "03-"
            // followed by the activity name.
            File png = new File("target/start/" + String.format("%02d", screens) + "-"
                    + top.getClass().getSimpleName() + ".png");
            AppHost.savePng(top.getWindow().getDecorView(), png);
            System.out.println("[" + t / 1000.0 + " s] screen " + top.getClass().getName());
            System.out.println("    texts: " + texts);
            if (dialog != null) {
                File dialogPng = new File(png.getPath().replace(".png", "-dialog.png"));
                AppHost.savePng(dialog.getWindow().getDecorView(), dialogPng);
                System.out.println("    dialog " + dialog.getClass().getName() + ": "
                        + AppHost.texts(dialog.getWindow().getDecorView()));
                System.out.println("    png: " + png + ", " + dialogPng);
            } else {
                System.out.println("    png: " + png);
            }
        }
    }
}

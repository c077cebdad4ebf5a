package com.dalrevex.qhapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dalrevex.lib.toolboxlibrary.JavaCallJsFunUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The part of Android the app leans on and Robolectric leaves out: it starts the activities the app
 * asks for (the manifest's, by intent), keeps them in a back stack, hands results back to a caller
 * that started one for a result when it finishes, runs the manifest's services the app starts (in this process), and lets time pass on the main looper (real time too, for replies from
 * the network). It clicks nothing.
 */
public class AppHost {
    /**
     * stack, callers and requests are parallel lists. Index i holds an activity, whoever started
     * it for a result (or null), and the intent that started it. They are always added and removed
     * together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /**
     * One instance per service class name, so repeated starts reach the same service.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Goes up by one per start command, like the start ids the system hands out.
     */
    private int serviceStartId;
    /** Intents that no activity of the app answers (browser, installer, settings...). */
    public final List<Intent> outside = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent the launcher icon sends. */
    public Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
    }

    /** Starts the activity the intent resolves to, as the system does for a tap on an icon or a link. */
    public Activity start(Intent intent) {
        // launch only creates this one activity; settle handles whatever it starts in turn.
        launch(null, intent);
        settle();
        return top();
    }

    /** Lets {@code ms} of time pass, in steps, answering what the app asks of the system meanwhile. */
    public void run(long ms) {
        // Each 50 ms step also sleeps 10 ms of wall time so that network replies on other threads
        // can arrive. 1000 ms of looper time costs about 200 ms of real time.
        for (long t = 0; t < ms; t += 50) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    /**
     * Set at construction, so even the first tap waits out the guard.
     */
    private long lastTap = System.currentTimeMillis();

    /** A tap, once the app's guard against double taps (500 ms, on the wall clock) has passed since the last. */
    public void tap(View view) {
        // Waits until 520 ms after the previous tap, 20 ms beyond the guard. A tap 100 ms after
        // the last one sleeps 420 ms first.
        sleep(Math.max(lastTap + 520 - System.currentTimeMillis(), 0));
        view.performClick();
        lastTap = System.currentTimeMillis();
        settle();
    }

    /** Lets the app's guard against double taps (500 ms, on the wall clock) pass before a tap. */
    public void beforeTap() {
        // Sleeps out the wall-clock guard, then passes 600 ms on the looper (12 steps, another 120
        // ms of wall time).
        sleep(600);
        run(600);
    }

    /** Runs until {@code done} holds or {@code ms} have passed; tells whether it holds. */
    public boolean runUntil(long ms, java.util.function.BooleanSupplier done) {
        // Checks between 50 ms steps, so done may hold for up to 50 ms of looper time before it is
        // seen. The final check reports the state at the timeout.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 50) {
            run(50);
        }
        return done.getAsBoolean();
    }

    /** Handles started and finished activities until nothing more changes. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            // Uses | rather than || so all three steps run every round. A start, finish or service
            // can trigger another, so the loop repeats until a round changes nothing.
            changed = startRequested() | removeFinished() | startServices();
        }
    }

    /**
     * Ends the app's process: its activities are destroyed, and the page-ready listener the app keeps
     * in a static slot (JavaCallJsFunUtils) and FileProvider's paths (of this test's files folders) go
     * with it, as they would in a new process.
     */
    public void close() {
        // Goes from top to bottom. Only the top activity is resumed, so only it is paused and
        // stopped before each is destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (i == stack.size() - 1) {
                c.pause().stop();
            }
            c.destroy();
        }
        stack.clear();
        callers.clear();
        requests.clear();
        JavaCallJsFunUtils.getInstance().addOnInitFinish(null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            list.add(c.get());
        }
        return list;
    }

    /** The dialog shown last that is still on screen, or null. */
    public static Dialog openDialog() {
        return openDialog(Dialog.class);
    }

    /** The dialog of this type shown last that is still on screen, or null. */
    public static <T extends Dialog> T openDialog(Class<T> type) {
        // The newest dialog is last, so the walk goes backwards to find the latest one still
        // showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The texts a user sees in a view tree, in layout order; a WebView shows as its URL. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            // A WebView is also a ViewGroup, so its children are still walked below.
            out.add("[web " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws a window's decor view into a PNG (needs the NATIVE graphics mode). */
    public static void savePng(View decor, File file) throws Exception {
        // A view not yet laid out has no size, and createBitmap rejects a zero size, so nothing is
        // written.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private boolean startRequested() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Drains every start recorded since the last round, together with its request code.
        while ((next = shadowOf(app()).getNextStartedActivityForResult()) != null) {
            started.add(next);
        }
        shadowOf(app()).clearNextStartedActivities(); // the same starts, without their request codes
        // The drain yields the latest start first; reversed, the starts launch in the order the
        // app made them.
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult request : started) {
            // a plain startActivity (request code -1) gets no result back: its caller only comes back
            launch(request.requestCode >= 0 ? top() : null, request.intent);
        }
        return !started.isEmpty();
    }

    /** Creates each started service the manifest declares (once) and hands it the start command. */
    @SuppressWarnings("unchecked")
    private boolean startServices() {
        boolean started = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedService()) != null) {
            // Services of other packages, or ones the manifest does not declare, are skipped.
            ResolveInfo info = app().getPackageManager().resolveService(next, 0);
            if (info == null || !app().getPackageName().equals(info.serviceInfo.packageName)) {
                continue;
            }
            Service service = services.get(info.serviceInfo.name);
            if (service == null) {
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                    service = Robolectric.buildService(cls, next).create().get();
                } catch (ClassNotFoundException e) {
                    // A declared class missing from the classpath is skipped rather than failing
                    // the run.
                    continue;
                }
                services.put(info.serviceInfo.name, service);
            }
            // Every start, first or later, reaches onStartCommand; create runs only once per
            // service.
            service.onStartCommand(next, 0, ++serviceStartId);
            started = true;
        }
        return started;
    }

    private void launch(Activity caller, Intent intent) {
        Class<? extends Activity> cls = appActivity(intent);
        if (cls == null) {
            // Anything that is not an activity of this app is recorded for the test to inspect,
            // not started.
            outside.add(intent);
            return;
        }
        if (!stack.isEmpty()) {
            // Only the top activity is resumed, so it alone needs pausing and stopping.
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        callers.add(caller);
        requests.add(intent);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> appActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the manifest; an explicit one is taken as named.
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!app().getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private boolean removeFinished() {
        boolean changed = false;
        // Walks downwards, so removing index i leaves the lower indices valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            Activity caller = callers.remove(i);
            Intent request = requests.remove(i);
            stack.remove(i);
            if (wasTop) {
                // Only the top activity was running; a finished one below it is destroyed without
                // pausing.
                c.pause().stop();
            }
            // A result goes back only while the caller is still on the stack.
            if (caller != null && stack.contains(controllerOf(caller))) {
                // A caller that comes back to the top is restarted before the result and resumed
                // after it, so onActivityResult falls between onStart and onResume, as on a
                // device.
                if (wasTop && top() == caller) {
                    controllerOf(caller).restart();
                }
                shadowOf(caller).receiveResult(request, shadowOf(c.get()).getResultCode(),
                        shadowOf(c.get()).getResultIntent());
                if (wasTop && top() == caller) {
                    controllerOf(caller).resume();
                }
            } else if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
            c.destroy();
            changed = true;
        }
        return changed;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}

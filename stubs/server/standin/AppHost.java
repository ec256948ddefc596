/*
 * Stand-in for the Android system that hosts the app under Robolectric: it launches the manifest's
 * launcher activity, starts and stops the activities and services the app asks for, lets the main
 * looper's clock follow real time (so the app's network threads can answer), and reports each
 * screen that comes to the front with the texts it shows, and each toast. It keeps a launcher (shown
 * on Home, and reported as the top task while it is in front) and a microphone that delivers samples
 * in real time.
 */
package standin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Intents the app sent outside itself (a browser, the installer ...), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private final PrintStream out;
    private Activity shown;
    private int toasts;
    /** The home screen app of the device. */
    public static final ComponentName LAUNCHER = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
    private final ActivityManager.RunningTaskInfo topTask = new ActivityManager.RunningTaskInfo();
    private boolean atHome = true;

    public AppHost(PrintStream out) {
        this.out = out;
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = LAUNCHER.getPackageName();
        home.activityInfo.name = LAUNCHER.getClassName();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        topTask.topActivity = LAUNCHER;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(topTask));
        // reads block until that much sound has come in (44.1 kHz, 16 bit), as with a real microphone
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 0;
                }
                return size;
            }
        });
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowApplication system() {
        return shadowOf(app());
    }

    /** Starts the app as the launcher does: the activity of the manifest's MAIN/LAUNCHER entry. */
    public Activity launch() {
        start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return front();
    }

    /** Starts an activity for an intent, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        // Only the singleTask launch mode is honoured here. Intent flags such as
        // FLAG_ACTIVITY_CLEAR_TOP, and the singleTop launch mode, are ignored, so every other
        // start builds a new instance, unlike Android.
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        boolean topShown = top != null && !top.get().isFinishing() && !atHome;
        if (topShown) {
            top.pause();
        }
        atHome = false;
        ActivityController<? extends Activity> task = singleTask(intent.getComponent());
        if (task != null) {
            // a singleTask activity is not made again: the screens above it go, it gets the intent and comes to the front
            List<ActivityController<? extends Activity>> above = new ArrayList<>(stack.subList(stack.indexOf(task) + 1, stack.size()));
            stack.removeAll(above);
            if (task != top || !topShown) {
                task.restart();
            }
            task.newIntent(intent).resume();
            for (ActivityController<? extends Activity> c : above) {
                if (c == top && topShown) {
                    c.stop();
                }
                c.destroy();
            }
        } else {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (topShown) {
                top.stop();
            }
        }
        settle();
        return (T) front();
    }

    private ActivityController<? extends Activity> singleTask(ComponentName component) {
        try {
            if (app().getPackageManager().getActivityInfo(component, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getComponentName().equals(component) && !c.get().isFinishing()) {
                return c;
            }
        }
        return null;
    }

    /** Presses Home: the launcher comes to the front, the app's screen in front is stopped. */
    public void home() {
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !atHome) {
            top.pause().stop();
        }
        atHome = true;
        settle();
    }

    /** Turns the device between portrait and landscape: the screen in front is made again, as the system does. */
    public void rotate() {
        Configuration turned = new Configuration(app().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        stack.get(stack.size() - 1).configurationChange(turned);
        settle();
    }

    /** Whether the launcher is in front (before launch, and after home() until the app shows a screen again). */
    public boolean atHome() {
        return atHome;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> c = services.get(type.getName());
        return c == null ? null : type.cast(c.get());
    }

    /** Presses the back key on the screen in front. */
    public void back() {
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Lets the given time pass, on the main looper's clock and for the app's own threads. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs until the condition holds, at most the given time; returns whether it held. */
    public boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Runs until an activity of the given type is in front; returns it, or null after the given time. */
    public <T extends Activity> T until(Class<T> type, long millis) {
        return until(() -> type.isInstance(front()), millis) ? type.cast(front()) : null;
    }

    private void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        settle();
    }

    /** Carries out what the app asked the system for, then reports the screen in front. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = system().getNextStartedActivity()) != null) {
                // Implicit intents are never resolved here. One without a component counts as
                // outside even if an activity of the app would match it, unlike Android.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app().getPackageName())) {
                    start(intent);
                    changed = true;
                } else {
                    outside.add(intent);
                }
            }
            while ((intent = system().getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, buildService(name, intent));
                } else {
                    services.get(name).withIntent(intent).startCommand(0, 1);
                }
                changed = true;
            }
            while ((intent = system().getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
                if (c != null) {
                    c.destroy();
                    changed = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    // Here the screen below resumes before the finishing one is paused, whereas
                    // Android pauses the finishing activity first.
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    c.pause().stop().destroy();
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        topTask.topActivity = atHome || front() == null ? LAUNCHER : front().getComponentName();
        report();
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> buildService(String name, Intent intent) {
        try {
            return Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report() {
        if (out == null) {
            return;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Activity front = front();
        if (front != shown) {
            shown = front;
            if (front != null) {
                out.println("== " + front.getClass().getSimpleName());
                List<String> texts = new ArrayList<>();
                texts(front.getWindow().getDecorView(), texts);
                for (String t : texts) {
                    out.println("  " + t);
                }
            }
        }
    }

    /** The texts a screen shows: every visible text view, in layout order. */
    public static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                into.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
    }
}

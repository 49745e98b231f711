package com.mivabex.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would, under Robolectric: the stand-in backend on 127.0.0.1, the app
 * pointed at it through its "newUrl" preference, the manifest's launcher activity started, and every
 * activity the app starts after it followed. Steps act on the activity in front.
 */
public final class AppDriver implements AutoCloseable {
    public final StandInBackend backend = StandInBackend.start();
    public final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each activity on the stack: the intent it was started with and its request code (-1: no result wanted). */
    private final List<Intent> intents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The app's io() work runs here, so that a request not yet at the backend counts as work in hand. */
    private static final java.util.concurrent.ThreadPoolExecutor IO = (java.util.concurrent.ThreadPoolExecutor) java.util.concurrent.Executors.newCachedThreadPool();

    static {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.from(IO));
    }

    public AppDriver() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("newUrl", backend.url()).commit();
        // The host as a phone with a ringing call: every sound plays (ten minutes long), and the
        // keyguard is locked (unlocked, Robolectric fails a dismiss request that has no callback).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The class name of the manifest's launcher activity, or null. */
    public String launcherName() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** True when the manifest's launcher activity is in the build. */
    public boolean launcherBuilt() {
        try {
            return launcherName() != null && Class.forName(launcherName()) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Starts the launcher activity and follows what it starts. */
    public Activity start() {
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the given intent's activity and follows what it starts. */
    public Activity start(Intent intent) {
        open(intent, -1);
        settle();
        return current();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            intents.add(intent);
            requestCodes.add(requestCode);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Not in the build: " + intent.getComponent().getClassName(), e);
        }
    }

    /** Runs the main looper and waits for the backend until nothing more happens; follows started and finished activities. */
    public void settle() {
        long end = System.currentTimeMillis() + 60000;
        int quiet = 0;
        // The app's time moves on by at most ten seconds a step, as a user waits: a ticking countdown
        // (a ringing call's timeout) does not run out while the screen settles.
        long advanced = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            looper.idle();
            boolean busy = backend.inFlight() > 0 || backend.quietMillis() < 300 || IO.getActiveCount() > 0;
            Duration next = looper.getNextScheduledTaskTime();
            long wait = next.toMillis() - android.os.SystemClock.uptimeMillis();
            if (next.toMillis() > 0 && wait <= 3000 && advanced + wait <= 10000) {
                looper.idleFor(Math.max(wait, 0), TimeUnit.MILLISECONDS);
                advanced += Math.max(wait, 0);
                busy = true;
            }
            if (follow()) busy = true;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Opens activities the app started, drops finished ones (handing their result back); true if anything changed. */
    private boolean follow() {
        if (stack.isEmpty()) return false;
        boolean changed = false;
        // Robolectric keeps every start, from an activity or the application, in two last-first
        // lists: take each start once, in the order it was made.
        List<org.robolectric.shadows.ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (org.robolectric.shadows.ShadowActivity.IntentForResult s; (s = shadowOf(current()).getNextStartedActivityForResult()) != null; ) started.add(0, s);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        for (org.robolectric.shadows.ShadowActivity.IntentForResult s : started) {
            if (s.intent.getComponent() == null) continue;
            open(s.intent, s.requestCode);
            changed = true;
        }
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            Activity finished = c.get();
            int requestCode = requestCodes.get(i);
            Intent intent = intents.get(i);
            if (i == stack.size() - 1) topGone = true;
            c.pause().stop().destroy();
            stack.remove(i);
            intents.remove(i);
            requestCodes.remove(i);
            if (requestCode >= 0 && i > 0 && i - 1 < stack.size()) {
                shadowOf(stack.get(i - 1).get()).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            changed = true;
        }
        if (topGone && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) stack.get(stack.size() - 1).resume();
        return changed;
    }

    /** The view with this id name on the activity in front, or null. */
    public View viewByName(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 || current() == null ? null : current().findViewById(id);
    }

    /** Taps a view: by its id name, or else by the text shown on it. */
    public void tap(String target) {
        View v = viewByName(target);
        if (v == null) v = findText(root(), target);
        if (v == null) throw new IllegalStateException("Nothing to tap: " + target);
        View clickable = v;
        while (clickable != null && !clickable.isClickable()) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        (clickable != null ? clickable : v).performClick();
        settle();
    }

    /** Types into the field with this id name, or into the first field inside the layout with it. */
    public void type(String idName, String text) {
        EditText field = firstField(viewByName(idName));
        if (field == null) throw new IllegalStateException("No text field " + idName);
        field.requestFocus();
        field.setText(text);
        settle();
    }

    private static EditText firstField(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstField(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    public View root() {
        return current().getWindow().getDecorView();
    }

    /** The texts of the visible views of the activity in front, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The first view under v, shown or not, whose text is exactly the given one. */
    public static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Saves a PNG of the screen; false where Robolectric's native graphics don't run. */
    public boolean screenshot(File file) {
        try {
            View r = root();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(r.getWidth(), 1), Math.max(r.getHeight(), 1), Bitmap.Config.ARGB_8888);
            r.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void close() {
        backend.stop();
    }
}

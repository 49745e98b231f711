/*
 * Drives the app under Robolectric as a user on a phone would. The constructor points the app at a
 * local backend and sets up a locked phone with two cameras; each public step (tap, type, done,
 * date, time, pick, link, push, notification, back) acts on the window in front and then calls
 * settle. settle runs the main looper, moves the clock on in bounded steps and waits until the
 * backend, the io pool and the looper stay quiet. Each round it calls follow, which mirrors the
 * activity stack: it opens what the app started, destroys finished activities and hands back their
 * results, and shows dialogs for permission requests and file pickers. The lists stack, intents
 * and requestCodes are parallel and always change together. Windows above the activity come from
 * WindowManagerGlobal's list of root views, so a dialog or popup counts as the front.
 */
package com.mivabex.testing;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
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
import org.robolectric.util.ReflectionHelpers;
import stub.backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would, under Robolectric: the stand-in backend on 127.0.0.1, the app
 * pointed at it through its "newUrl" preference, the manifest's launcher activity started, and every
 * activity the app starts after it followed. Steps act on the activity in front.
 */
public final class AppDriver implements AutoCloseable {
    /**
     * Field initialisers run before the constructor body, so the backend is already started when
     * its url() is written to the preferences; close() stops it.
     */
    public final StandInBackend backend = StandInBackend.start();
    public final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order their activities were opened; the last one is in front. Index i
     * here, in intents and in requestCodes always names the same activity, since open adds to all
     * three and follow removes from all three.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each activity on the stack: the intent it was started with and its request code (-1: no result wanted). */
    private final List<Intent> intents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Permission requests and full-screen notifications already handled (each once). */
    private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The system's file picker in front, the activity waiting for it, and the intent it was opened with. */
    private android.app.Dialog picker;
    /**
     * picker is null whenever no picker is shown, and pick checks for that. picking is the
     * activity that receives the result.
     */
    private Activity picking;
    /**
     * Passed back to receiveResult, which finds the activity's request code by the intent that
     * activity started with.
     */
    private Intent pickIntent;
    /** The app's io() work runs here, so that a request not yet at the backend counts as work in hand. */
    private static final java.util.concurrent.ThreadPoolExecutor IO = (java.util.concurrent.ThreadPoolExecutor) java.util.concurrent.Executors.newCachedThreadPool();

    static {
        // Every use of Schedulers.io() by the app now runs on IO, so IO.getActiveCount() tells
        // settle whether io work is still running. The handler is set once for the JVM and holds
        // for every driver.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.from(IO));
    }

    public AppDriver() {
        // commit rather than apply, so the value is stored before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("newUrl", backend.url()).commit();
        // The host as a phone with a ringing call: every sound plays (ten minutes long), and the
        // keyguard is locked (unlocked, Robolectric fails a dismiss request that has no callback).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        // The locked keyguard also makes ring() open full-screen notification intents.
        shadowOf((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // Touched by a finger: the screen is in touch mode; its clock shows the time of day.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Makes the app's current time match the host's wall clock instead of the simulated
        // clock's own start.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A phone's two cameras: "0" at the back, "1" at the front (camera2 and the old camera API).
        android.hardware.camera2.CameraManager cameras = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The index serves as both the camera id string and the facing value: in the old API,
        // Camera.CameraInfo.CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1.
        for (int i = 0; i < 2; i++) {
            android.hardware.camera2.CameraCharacteristics camera = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(camera).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, i == 0
                    ? android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK : android.hardware.camera2.CameraCharacteristics.LENS_FACING_FRONT);
            shadowOf(cameras).addCamera(String.valueOf(i), camera);
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = i;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(i, info);
        }
    }

    /**
     * Sets the phone's time zone so that its time of day is early (about 1:00 to 4:00), for a test
     * of a screen that compares times with it, and returns the machine's zone for the test to set
     * back. The booking calendar's free times on its one open day (10:00 to 16:00 UTC on
     * 1 December 2025) stay on that day, at least two of them later than that time of day. The
     * zone follows the hour ten minutes ahead, so that a test begun just before the hour turns
     * stays early.
     */
    public static java.util.TimeZone earlyInTheDay() {
        // setDefault changes the zone for the whole JVM, so the caller has to restore the returned
        // zone.
        java.util.TimeZone machine = java.util.TimeZone.getDefault();
        int hour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusMinutes(10).getHour();
        // Works out the local hour, with the UTC hour taken ten minutes ahead. Hour 0 gives +1, so
        // local 1:00. Hour 5 gives -4, so 1:00. Hours 11 to 13 are capped at -10, giving 1:00 to
        // 3:00. Hour 14 gives +11, so 25, which is 1:00 the next day. Hour 23 gives +2, so 1:00.
        // Offsets always stay between -10 and +12.
        int offset = hour <= 13 ? Math.max(1 - hour, -10) : 25 - hour;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
        return machine;
    }

    public Activity current() {
        // Null only when no activity is left. root(), front() and the steps need an activity here.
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
            // Any class-loading failure makes this return false instead of throwing.
            return launcherName() != null && Class.forName(launcherName()) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Starts the launcher activity and follows what it starts. */
    public Activity start() {
        // The manifest must declare a launcher. With a null intent, open throws when it reads the
        // component; launcherBuilt checks for this first.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the given intent's activity and follows what it starts. */
    public Activity start(Intent intent) {
        // Request code -1 means nothing is handed back when this activity finishes.
        open(intent, -1);
        settle();
        return current();
    }

    /**
     * Pauses the activity in front, then builds the new one and puts it on top. Class.forName runs
     * before any list is touched, so a class that is not in the build leaves all three lists
     * unchanged. The intent must name its component; link makes an implicit intent explicit before
     * calling this.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            intents.add(intent);
            requestCodes.add(requestCode);
            // setup() runs create, start, postCreate, resume and visible. Because the controller
            // is added last, current() returns the new activity.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Not in the build: " + intent.getComponent().getClassName(), e);
        }
    }

    /** Runs the main looper and waits for the backend until nothing more happens; follows started and finished activities. */
    public void settle() {
        // A wall-clock cap of one minute. When it passes, settle returns with no error, even if
        // work is still going on.
        long end = System.currentTimeMillis() + 60000;
        // The number of rounds in a row in which nothing happened. Five quiet rounds, with a 40 ms
        // sleep each, end the wait.
        int quiet = 0;
        // The app's time moves on by at most ten seconds a step, as a user waits: a ticking countdown
        // (a ringing call's timeout) does not run out while the screen settles.
        long advanced = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // Runs the tasks that are due now, without moving the clock.
            looper.idle();
            // The app counts as busy while the backend has requests in flight, while its last
            // traffic was under 300 ms ago, or while an io thread is running.
            boolean busy = backend.inFlight() > 0 || backend.quietMillis() < 300 || IO.getActiveCount() > 0;
            Duration next = looper.getNextScheduledTaskTime();
            // A zero next time counts as nothing scheduled. wait is measured on the uptime clock
            // that the looper uses.
            long wait = next.toMillis() - android.os.SystemClock.uptimeMillis();
            // Moves the clock forward only for a task at most 3 s away, and only within 10 s in
            // total per settle. Example: with 8000 ms already advanced, a task 2500 ms away would
            // reach 10500, so it is not run. A task 30 s away never runs here, so the rounds go
            // quiet and settle returns with it still pending.
            if (next.toMillis() > 0 && wait <= 3000 && advanced + wait <= 10000) {
                // A task that is already overdue (negative wait) runs without moving the clock.
                looper.idleFor(Math.max(wait, 0), TimeUnit.MILLISECONDS);
                advanced += Math.max(wait, 0);
                // A task that ran may start more work, so this round does not count as quiet.
                busy = true;
            }
            if (follow()) busy = true;
            quiet = busy ? 0 : quiet + 1;
            try {
                // The real sleep lets the backend and the io threads make progress between rounds.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Opens activities the app started, drops finished ones (handing their result back); true if anything changed. */
    private boolean follow() {
        boolean changed = ring();
        if (stack.isEmpty()) return changed;
        // Robolectric keeps every start, from an activity or the application, in two last-first
        // lists: take each start once, in the order it was made.
        List<org.robolectric.shadows.ShadowActivity.IntentForResult> started = new ArrayList<>();
        // getNextStartedActivityForResult takes the newest start first, and adding each at the
        // front restores the order they were made in. Example: the app starts A, then B; the
        // polling returns B, then A; the list becomes [A, B], so B is opened last and ends up in
        // front. Only the starts of the activity in front are read.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult s; (s = shadowOf(current()).getNextStartedActivityForResult()) != null; ) started.add(0, s);
        // Empties the application's list so its entries are not left behind. Those entries are not
        // opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        for (org.robolectric.shadows.ShadowActivity.IntentForResult s : started) {
            // For a start with no component, only ACTION_GET_CONTENT gets a picker; other implicit
            // starts are passed over.
            if (s.intent.getComponent() == null) {
                if (Intent.ACTION_GET_CONTENT.equals(s.intent.getAction())) {
                    showPicker(current(), s.intent);
                    changed = true;
                }
                continue;
            }
            open(s.intent, s.requestCode);
            changed = true;
        }
        boolean topGone = false;
        // Walks from the top down, so removing index i does not shift the indexes still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            Activity finished = c.get();
            int requestCode = requestCodes.get(i);
            Intent intent = intents.get(i);
            // The new top needs a resume only when the top itself finished. A finished activity
            // lower down leaves the one in front as it is.
            if (i == stack.size() - 1) topGone = true;
            c.pause().stop().destroy();
            stack.remove(i);
            intents.remove(i);
            requestCodes.remove(i);
            // Only a start made for a result (request code 0 or more) gets one. After the removal,
            // the result goes to the activity now at i - 1, together with the finished activity's
            // own start intent, so receiveResult can find the request code.
            if (requestCode >= 0 && i > 0 && i - 1 < stack.size()) {
                shadowOf(stack.get(i - 1).get()).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            changed = true;
        }
        if (topGone && !stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) stack.get(stack.size() - 1).resume();
        // getLastRequestedPermission keeps returning the same request object. The identity set
        // makes sure each request is prompted only once.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = stack.isEmpty() ? null : shadowOf(current()).getLastRequestedPermission();
        if (request != null && answered.add(request)) {
            ask(current(), request);
            changed = true;
        }
        return changed;
    }

    /** A locked phone starts a new notification's full-screen intent (a ringing call) by itself. */
    private boolean ring() {
        // Full-screen intents are opened only while the keyguard is locked; the constructor locks
        // it.
        if (!((android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) return false;
        boolean rang = false;
        for (android.service.notification.StatusBarNotification n : ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            // The set holds the Notification object itself, by identity. A notification posted
            // again with a new Notification object rings again, but the same object never rings
            // twice.
            if (n.getNotification().fullScreenIntent == null || !answered.add(n.getNotification())) continue;
            // getSavedIntent is the intent the PendingIntent was built from; it is opened with no
            // result wanted.
            open(shadowOf(n.getNotification().fullScreenIntent).getSavedIntent(), -1);
            rang = true;
        }
        return rang;
    }

    /**
     * Finds the controller by identity. It throws if the activity has already left the stack, for
     * example if it finished while a dialog was open.
     */
    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == activity) return c;
        throw new IllegalStateException("Not on the stack: " + activity);
    }

    /**
     * The system's permission prompt: a window in front of the activity that asked (paused while it
     * waits), naming the permissions not yet granted, answered by "Allow" or "Don't allow" (or back).
     * Permissions all granted already are granted again at once, with no prompt.
     */
    private void ask(Activity activity, org.robolectric.shadows.ShadowActivity.PermissionsRequest request) {
        List<String> names = new ArrayList<>();
        for (String p : request.requestedPermissions) {
            // Only the last segment of a permission not yet granted is shown:
            // "android.permission.CAMERA" appears as "CAMERA".
            if (activity.checkSelfPermission(p) != android.content.pm.PackageManager.PERMISSION_GRANTED) names.add(p.substring(p.lastIndexOf('.') + 1));
        }
        // When everything is granted already, the answer comes at once; the activity is never
        // paused and no dialog appears.
        if (names.isEmpty()) {
            answer(activity, request, true);
            return;
        }
        controllerOf(activity).pause();
        // The dialog becomes the front window, so tap("Allow"), tap("Don't allow") or back()
        // answer it. Each of these resumes the paused activity through answered.
        new android.app.AlertDialog.Builder(activity)
                .setTitle("Allow " + context.getApplicationInfo().loadLabel(context.getPackageManager()) + " to use: " + String.join(", ", names) + "?")
                .setPositiveButton("Allow", (d, w) -> answered(activity, request, true))
                .setNegativeButton("Don't allow", (d, w) -> answered(activity, request, false))
                .setOnCancelListener(d -> answered(activity, request, false))
                .show();
    }

    /**
     * Resumes the activity after the answer, undoing the pause that ask made.
     */
    private void answered(Activity activity, org.robolectric.shadows.ShadowActivity.PermissionsRequest request, boolean allow) {
        answer(activity, request, allow);
        controllerOf(activity).resume();
    }

    /**
     * Allow grants the permissions on the application's shadow, and every result is then read back
     * from checkSelfPermission. So a denial leaves what was already granted. Example: two
     * permissions asked, one already held, answered "Don't allow": the results are [GRANTED,
     * DENIED] in the order asked.
     */
    private void answer(Activity activity, org.robolectric.shadows.ShadowActivity.PermissionsRequest request, boolean allow) {
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) shadowOf((android.app.Application) context).grantPermissions(request.requestedPermissions[i]);
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // Calls the callback directly with the request's own code, as the platform does after a
        // prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The system's file picker: a window in front of the activity that opened it (paused), until pick: or back answers it. */
    private void showPicker(Activity activity, Intent intent) {
        // Pauses the opener while the picker is up. picked resumes it.
        controllerOf(activity).pause();
        picking = activity;
        pickIntent = intent;
        // Back cancels the dialog, which calls picked(null), and the activity gets
        // RESULT_CANCELED.
        picker = new android.app.AlertDialog.Builder(activity).setTitle("Choose a file").setMessage("Files of type " + intent.getType())
                .setOnCancelListener(d -> picked(null)).show();
    }

    /** Answers the file picker in front with this file of the machine, as the picker does: a content link to it. */
    public void pick(String path) {
        File file = new File(path).getAbsoluteFile();
        // The picker has to be the front window; a dialog shown over it blocks the pick.
        if (picker == null || front() != picker.getWindow().getDecorView()) throw new IllegalStateException("pick:" + path + " can't be done: no file picker in front");
        if (!file.isFile()) throw new IllegalStateException("pick:" + path + " can't be done: no such file (" + file + ")");
        // dismiss does not call the cancel listener, so picked is called below with the file.
        picker.dismiss();
        // Registers the provider so that the content resolver sends this authority to PickedFiles.
        // It is done on every pick.
        Robolectric.setupContentProvider(PickedFiles.class, PickedFiles.AUTHORITY);
        picked(new Uri.Builder().scheme("content").authority(PickedFiles.AUTHORITY).path(file.getPath()).build());
        settle();
    }

    private void picked(Uri uri) {
        // The activity is read before the fields are cleared, because clearing marks that no
        // picker is shown.
        Activity activity = picking;
        picker = null;
        picking = null;
        // With a file, the result is RESULT_OK and an intent whose data is the URI. On back, it is
        // RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(pickIntent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, uri == null ? null : new Intent().setData(uri));
        controllerOf(activity).resume();
    }

    /** The picker's documents: files of this machine, by their path, with the type their name tells. */
    public static final class PickedFiles extends android.content.ContentProvider {
        /**
         * The authority that pick builds its URIs with, and under which the provider is
         * registered.
         */
        static final String AUTHORITY = "com.android.externalstorage.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The type is guessed from the file name's extension. It is null when the extension is
            // not known.
            return java.net.URLConnection.guessContentTypeFromName(uri.getPath());
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is always opened read-only, whatever mode is asked for. A missing file
            // throws FileNotFoundException.
            return android.os.ParcelFileDescriptor.open(new File(uri.getPath()), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No query is served, so a caller gets no name or size columns here; only the type and
            // the file's bytes are served.
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The view with this id name on the activity in front, or null. */
    public View viewByName(String name) {
        int id = idOf(name);
        // 0 from idOf, for a text or an unknown name, gives null without searching.
        return id == 0 || current() == null ? null : current().findViewById(id);
    }

    /** The app's id of this name, or 0 (a number or a text is no id name). */
    private int idOf(String name) {
        // "login_button" is looked up; "Sign in" or "42" does not match the pattern and gives 0,
        // so callers treat it as text. getIdentifier also gives 0 for a name the app does not
        // define.
        return name.matches("[A-Za-z_]\\w*") ? context.getResources().getIdentifier(name, "id", context.getPackageName()) : 0;
    }

    /** The windows on the screen, back to front: the activity in front, then the dialogs, sheets and popups over it. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        if (current() == null) return out;
        out.add(root());
        // WindowManagerGlobal's mViews holds every root view in the order it was added, so the
        // windows after the activity's decor view are the ones shown over it.
        List<View> all = (List<View>) ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        // If the decor view is not in the list, indexOf gives -1, i starts at 0, and only the
        // activity's window is returned.
        for (int i = all.indexOf(root()) + 1; i > 0 && i < all.size(); i++) {
            View w = all.get(i);
            // Leaves out hidden or detached windows, and the decor views of activities.
            if (w.getVisibility() == View.VISIBLE && w.isAttachedToWindow() && !(w.getContext() instanceof Activity && ((Activity) w.getContext()).getWindow().getDecorView() == w)) out.add(w);
        }
        return out;
    }

    /** The window in front: the last dialog, sheet or popup shown, else the activity's. */
    public View front() {
        List<View> windows = windows();
        // Needs an activity on the stack. With none, the list is empty and this index throws.
        return windows.get(windows.size() - 1);
    }

    /** A step's target without the order it may end in ("Often#2": "Often"). */
    private static String named(String target) {
        // Only a "#" followed by digits at the very end is removed: "Room #4b" stays as it is.
        return target.replaceFirst("#\\d+$", "");
    }

    /**
     * The view a step names in the window in front, by its id name or the text on it (or else the
     * text it is a part of), shown on the screen and enabled; "#n" at the end takes the n-th of them
     * in the window's order. Lists and scroll views are scrolled, and a bottom sheet dragged open,
     * to bring it in. Else the step fails saying why.
     */
    private View reach(String step, String target, int id) {
        String text = named(target);
        // "Often#2" gives text "Often" and nth 2. A target with no suffix takes the first match.
        int nth = text.equals(target) ? 1 : Integer.parseInt(target.substring(text.length() + 1));
        View window = front();
        View v = match(window, id, text, true, nth);
        // Scrolling happens only when the first search fails. Each scrollable view is moved half
        // its height at a time, up to 100 times downward and then up to 100 times upward,
        // searching again after every move.
        for (View list : v == null ? scrollables(window) : new ArrayList<View>()) {
            for (int direction = 1; v == null && direction >= -1; direction -= 2) {
                for (int n = 0; v == null && n < 100 && list.canScrollVertically(direction); n++) {
                    // A list moves its items with scrollListBy. Other views scroll their own
                    // content with scrollBy.
                    if (list instanceof AbsListView) ((AbsListView) list).scrollListBy(direction * list.getHeight() / 2);
                    else list.scrollBy(0, direction * list.getHeight() / 2);
                    // Lets a list bind the rows it has just brought in before the next search.
                    shadowOf(Looper.getMainLooper()).idle();
                    v = match(window, id, text, true, nth);
                }
            }
        }
        String why = null;
        if (v == null) {
            // A second search that includes hidden views tells "absent" apart from "hidden" in the
            // failure message.
            View hidden = match(window, id, text, false, nth);
            why = hidden == null ? "nothing with this id or text in the window in front (" + name(window) + ", showing " + texts(window) + ")" : "it is hidden (" + hiddenBy(hidden) + ")";
        } else {
            // Asks the ancestors, such as a ScrollView, to bring the whole view onto the screen.
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            // Still off the screen: if it sits in a collapsed bottom sheet, the sheet is opened
            // and the scroll is asked for again.
            if (!v.getGlobalVisibleRect(new Rect()) && openSheet(v)) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View clickable = v;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            int[] at = new int[2];
            v.getLocationInWindow(at);
            if (!v.getGlobalVisibleRect(new Rect())) why = "it is not on the screen (at " + at[0] + "," + at[1] + " on a window of " + window.getWidth() + "x" + window.getHeight() + ")";
            else if (!v.isEnabled() || !clickable.isEnabled()) why = "it is disabled";
        }
        if (why != null) throw new IllegalStateException(step + ":" + target + " can't be done: " + why);
        return v;
    }

    /**
     * The n-th view under v with this id (if not 0) or showing exactly this text, else the n-th whose
     * text holds it; with shownOnly, only among shown views.
     */
    private static View match(View v, int id, String text, boolean shownOnly, int nth) {
        List<View> found = new ArrayList<>();
        matches(v, id, text, shownOnly, false, found);
        // A search by id never falls back to part of a text. Example: "Pay" first matches only a
        // view showing exactly "Pay", and only if there is none, one showing "Pay now".
        if (found.isEmpty() && id == 0) matches(v, id, text, shownOnly, true, found);
        // When nth is past the number found, the result is null, as if nothing matched.
        return found.size() < nth ? null : found.get(nth - 1);
    }

    private static void matches(View v, int id, String text, boolean shownOnly, boolean part, List<View> found) {
        // With shownOnly, a view that is not VISIBLE is skipped together with everything under it.
        // The search runs depth first, parent before children, so "#2" means the second in that
        // order.
        if (shownOnly && v.getVisibility() != View.VISIBLE) return;
        String shows = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        // The shown text is trimmed before the exact comparison; the target is not.
        if (id != 0 ? v.getId() == id : shows != null && (part ? shows.contains(text) : text.equals(shows.trim()))) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) matches(((ViewGroup) v).getChildAt(i), id, text, shownOnly, part, found);
    }

    /** Drags open, as a finger does, the collapsed bottom sheet that holds v; false if v is in none that is closed. */
    private static boolean openSheet(View v) {
        // Walks up from v. The first ancestor that has CoordinatorLayout params and a
        // BottomSheetBehavior decides the answer.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (!(p.getLayoutParams() instanceof androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams)) continue;
            Object behavior = ((androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) p.getLayoutParams()).getBehavior();
            if (!(behavior instanceof com.google.android.material.bottomsheet.BottomSheetBehavior)) continue;
            com.google.android.material.bottomsheet.BottomSheetBehavior<?> sheet = (com.google.android.material.bottomsheet.BottomSheetBehavior<?>) behavior;
            // An expanded sheet returns false, so reach does not ask for the scroll again.
            if (sheet.getState() == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED) return false;
            sheet.setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
            // One second of looper time lets the sheet's settle animation finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return true;
        }
        return false;
    }

    /**
     * Every shown view that can still scroll up or down, outer ones before the ones nested in
     * them.
     */
    private static List<View> scrollables(View v) {
        List<View> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(scrollables(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Names the nearest view that is not VISIBLE, from v upward: "inside cardView is GONE". It
     * says "not shown" when v and its ancestors are all VISIBLE.
     */
    private String hiddenBy(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) return (p == v ? "" : "inside ") + name(p) + (p.getVisibility() == View.GONE ? " is GONE" : " is INVISIBLE");
        }
        return "not shown";
    }

    /** A view's id name; for a window, the activity, dialog or popup that shows it. */
    private String name(View v) {
        if (current() != null && v == root()) return current().getClass().getSimpleName();
        // A view inside a window, or any view with an id, is named by its resource entry name, or
        // else by its class.
        if (v.getParent() instanceof View || v.getId() > 0) return v.getId() > 0 ? context.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        // An activity's or dialog's decor view names its window; a popup's (PopupWindow's) has none.
        Object window = v.getClass().getName().equals("com.android.internal.policy.DecorView") ? ReflectionHelpers.getField(v, "mWindow") : null;
        // A popup's root has no Window, so it is named by the class that encloses its view's
        // class, or else by its own class name.
        if (!(window instanceof android.view.Window)) return v.getClass().getEnclosingClass() != null ? v.getClass().getEnclosingClass().getSimpleName() : v.getClass().getName();
        Object shows = ((android.view.Window) window).getCallback();
        while (shows instanceof androidx.appcompat.view.WindowCallbackWrapper) shows = ((androidx.appcompat.view.WindowCallbackWrapper) shows).getWrapped();
        return shows.getClass().getSimpleName();
    }

    /** A finger's tap on the centre of what shows of the view. */
    private void touch(View v) {
        touch(v, null);
    }

    /** A finger's tap on these words of a text (the middle of their first line), else on the centre of what shows of the view. */
    private void touch(View v, String words) {
        beforeTap(v);
        Rect shown = new Rect();
        v.getGlobalVisibleRect(shown);
        // The middle of the part of the view that is visible, in window coordinates. It is also
        // used when the words are not found or the view has no layout yet.
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        android.text.Layout layout = v instanceof TextView ? ((TextView) v).getLayout() : null;
        int start = words == null || layout == null ? -1 : String.valueOf(((TextView) v).getText()).indexOf(words);
        if (start >= 0) {
            int line = layout.getLineForOffset(start), end = start + words.length();
            // When the words wrap onto the next line, the tap stops at the right edge of their
            // first line.
            float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Example: words at horizontal positions 40 and 80 in a text drawn at 100 with 8 px
            // padding give x = 100 + 8 + 60 = 168, less any horizontal scroll.
            x = at[0] + ((TextView) v).getTotalPaddingLeft() - v.getScrollX() + (layout.getPrimaryHorizontal(start) + right) / 2;
            y = at[1] + ((TextView) v).getTotalPaddingTop() - v.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        }
        tapAt(v, x, y);
    }

    /**
     * A tap comes a second after the step before (as a user's taps come, past the app's debounce of
     * repeated taps), and a text field that has the focus loses it to a tap elsewhere.
     */
    private void beforeTap(View v) {
        // This clock advance happens before every tap, so a tap made right after settle still
        // falls outside a one-second debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View focused = v.getRootView().findFocus();
        if (focused instanceof EditText && focused != v && !contains(v, focused)) {
            focused.clearFocus();
            // Clearing the focus may hide or validate something, so the screen settles before the
            // tap.
            settle();
        }
    }

    /** A finger down and up at a point of v's window. */
    private static void tapAt(View v, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share the same time and point, and are sent through the root, so the
            // hierarchy routes them as a real touch.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * True when inner is v itself or lies anywhere under it.
     */
    private static boolean contains(View v, View inner) {
        for (View p = inner; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == v) return true;
        return false;
    }

    /**
     * Taps a view of the window in front, by its id name or else by the text shown on it (on the
     * words, where they are a part of a text); an input layout is tapped on its field.
     */
    public void tap(String target) {
        String text = named(target);
        int id = idOf(text);
        View v = reach("tap", target, id);
        // A layout that holds a field, such as an input layout, is tapped on its first shown
        // field.
        EditText field = firstField(v);
        if (field != null) touch(field);
        else touch(v, id == 0 ? text : null);
        settle();
    }

    /**
     * Taps the field with this id name, or the first shown field inside the layout with it, and types
     * the text as a keyboard does: the delete key first empties the field that has the focus (and
     * the fields it steps back to, as in a code of one box a digit), then each character goes into
     * the field that has the focus by then.
     */
    public void type(String idName, String text) {
        // The tap gives the field the focus, which the loops below depend on.
        touch(field("type", idName));
        settle();
        // At most 100 deletions, so a field that keeps refilling itself cannot hold the step
        // forever.
        for (int n = 0; n < 100 && focusedField() != null; n++) {
            // As a soft keyboard deletes: from a field's text directly, with a key event when it is empty.
            EditText field = focusedField();
            if (field.length() > 0) {
                // Deletes from the end of the text, whatever the cursor position.
                field.getText().delete(field.length() - 1, field.length());
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            key(KeyEvent.KEYCODE_DEL);
            // When DEL on an empty field leaves the focus where it was, there is nothing earlier
            // left to clear.
            if (focusedField() == field) break;
        }
        for (int i = 0; i < text.length(); i++) {
            EditText field = focusedField();
            if (field == null) throw new IllegalStateException("type:" + idName + " can't be done: no text field has the focus" + (i == 0 ? "" : " after " + i + " characters"));
            // Each character is inserted at the selection end of the field that has the focus now.
            // So an app that moves the focus after a digit gets the next digit in the next box.
            field.getText().insert(field.getSelectionEnd(), text.substring(i, i + 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /**
     * The focused view of the front window, only when it is a text field.
     */
    private EditText focusedField() {
        View focused = front().findFocus();
        return focused instanceof EditText ? (EditText) focused : null;
    }

    /** A key of the keyboard, pressed and released on the window in front. */
    private void key(int code) {
        // Robolectric does not move events through a keyboard, so both key events go straight to
        // the front window.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) front().dispatchKeyEvent(new KeyEvent(action, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the keyboard's action key (Done, Next...) on the field with this id name, or inside the layout with it. */
    public void done(String idName) {
        EditText field = field("done", idName);
        if (!field.isFocused()) touch(field);
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        // When no action is set, Next is used if a field to move to follows, otherwise Done.
        if (action == EditorInfo.IME_ACTION_UNSPECIFIED) action = field.focusSearch(View.FOCUS_FORWARD) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
        // onEditorAction runs the field's editor-action listener, as a keyboard's action key does.
        field.onEditorAction(action);
        settle();
    }

    /**
     * Reaches the target the same way tap does, then insists on a shown text field at it or under
     * it.
     */
    private EditText field(String step, String idName) {
        View v = reach(step, idName, idOf(named(idName)));
        EditText field = firstField(v);
        if (field == null) throw new IllegalStateException(step + ":" + idName + " can't be done: no text field shown there");
        return field;
    }

    /**
     * Depth first; the first VISIBLE EditText found wins, and hidden branches are skipped.
     */
    private static EditText firstField(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstField(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Sets the date picker in front to an ISO date (2025-12-18) and confirms it; a calendar in front
     * (a month view that draws its days) is turned to the date's month and the day tapped where it
     * is drawn.
     */
    public void date(String isoDate) {
        java.time.LocalDate d = java.time.LocalDate.parse(isoDate);
        android.widget.CalendarView calendar = firstOf(front(), android.widget.CalendarView.class);
        if (calendar != null) {
            // Midnight of the date in the default zone. Without animation, the calendar is centred
            // on that date so its month is the one on the screen.
            calendar.setDate(d.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(), false, true);
            shadowOf(Looper.getMainLooper()).idle();
            for (View month : monthViews(calendar)) {
                Rect day = new Rect();
                // getBoundsForDay, read by reflection, fills day with the day's cell relative to
                // the month view.
                ReflectionHelpers.callInstanceMethod(month, "getBoundsForDay", ReflectionHelpers.ClassParameter.from(int.class, d.getDayOfMonth()),
                        ReflectionHelpers.ClassParameter.from(Rect.class, day));
                beforeTap(month);
                int[] at = new int[2];
                month.getLocationInWindow(at);
                // The month's place in the window is added to turn the cell's centre into window
                // coordinates for the tap.
                tapAt(month, at[0] + day.exactCenterX(), at[1] + day.exactCenterY());
            }
            settle();
            return;
        }
        // DatePicker months count from 0: "2025-12-18" becomes updateDate(2025, 11, 18).
        picker("date", DatePicker.class).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        confirm("date");
    }

    /** The calendar's month view shown on the screen (its pager keeps the months beside it off the screen). */
    private static List<View> monthViews(View v) {
        List<View> out = new ArrayList<>();
        if (v.getClass().getSimpleName().equals("SimpleMonthView") && v.getGlobalVisibleRect(new Rect())) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(monthViews(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Sets the time picker in front to a time (10:00) and confirms it. */
    public void time(String hoursMinutes) {
        java.time.LocalTime t = java.time.LocalTime.parse(hoursMinutes);
        TimePicker picker = picker("time", TimePicker.class);
        // The hour is given on the 24-hour scale whatever the picker displays: "10:00" gives hour
        // 10 and minute 0.
        picker.setHour(t.getHour());
        picker.setMinute(t.getMinute());
        confirm("time");
    }

    /**
     * The first view of the type in the front window; the step fails, naming the window, when
     * there is none.
     */
    private <T extends View> T picker(String step, Class<T> type) {
        T found = firstOf(front(), type);
        if (found == null) throw new IllegalStateException(step + ": no " + type.getSimpleName() + " in the window in front (" + name(front()) + ")");
        return found;
    }

    /**
     * Depth first, with v itself checked first.
     */
    private static <T extends View> T firstOf(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private void confirm(String step) {
        // button1 is an AlertDialog's positive button. Since the search is by this id, the target
        // text only appears in a failure message.
        touch(reach(step, "the dialog's positive button", android.R.id.button1));
        settle();
    }

    /** Opens a link as another app would: the activity whose intent filter takes it. */
    public void link(String uri) {
        // Built as a browser would send it. resolveActivity then picks the app's activity whose
        // intent filter takes the link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        if (target == null) throw new IllegalStateException("link:" + uri + " can't be done: no activity of the app takes it");
        // Setting the class makes the intent explicit, so open can load it; open pays no heed to
        // the flags.
        open(intent.setClassName(target.activityInfo.packageName, target.activityInfo.name), -1);
        settle();
    }

    /** Hands a message with this data to the app's Firebase messaging service, as Firebase does. */
    public void push(java.util.Map<String, String> data) {
        // The action the manifest's messaging service is declared for; setPackage limits the
        // resolution to this app.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo target = context.getPackageManager().resolveService(intent, 0);
        if (target == null) throw new IllegalStateException("push can't be done: the manifest declares no messaging service");
        android.os.Bundle bundle = new android.os.Bundle();
        data.forEach(bundle::putString);
        try {
            // The service is only created, so onCreate runs but onStartCommand does not. The
            // message is delivered by calling onMessageReceived directly.
            Service service = Robolectric.buildService(Class.forName(target.serviceInfo.name).asSubclass(Service.class), intent).create().get();
            ((com.google.firebase.messaging.FirebaseMessagingService) service).onMessageReceived(new com.google.firebase.messaging.RemoteMessage(bundle));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Not in the build: " + target.serviceInfo.name, e);
        }
        settle();
    }

    /** Taps the notification the app posted last: what it opens is started, and it goes if it cancels itself. */
    public void notification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification last = null;
        for (android.service.notification.StatusBarNotification n : manager.getActiveNotifications()) {
            // The notification with the latest when; on a tie, the one later in the list wins
            // because the comparison is >=.
            if (last == null || n.getNotification().when >= last.getNotification().when) last = n;
        }
        if (last == null || last.getNotification().contentIntent == null) throw new IllegalStateException("notification can't be done: " + (last == null ? "the app has posted none" : "it opens nothing"));
        // An auto-cancel notification is removed before its intent is opened, as a tap removes it.
        if ((last.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(last.getTag(), last.getId());
        // The content intent's saved intent is opened as an activity with no result wanted, so it
        // must name an activity class.
        open(shadowOf(last.getNotification().contentIntent).getSavedIntent(), -1);
        settle();
    }

    /** The back key, on the window in front. */
    public void back() {
        // The key goes to the front window first, so back closes a dialog (a permission prompt is
        // denied, a picker is cancelled) before it ever reaches the activity.
        key(KeyEvent.KEYCODE_BACK);
        settle();
    }

    /** The activity's decor view. */
    public View root() {
        // Throws when no activity is left, since current() is null then.
        return current().getWindow().getDecorView();
    }

    /** The texts of the visible views of the windows on the screen, back to front, each in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View window : windows()) out.addAll(texts(window));
        return out;
    }

    /** The texts of the visible views under v, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** A line naming the window: the activity's or a dialog's, sheet's or popup's. */
    public String describe(View window) {
        return name(window);
    }

    /**
     * isShown also checks the ancestors, so a text under a GONE parent is left out. Blank texts
     * are skipped, and other texts are kept untrimmed.
     */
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

    /** Saves a PNG of the screen, each window drawn where it shows (dimming behind a dialog that dims); false where Robolectric's native graphics don't run. */
    public boolean screenshot(File file) {
        try {
            View r = root();
            // At least 1 by 1, because createBitmap refuses a width or height of 0, such as from a
            // root not yet laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(r.getWidth(), 1), Math.max(r.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View window : windows()) {
                // Robolectric lays every window out at the screen's corner: place it by its gravity.
                Rect frame = new Rect(0, 0, window.getWidth(), window.getHeight());
                if (window != r && window.getLayoutParams() instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                    // Dimming darkens everything drawn so far. Example: a dimAmount of 0.6 gives
                    // black at alpha 153.
                    if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
                    // Gravity.apply places the window inside the activity window's box, shifted by
                    // its x and y.
                    Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, r.getWidth(), r.getHeight()), params.x, params.y, frame);
                }
                canvas.save();
                canvas.translate(frame.left, frame.top);
                window.draw(canvas);
                canvas.restore();
            }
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
        // Stops the backend started at construction. The preference and the global settings made
        // here stay as they are.
        backend.stop();
    }
}

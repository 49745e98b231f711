/*
 * Bootstraps the native video SDK inside a process-wide singleton that wraps the app context.
 * initializeForSDK builds the instance once and runs onSDKCreated. That step sets up the
 * context-dependent helpers, loads the native libraries, configures logging and starts a message
 * loop. The loop reposts itself on the main-looper Handler every 50 ms and calls
 * SDKEngine.heartBeat at most once per 300 ms, until stopMessageLoop or clean halts it. The flags
 * mbAppInitialized and mbMessageLoopStopped are shared between the instance and the static
 * queries. The first initialization must run on the main thread. The class also reports foreground
 * state and memory and CPU statistics.
 */
package us.zoom.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zipow.cmmlib.AppContext;
import com.zipow.cmmlib.CmmProxySettings;
import com.zipow.cmmlib.Logger;
import com.zipow.nydus.camera.ZMCameraMgr;
import com.zipow.videobox.util.ZMPolicyDataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.cptshare.AndroidContext;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.video_sdk.LogTagHelper;
import us.zoom.video_sdk.ZoomLog;
import us.zoom.video_sdk.CameraPreloadPolicy;
import us.zoom.video_sdk.NumericHelper;
import us.zoom.video_sdk.CrashHandler;

/**
 * class SDKApplication. The application context of zoom sdk.
 */
public class SDKApplication extends ContextWrapper {
    // Log Tag
    private static String TAG = "SDKApplication";

    // ref to the singleton
    private static SDKApplication gInstance;

    // the handler use to post the message loop and runnable
    private Handler mHandler;

    // a boolean flag tell the application if the message loop stopped
    private boolean mbMessageLoopStopped;

    // a boolean flag tell the application if the inner-sdk is initialized
    private boolean mbAppInitialized;

    // the context of the application
    private Context mContext;

    // the runnable object for message loop
    private Runnable mPTMessageLoopRunnable = new Runnable() {

        // Time of the last heartbeat in milliseconds; starting at 0 makes the first run call the
        // heartbeat at once.
        long lastDispatchIdleMessageTime = 0;

        @Override
        public void run() {
            // Checked first so that a run which still executes after stopMessageLoop neither beats
            // nor reposts itself.
            if (mbMessageLoopStopped) {
                return;
            }

            long curTime = System.currentTimeMillis();
            // Beats only once 300 ms have passed, or when the wall clock went backwards, which
            // would otherwise block beats until it caught up. Example: last beat at 10000, runs at
            // 10050 through 10250 skip, and the run at 10300 (difference 300) beats.
            if (curTime - lastDispatchIdleMessageTime >= 300
                    || curTime < lastDispatchIdleMessageTime) {
                lastDispatchIdleMessageTime = curTime;
                SDKEngine.heartBeat();

                // Measures how long the heartbeat itself took; above 300 ms it logs a warning with
                // the start time formatted as HH:mm:ss.SSS in the US locale.
                long timeUsed = System.currentTimeMillis() - curTime;

                if (timeUsed > 300) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "HH:mm:ss.SSS", Locale.US);
                    String timeStart = dateFormat.format(new Date(curTime));

                    ZoomLog.warn(TAG,
                            "SDKMessageLoop, %d ms used to call heart beat. timeStart=%s",
                            timeUsed, timeStart);
                }
            }

            // Reposts the runnable 50 ms later, which keeps the loop alive on the main looper;
            // this also resets the stopped flag to false.
            startMessageLoop();
        }
    };


    /**
     * Private, so instances come only from initializeForSDK. The handler is bound to the main
     * looper, so loop runs and posted runnables execute on the main thread whichever thread posts
     * them.
     */
    private SDKApplication(Context context) {
        super(context);

        mHandler = new Handler(Looper.getMainLooper());
        mbMessageLoopStopped = false;
        mbAppInitialized = false;
    }

    /**
     * True while mActivityCount shows a started activity; otherwise it falls back to the process
     * importance check in isAppInForeground.
     */
    public boolean isAtFront() {
        if (mActivityCount > 0) {
            return true;
        }
        return isAppInForeground();
    }

    /**
     * Raised on each activity start and lowered on each stop by the callbacks that onSDKCreated
     * registers.
     */
    private volatile int mActivityCount = 0;
    /**
     * Runs once per instance, from initializeForSDK. Context holders are set before anything logs
     * or reads preferences. initAppForSDK throws off the main thread. Logging is configured only
     * after the native modules load, so earlier messages carry the plain tag.
     */
    private void onSDKCreated() {
        // Lifecycle tracking is registered only when mContext is an Application; otherwise
        // mActivityCount stays 0 and isAtFront depends on process importance alone.
        if (mContext != null && mContext instanceof Application) {
            Application application = (Application) mContext;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                    
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    mActivityCount ++;
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    mActivityCount --;
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                    
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    
                }
            });
        }
        us.zoom.util.AndroidContext.setContext(this);
        AppContext.initialize(this);
        CmmProxySettings.initialize(this);
        ZoomLog.info(TAG, "onSDKCreated, begin");
        PreferenceUtil.initialize(this);

        // initialize the singleton objects for HeadsetUtil
        HeadsetUtil.getInstance().initialize(this, VoiceEngineCompat.isBluetoothScoSupported());

        initAppForSDK();
        initLogForSDK();

        ZoomLog.info(TAG, "onSDKCreated, end");
    }

    /**
     * uninit the components of the application.
     */
    private void uninit() {
        // Clears the flag before stopping the loop, so isMainboardInitialized reports false from
        // this point on.
        mbAppInitialized = false;
        stopMessageLoop();
    }

    /**
     * static method to cleanup the instance of the singleton.
     */
    public static void clean() {
        // After clean, getInstance returns null, and the next initializeForSDK builds a fresh
        // instance and reruns onSDKCreated.
        SDKApplication ins = gInstance;
        if (ins != null) {
            ins.uninit();
            gInstance = null;
        }
    }

    /**
     * get the memory usage information of current process.
     */
    public static String getMemoryCPUStatistics() {
        // Each failed lookup returns an empty string rather than partial data: no instance, no
        // ActivityManager, not exactly one MemoryInfo entry, or a null entry.
        Context context = SDKApplication.getInstance();
        if (context == null) {
            return "";
        }

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        Debug.MemoryInfo processMemoryInfo[] = am
                .getProcessMemoryInfo(new int[]{android.os.Process
                        .myPid()});
        if (processMemoryInfo == null || processMemoryInfo.length != 1) {
            return "";
        }

        Debug.MemoryInfo processMI = processMemoryInfo[0];
        if (processMI == null) {
            return "";
        }

        ActivityManager.MemoryInfo activityMemoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(activityMemoryInfo);

        // Runtime and Debug heap sizes are in bytes and are divided by 1024*1024 for megabytes.
        // For example, a max heap of 268435456 prints as Max=256.00M. The PSS and dirty counts are
        // printed unscaled in kilobytes.
        long dalvikFree = Runtime.getRuntime().freeMemory();
        long dalvikHeap = Runtime.getRuntime().totalMemory();
        long dalvikMax = Runtime.getRuntime().maxMemory();
        // Allocated Java heap is the total heap minus its free part.
        long dalvikUsed = dalvikHeap - dalvikFree;

        long nativeFree = Debug.getNativeHeapFreeSize();
        long nativeHeap = Debug.getNativeHeapSize();
        long nativeAllocated = Debug.getNativeHeapAllocatedSize();

        int freqCPU = NumericHelper.getCpuFrequency(0, 0);

        return String
                .format(java.util.Locale.US,
                        "Mem: PSS=%d, SharedDirty=%d, PrivateDirty=%d (Dalvik:[%d, %d, %d]; Native:[%d, %d, %d]; Other:[%d, %d, %d])\n"
                                + "Heap: dalvik[Max=%.2fM, Free=%.2fM, Heap=%.2fM, Allocated=%.2fM], "
                                + "native[Free=%.2fM, Heap=%.2fM, Allocated=%.2fM]\n"
                                + "ActMem: availMem=%d, lowMemory=%b, threshold=%d\n"
                                + "CPU Freq: %d"

                        , processMI.getTotalPss()
                        , processMI.getTotalSharedDirty()
                        , processMI.getTotalPrivateDirty()
                        , // Mem
                        processMI.dalvikPss
                        , processMI.dalvikSharedDirty
                        , processMI.dalvikPrivateDirty
                        , // Dalvik
                        processMI.nativePss
                        , processMI.nativeSharedDirty
                        , processMI.nativePrivateDirty
                        , // Native
                        processMI.otherPss
                        , processMI.otherSharedDirty
                        , processMI.otherPrivateDirty
                        , // Other
                        (dalvikMax / (float) (1024 * 1024))
                        , (dalvikFree / (float) (1024 * 1024))
                        , (dalvikHeap / (float) (1024 * 1024))
                        , (dalvikUsed / (float) (1024 * 1024))
                        , (nativeFree / (float) (1024 * 1024))
                        , (nativeHeap / (float) (1024 * 1024))
                        , (nativeAllocated / (float) (1024 * 1024))
                        , activityMemoryInfo.availMem, // ActMem
                        activityMemoryInfo.lowMemory,
                        activityMemoryInfo.threshold,
                        freqCPU // CPU Freq
                );
    }

    private void initLogForSDK() {
        // Replaces the static TAG, so every later log call in this class uses this tag, including
        // the loop's slow-heartbeat warning.
        TAG = LogTagHelper.createTag("SDKApplication", "[SDK]");
        Logger logger = Logger.getInstance();
        ZoomLog.setLogger(logger);
        logger.setEnabled(true);
        logger.setLevel(1);
        logger.startNativeLog(true);
    }

    /**
     * initialize the components
     */
    private void initAppForSDK() {
        // A call from any other thread throws before any state changes.
        if (!isMainThread()) {
            throw new RuntimeException("called from wrong thread");
        }

        // Repeat calls do nothing while the flag is set; only uninit clears it.
        if (mbAppInitialized) {
            return;
        }
        // An Exception here is only logged; initialization goes on and the flag is still set to
        // true.
        try {
            loadNativeModules();
        } catch (Exception ex) {
            ZoomLog.error(TAG, ex, "loadNativeModules failed");
        }

        mbAppInitialized = true;

        // Camera capabilities are preloaded on a separate thread so the main thread is not
        // blocked; this step is skipped when CameraPreloadPolicy says so.
        if (!CameraPreloadPolicy.shouldSkipCameraPreload()) {
            new Thread("preLoadCameraCapabilities"){
                @Override
                public void run() {
                    super.run();
                    ZMCameraMgr.preLoadCameraCapabilities(false);
                }
            }.start();
        }

        // start the message loop for android.
        startMessageLoop();

        // Posted instead of run inline, so it executes on the main thread after the current
        // initialization work has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ZMPolicyDataHelper.getInstance().setBooleanValue(108, true);
            }
        });

        RTCConfVBHelper.init();
    }


    /**
     * Loads the shared libraries in the listed order and logs the elapsed milliseconds.
     */
    private void loadNativeModules() {
        long startTime = System.currentTimeMillis();
        ZoomLog.info(TAG, "loadNativeModules begin");

        System.loadLibrary("crypto_sb");
        System.loadLibrary("ssl_sb");

        System.loadLibrary("cmmlib");
        System.loadLibrary("zSdkCoreWrap");
        System.loadLibrary("zoom_tp");
        System.loadLibrary("zReflection");
        System.loadLibrary("zWebService");
        System.loadLibrary("zlt");
        System.loadLibrary("nydus");
        System.loadLibrary("zData");
        System.loadLibrary("zVideoApp");
        System.loadLibrary("ssb_sdk");
        System.loadLibrary("sodium");

        // 根据cpu决定加载哪个包
        if (SDKEngine.isNeonSupported()) {
            // isNeonSupported is native, so the NEON or plain variant is chosen only after the
            // libraries above have loaded.
            System.loadLibrary("viper_neon");
            System.loadLibrary("mcm_neon");
        } else {
            System.loadLibrary("viper");
            System.loadLibrary("mcm");
        }

        // getInstance is non-null here because initializeForSDK assigns gInstance before calling
        // onSDKCreated.
        AndroidContext.setContext(SDKApplication.getInstance());

        long endTime = System.currentTimeMillis();
        ZoomLog.info(TAG, "loadNativeModules end. timeUsed=%d", (endTime - startTime));
    }


    /**
     * get the kernel version
     */
    public String getKernelVersion() {
        // Returns the same SDK version string as getVersionName.
        return ZoomVideoSDK.getInstance().getSDKVersion();
    }

    /**
     * get the version name of the application.
     */
    public String getVersionName() {
        return ZoomVideoSDK.getInstance().getSDKVersion();
    }

    /**
     * get the instance of the application instance.
     *
     * @return the instance of the application
     */
    public synchronized static SDKApplication getInstance() {
        // Shares the class lock with initializeForSDK, so other threads wait until a first
        // initialization, including onSDKCreated, has finished.
        return gInstance;
    }

    /**
     * initialize the instance of the application.
     */
    public synchronized static void initializeForSDK(Context context) {
        // With an existing instance, only a stopped message loop is restarted, and the context
        // argument is ignored.
        SDKApplication ins = SDKApplication.getInstance();
        if (ins != null) {
            boolean stopped = ins.mbMessageLoopStopped;
            if (stopped) {
                ins.startMessageLoop();
            }
            return;
        }

        // An Activity is swapped for its application context, so the singleton does not keep the
        // Activity.
        if (context instanceof Activity) {
            Context context2 = context.getApplicationContext();
            context = context2;
        }
        gInstance = new SDKApplication(context);
        gInstance.onSDKCreated();
    }

    /**
     * Get a boolean value tell if the application is in foreground.
     *
     * @return TRUE if the application is foreground, otherwise FALSE.
     */
    public static boolean isAppInForeground() {
        // Returns false with no instance or no process list. Otherwise the first process whose
        // name equals the package name decides: IMPORTANCE_FOREGROUND gives true, and any other
        // importance ends the search with false.
        Context context = getInstance();
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        final String packageName = getInstance().getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null) {
                continue;
            }

            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Get a boolean value tell if the inner-sdk is initialized.
     */
    public static boolean isMainboardInitialized() {
        SDKApplication ins = getInstance();
        if (ins == null) {
            return false;
        }
        return ins.mbAppInitialized;
    }

    /**
     * send message to the handler.
     *
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable) {
        // Null is ignored; other runnables run later on the main thread through the main-looper
        // handler.
        if (runnable == null) {
            return;
        }
        mHandler.post(runnable);
    }

    /**
     * send message to the handler with a delay.
     *
     * @param action
     * @param delayMillis delay time in milliseconds.
     */
    public void runOnMainThreadDelayed(Runnable action, long delayMillis) {
        // Same as runOnMainThread, except that the runnable waits delayMillis before running.
        if (action != null) {
            mHandler.postDelayed(action, delayMillis);
        }
    }

    /**
     * start the message loop.
     */
    public void startMessageLoop() {
        // Each call posts the loop runnable again; Handler does not merge repeated posts of the
        // same runnable.
        mbMessageLoopStopped = false;
        mHandler.postDelayed(mPTMessageLoopRunnable, 50);
    }

    /**
     * stop the message loop.
     */
    public void stopMessageLoop() {
        // Both steps matter: removeCallbacks drops queued runs, and the flag stops a run that
        // still executes from reposting itself.
        mbMessageLoopStopped = true;
        mHandler.removeCallbacks(mPTMessageLoopRunnable);
    }

    /**
     * install java crash handler
     */
    private void installJavaCrashHandler() {
        // try to install crash handler to catch java exception
        Thread.UncaughtExceptionHandler handler = Thread
                .getDefaultUncaughtExceptionHandler();
        // The previous default handler is handed to CrashHandler before the new one replaces it.
        CrashHandler crashHandler = new CrashHandler(handler);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * check if the current thread is main thread
     *
     * @return TRUE if the current thread is main thread, otherwise false.
     */
    private boolean isMainThread() {
        // Compares the id of the main looper's thread with the id of the calling thread.
        return Looper.getMainLooper().getThread().getId() == Thread
                .currentThread().getId();
    }


    /**
     * Always returns false.
     */
    public static boolean isNativeCrashed() {
        return false;
    }

}

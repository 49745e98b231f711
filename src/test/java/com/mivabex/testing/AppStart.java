/*
 * Runs a scripted app session as one Robolectric test: one AppDriver is started once and given the
 * parsed steps in order. report runs after the start and after each step, numbered 0 for the start
 * and 1, 2, … after that. try-with-resources closes the driver even when a step throws.
 */
package com.mivabex.testing;

import android.app.Activity;
import android.view.View;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app from its launcher under Robolectric against the
 * stand-in backend and takes the user's steps from -Dapp.steps, separated by ";":
 * "tap:<id or text>", "type:<id>=<text>", "done:<id>", "date:<yyyy-mm-dd>", "time:<hh:mm>",
 * "link:<uri>", "pick:<path>", "push:<key>=<value>,...", "notification", "back" (the README tells each). After
 * each step it prints the activity in front and the visible texts of each window on the screen, and
 * saves a PNG of the screen under app/target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
        File shots = new File(System.getProperty("app.shots", "target/screens"));
        try (AppDriver driver = new AppDriver()) {
            // With no launcher class the test prints a note and passes without running a step.
            if (!driver.launcherBuilt()) {
                System.out.println("START: the launcher activity " + driver.launcherName() + " is not in the build yet");
                return;
            }
            driver.start();
            report(driver, 0, "start", shots);
            String steps = System.getProperty("app.steps", "");
            int n = 0;
            for (String raw : steps.split(";")) {
                String step = raw.trim();
                // Skips blank entries and any step that still starts with '${', such as an
                // unfilled property placeholder.
                if (step.isEmpty() || step.startsWith("${")) continue;
                // arg is everything after the first ':'. For back and notification, indexOf gives
                // -1, so arg is the whole step, which those branches never read.
                String arg = step.substring(step.indexOf(':') + 1);
                if (step.equals("back")) driver.back();
                else if (step.equals("notification")) driver.notification();
                else if (step.startsWith("tap:")) driver.tap(arg);
                else if (step.startsWith("type:")) driver.type(arg.split("=", 2)[0], arg.split("=", 2)[1]);
                else if (step.startsWith("done:")) driver.done(arg);
                else if (step.startsWith("date:")) driver.date(arg);
                else if (step.startsWith("time:")) driver.time(arg);
                else if (step.startsWith("link:")) driver.link(arg);
                else if (step.startsWith("pick:")) driver.pick(arg);
                else if (step.startsWith("push:")) {
                    Map<String, String> data = new LinkedHashMap<>();
                    // Each pair splits at its first '='. A repeated key keeps its first position
                    // and its last value, so 'a=1,b=2,a=3' sends {a=3, b=2}.
                    for (String kv : arg.split(",")) data.put(kv.split("=", 2)[0], kv.split("=", 2)[1]);
                    driver.push(data);
                } else throw new IllegalArgumentException("Unknown step: " + step);
                report(driver, ++n, step, shots);
            }
        }
    }

    /**
     * Prints the front activity, then the texts of each window. With no activity in front, no
     * texts and no screenshot follow.
     */
    private static void report(AppDriver driver, int n, String step, File shots) {
        Activity activity = driver.current();
        System.out.println("STEP " + n + " [" + step + "] -> " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity == null) return;
        for (View window : driver.windows()) {
            if (window != driver.root()) System.out.println("  in front: " + driver.describe(window));
            for (String text : AppDriver.texts(window)) System.out.println("  | " + text);
        }
        // A rerun overwrites the same step-n files.
        File png = new File(shots, "step-" + n + ".png");
        if (driver.screenshot(png)) System.out.println("  screen: " + png);
    }
}

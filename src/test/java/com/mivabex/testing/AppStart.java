package com.mivabex.testing;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app from its launcher under Robolectric against the
 * stand-in backend and takes the user's steps from -Dapp.steps, separated by ";":
 * "tap:<id or text>", "type:<id>=<text>", "back". After each step it prints the activity in front
 * and its visible texts, and saves a PNG of the screen under app/target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void run() {
        File shots = new File(System.getProperty("app.shots", "target/screens"));
        try (AppDriver driver = new AppDriver()) {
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
                if (step.isEmpty() || step.startsWith("${")) continue;
                if (step.equals("back")) driver.back();
                else if (step.startsWith("tap:")) driver.tap(step.substring(4));
                else if (step.startsWith("type:")) {
                    String[] kv = step.substring(5).split("=", 2);
                    driver.type(kv[0], kv[1]);
                } else throw new IllegalArgumentException("Unknown step: " + step);
                report(driver, ++n, step, shots);
            }
        }
    }

    private static void report(AppDriver driver, int n, String step, File shots) {
        Activity activity = driver.current();
        System.out.println("STEP " + n + " [" + step + "] -> " + (activity == null ? "(no activity)" : activity.getClass().getName()));
        if (activity == null) return;
        for (String text : driver.texts()) System.out.println("  | " + text);
        File png = new File(shots, "step-" + n + ".png");
        if (driver.screenshot(png)) System.out.println("  screen: " + png);
    }
}

// Stand-in for us.zoom.video_sdk.NumericHelper of the Zoom Video SDK, which the repo's copy of the SDK's
// internal layer (src/main/java/us) calls but does not hold; written from those callers: the CPU:
// its cores and, from /sys, a core's frequency in kHz (cpuinfo_max_freq, or the fallback when
// unreadable).
package us.zoom.video_sdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class NumericHelper {
    private NumericHelper() {
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The maximum frequency of the core, or the fallback. */
    public static int getCpuFrequency(int core, int fallback) {
        return readIntValue(core, fallback);
    }

    /** The core's maximum frequency in kHz, or the fallback when it cannot be read. */
    public static int readIntValue(int core, int fallback) {
        File file = new File("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? fallback : Integer.parseInt(line.trim());
        } catch (IOException | NumberFormatException e) {
            return fallback;
        }
    }
}

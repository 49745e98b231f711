/*
 * Answers device-specific questions by building a lowercase key from android.os.Build fields and
 * looking it up in static tables that the static initializer fills once. Most checks join
 * MANUFACTURER and DEVICE as "manufacturer device". A few use MODEL instead, and others compare
 * MANUFACTURER or BRAND alone, so an entry only matches if it is written in the form its reader
 * builds. The Boolean maps hold only true, so a null lookup means no match and gives false. Some
 * answers also depend on CameraPreloadPolicy flags, which can decide the result without consulting
 * any table.
 */
package us.zoom.video_sdk;

import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;

public class DeviceQuirks {
    /**
     * Keyed by the lowercased manufacturer alone; read by isAudioQuirkManufacturer.
     */
    private static HashMap<String, Boolean> manufacturerFlags = new HashMap<>();
    /**
     * Despite its name, keyed by "manufacturer device" built from Build.DEVICE; read by
     * isModelFlagged.
     */
    private static HashMap<String, Boolean> modelFlags = new HashMap<>();
    /**
     * Keyed by "manufacturer model" built from Build.MODEL; read by isRealWearDevice.
     */
    private static HashMap<String, Boolean> realWearFlags = new HashMap<>();
    /**
     * Keyed by the lowercased manufacturer alone; read by isSpecialManufacturer.
     */
    private static HashMap<String, Boolean> brandFlags = new HashMap<>();
    /**
     * Keyed by "manufacturer model" built from Build.MODEL; read by isSpecialModel.
     */
    private static HashMap<String, Boolean> vivoModelFlags = new HashMap<>();
    /**
     * Only membership matters here, and isAAudioSupported lets aaudioExcludedDevices override it.
     */
    private static HashSet<String> aaudioSupportedDevices = new HashSet<>();
    private static HashSet<String> aaudioExcludedDevices = new HashSet<>();
    /**
     * Read by isFullHdDevice with a "manufacturer device" key.
     */
    private static HashSet<String> fullHdDevices = new HashSet<>();
    /**
     * Compared against the manufacturer alone by isOppoManufacturer.
     */
    private static HashSet<String> oppoManufacturers = new HashSet<>();
    /**
     * Consulted by isLegacyDevice only when CameraPreloadPolicy.shouldUseSpecialModels() is true.
     */
    private static HashSet<String> legacyDevices = new HashSet<>();
    /**
     * Read only by isLowLatencyDevice.
     */
    private static HashSet<String> lowLatencyDevices = new HashSet<>();
    private static HashSet<String> aaudioList = new HashSet<>();

    static {
        manufacturerFlags.put("google", true);
        // The same true value goes into every map entry, so presence alone decides each map-based
        // check.
        Boolean bool = true;
        manufacturerFlags.put("oneplus", bool);
        modelFlags.put("samsung j6primelte".toLowerCase(), bool);
        modelFlags.put("samsung j4primelte".toLowerCase(), bool);
        modelFlags.put("samsung a10".toLowerCase(), bool);
        realWearFlags.put("RealWear inc. T1100G".toLowerCase(), bool);
        brandFlags.put("google", bool);
        brandFlags.put("huawei", bool);
        brandFlags.put("oneplus", bool);
        vivoModelFlags.put("vivo vivo NEX A".toLowerCase(), bool);
        vivoModelFlags.put("OnePlus GM1910".toLowerCase(), bool);
        aaudioExcludedDevices.add("samsung gts3lltechn");
        aaudioExcludedDevices.add("samsung gts3llte");
        aaudioExcludedDevices.add("samsung gts3lltekx");
        aaudioExcludedDevices.add("samsung gts3lwifichn");
        aaudioExcludedDevices.add("samsung gts3lltevzw");
        aaudioExcludedDevices.add("samsung gts3lwifi");
        aaudioExcludedDevices.add("samsung gts3llteusc");
        fullHdDevices.add("samsung a20s");
        legacyDevices.add("samsung scv44");
        legacyDevices.add("samsung winner");
        legacyDevices.add("samsung scv47");
        legacyDevices.add("samsung bloomq");
        legacyDevices.add("samsung scg04");
        legacyDevices.add("samsung bloomxq");
        legacyDevices.add("samsung f2q");
        legacyDevices.add("samsung sc-55b");
        legacyDevices.add("samsung scg11");
        legacyDevices.add("samsung q2q");
        legacyDevices.add("samsung b2q");
        legacyDevices.add("samsung sc-54b");
        legacyDevices.add("samsung scg12");
        legacyDevices.add("surface duo");
        lowLatencyDevices.add("samsung sc-51b");
        lowLatencyDevices.add("samsung sc-52b");
        lowLatencyDevices.add("samsung scg09");
        lowLatencyDevices.add("samsung scg10");
        lowLatencyDevices.add("samsung o1q");
        lowLatencyDevices.add("samsung o1s");
        lowLatencyDevices.add("samsung p3q");
        lowLatencyDevices.add("samsung p3s");
        lowLatencyDevices.add("samsung r9q");
        lowLatencyDevices.add("samsung r9s");
        lowLatencyDevices.add("samsung t2q");
        lowLatencyDevices.add("samsung t2s");
        lowLatencyDevices.add("samsung sc-53a");
        lowLatencyDevices.add("samsung scg06");
        lowLatencyDevices.add("samsung c2q");
        lowLatencyDevices.add("samsung c2s");
        lowLatencyDevices.add("samsung c1q");
        lowLatencyDevices.add("samsung c1s");
        lowLatencyDevices.add("oneplus op7pronrspr");
        lowLatencyDevices.add("oneplus oneplus7");
        lowLatencyDevices.add("oneplus oneplus7pro");
        lowLatencyDevices.add("OnePlus OnePlus7ProNR".toLowerCase());
        lowLatencyDevices.add("oneplus oneplus7protmo");
        lowLatencyDevices.add("oneplus oneplus7t");
        lowLatencyDevices.add("oneplus oneplus7tpro");
        lowLatencyDevices.add("oneplus oneplus7tpronr");
        lowLatencyDevices.add("oneplus oneplus7ttmo");
        lowLatencyDevices.add("samsung a50");
        lowLatencyDevices.add("samsung a50s");
        lowLatencyDevices.add("samsung j7y17ltektt");
        lowLatencyDevices.add("samsung j7y17lte");
        lowLatencyDevices.add("samsung j7xltectc");
        lowLatencyDevices.add("samsung j7xeltektt");
        lowLatencyDevices.add("samsung j7topltetfntmo");
        lowLatencyDevices.add("samsung j7xeltecmcc");
        lowLatencyDevices.add("samsung j7toplteue");
        lowLatencyDevices.add("samsung j7topltetfntmo");
        lowLatencyDevices.add("samsung j7toplteskt");
        lowLatencyDevices.add("samsung j7toplteatt");
        lowLatencyDevices.add("samsung j7topelteusc");
        lowLatencyDevices.add("samsung j7topeltetfnvzw");
        lowLatencyDevices.add("samsung j7topeltespr");
        lowLatencyDevices.add("samsung j7poplteusc");
        lowLatencyDevices.add("samsung j7popltespr");
        lowLatencyDevices.add("samsung j7popelteue");
        lowLatencyDevices.add("samsung j7popeltetmo");
        lowLatencyDevices.add("samsung j7popelteskt");
        lowLatencyDevices.add("samsung j7popeltemtr");
        lowLatencyDevices.add("samsung on7xreflte");
        lowLatencyDevices.add("samsung on7xreflteins");
        lowLatencyDevices.add("samsung j7topltetmo");
        lowLatencyDevices.add("samsung j7topltemtr");
        lowLatencyDevices.add("samsung jadelte");
        lowLatencyDevices.add("samsung j7velte");
        lowLatencyDevices.add("samsung j7maxlte");
        lowLatencyDevices.add("samsung j7popelteatt");
        lowLatencyDevices.add("samsung j7popelteaio");
        lowLatencyDevices.add("samsung j7popqltetfnvzw");
        lowLatencyDevices.add("samsung j7xelte");
        lowLatencyDevices.add("samsung on7xelte");
        lowLatencyDevices.add("samsung j75ltektt");
        lowLatencyDevices.add("samsung j7e3g");
        lowLatencyDevices.add("samsung j7elte");
        lowLatencyDevices.add("samsung j7ltechn");
        lowLatencyDevices.add("samsung j7ltespr");
        lowLatencyDevices.add("samsung j7eltemtr");
        lowLatencyDevices.add("samsung j7eltetmo");
        lowLatencyDevices.add("samsung j7duolte");
        aaudioSupportedDevices.add("samsung a50");
        aaudioSupportedDevices.add("samsung a10");
        aaudioSupportedDevices.add("samsung beyond1q");
        aaudioSupportedDevices.add("samsung beyond2q");
        aaudioSupportedDevices.add("samsung greatlte");
        aaudioSupportedDevices.add("samsung scv37");
        aaudioSupportedDevices.add("samsung greatqlteue");
        aaudioSupportedDevices.add("samsung greatqlte");
        aaudioSupportedDevices.add("samsung greatlteks");
        aaudioSupportedDevices.add("samsung greatqltecmcc");
        aaudioSupportedDevices.add("samsung greatqltecs");
        aaudioSupportedDevices.add("samsung greatqltechn");
        aaudioSupportedDevices.add("samsung sc-01k");
        aaudioSupportedDevices.add("samsung on7xreflte");
        aaudioSupportedDevices.add("samsung on7xreflteins");
        aaudioSupportedDevices.add("samsung j7topltetmo");
        aaudioSupportedDevices.add("samsung j7topltemtr");
        aaudioSupportedDevices.add("samsung jadelte");
        aaudioSupportedDevices.add("samsung j7velte");
        aaudioSupportedDevices.add("samsung j7maxlte");
        aaudioSupportedDevices.add("samsung j7popelteatt");
        aaudioSupportedDevices.add("samsung j7popelteaio");
        aaudioSupportedDevices.add("samsung j7popqltetfnvzw");
        aaudioSupportedDevices.add("samsung j7xelte");
        aaudioSupportedDevices.add("samsung on7xelte");
        aaudioSupportedDevices.add("samsung dreamlteks");
        aaudioSupportedDevices.add("samsung dreamqltecmcc");
        aaudioSupportedDevices.add("samsung dreamqltechn");
        aaudioSupportedDevices.add("samsung sc-02j");
        aaudioSupportedDevices.add("samsung dreamqltecan");
        aaudioSupportedDevices.add("samsung dreamqltesq");
        aaudioSupportedDevices.add("samsung dreamqlteue");
        aaudioSupportedDevices.add("samsung dreamlte");
        aaudioSupportedDevices.add("samsung scv36");
        aaudioSupportedDevices.add("huawei hwtas");
        aaudioSupportedDevices.add("huawei hwlya");
        aaudioSupportedDevices.add("huawei hwhma");
        aaudioSupportedDevices.add("huawei hwevr");
        aaudioSupportedDevices.add("huawei hwbla");
        aaudioSupportedDevices.add("huawei hwmar");
        aaudioSupportedDevices.add("huawei hwvog");
        aaudioSupportedDevices.add("huawei hw-02l");
        aaudioSupportedDevices.add("huawei hwele");
        aaudioSupportedDevices.add("redmi phoenix");
        aaudioSupportedDevices.add("redmi picasso");
        aaudioSupportedDevices.add("redmi lmi");
        aaudioSupportedDevices.add("xiaomi phoenix");
        aaudioSupportedDevices.add("xiaomi whyred");
        aaudioSupportedDevices.add("xiaomi dipper");
        aaudioSupportedDevices.add("xiaomi platina");
        aaudioSupportedDevices.add("xiaomi sirius");
        aaudioSupportedDevices.add("xiaomi ursa");
        aaudioSupportedDevices.add("oppo cph1909");
        aaudioSupportedDevices.add("vivo pd1806b");
        aaudioSupportedDevices.add("vivo pd1805");
        aaudioSupportedDevices.add("vivo pd1806");
        aaudioSupportedDevices.add("oneplus oneplus6tsingle");
        aaudioSupportedDevices.add("oneplus oneplus6t");
        aaudioSupportedDevices.add("oneplus oneplus6");
        aaudioSupportedDevices.add("google sunfish");
        aaudioSupportedDevices.add("google coral");
        aaudioSupportedDevices.add("google flame");
        aaudioSupportedDevices.add("google blueline");
        aaudioSupportedDevices.add("google crosshatch");
        aaudioSupportedDevices.add("google sargo");
        aaudioSupportedDevices.add("google bonito");
        aaudioSupportedDevices.add("google walleye");
        aaudioSupportedDevices.add("google taimen");
        aaudioSupportedDevices.add("google sailfish");
        aaudioSupportedDevices.add("google marlin");
        aaudioSupportedDevices.add("poly proline_exec_pilot");
        oppoManufacturers.add("oppo");
        oppoManufacturers.add("oneplus");
    }

    public static boolean isRealWearDevice() {
        // This key uses MODEL, not DEVICE. Each part is trimmed before joining, and the outer trim
        // removes the joining space when one side is blank.
        String deviceName = HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.MODEL).trim();
        String deviceName2 = deviceName.trim().toLowerCase();
        // A missing key yields null, which the next line treats as false.
        Boolean result = realWearFlags.get(deviceName2);
        return result != null && result.booleanValue();
    }

    private static boolean isDtenGoDevice() {
        // Both fields must match case-insensitively, and this check uses BRAND rather than
        // MANUFACTURER.
        return "GO".equalsIgnoreCase(HomeSessionsView.nullToEmpty(Build.MODEL)) && "DTEN".equalsIgnoreCase(HomeSessionsView.nullToEmpty(Build.BRAND));
    }

    private static boolean isDtenOnDevice() {
        return "ON".equalsIgnoreCase(HomeSessionsView.nullToEmpty(Build.MODEL)) && "DTEN".equalsIgnoreCase(HomeSessionsView.nullToEmpty(Build.BRAND));
    }

    public static boolean isOppoManufacturer() {
        // Only the manufacturer is compared, and the set holds two names, so either one returns
        // true.
        return oppoManufacturers.contains(HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim().toLowerCase());
    }

    public static boolean isLegacyDevice() {
        // When this policy flag is false, the table is never consulted and every device reports as
        // non-legacy.
        if (!CameraPreloadPolicy.shouldUseSpecialModels()) {
            return false;
        }
        return legacyDevices.contains((HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.DEVICE).trim()).trim().toLowerCase());
    }

    public static boolean isSpecialManufacturer() {
        // Only the manufacturer is looked up; the device or model part plays no role.
        Boolean bool = brandFlags.get(HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim().toLowerCase());
        return bool != null && bool.booleanValue();
    }

    public static boolean isFullHdDevice() {
        return fullHdDevices.contains((HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.DEVICE).trim()).trim().toLowerCase());
    }

    public static boolean isSpecialModel() {
        // This key is built from MODEL, so entries in vivoModelFlags must be written as
        // manufacturer plus model.
        Boolean bool = vivoModelFlags.get((HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.MODEL).trim()).trim().toLowerCase());
        return bool != null && bool.booleanValue();
    }

    public static boolean isAudioQuirkManufacturer() {
        Boolean bool = manufacturerFlags.get(HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim().toLowerCase());
        return bool != null && bool.booleanValue();
    }

    public static boolean isAAudioSupported() {
        String deviceName = (HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.DEVICE).trim()).trim().toLowerCase();
        // The list branch needs the key to be absent from aaudioExcludedDevices and present in
        // aaudioSupportedDevices, so a key in both sets fails that branch. The other three
        // conditions are ORed in and bypass both lists, so the low-latency policy flag or either
        // matching brand-and-model pair returns true on any device.
        return (!aaudioExcludedDevices.contains(deviceName) && aaudioSupportedDevices.contains(deviceName)) || CameraPreloadPolicy.shouldUseLowLatency() || isDtenOnDevice() || isDtenGoDevice();
    }

    public static boolean shouldUseAAudio() {
        String deviceName = (HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.DEVICE).trim()).trim().toLowerCase();
        boolean isInList = aaudioList.contains(deviceName);
        // Only a match is logged; a miss returns false silently.
        if (isInList) {
            ZoomLog.debug("use AAudio List", LogTagHelper.message("current deviceName = ", deviceName));
        }
        return isInList;
    }

    public static boolean isLowLatencyDevice() {
        // This reads lowLatencyDevices directly. isAAudioSupported does not consult this list and
        // uses the CameraPreloadPolicy low-latency flag instead.
        return lowLatencyDevices.contains((HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.DEVICE).trim()).trim().toLowerCase());
    }

    public static boolean isModelFlagged() {
        // The key uses DEVICE even though the map name suggests models, so entries must be written
        // as manufacturer plus device.
        Boolean bool = modelFlags.get((HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim() + " " + HomeSessionsView.nullToEmpty(Build.DEVICE).trim()).trim().toLowerCase());
        return bool != null && bool.booleanValue();
    }

    public static String getEmptyString() {
        return "";
    }

    public static boolean isAmazonDevice() {
        // Only an exact case-insensitive match of the trimmed manufacturer counts; a manufacturer
        // string with extra words would not match.
        return HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim().equalsIgnoreCase("Amazon");
    }

    public static boolean isSamsungDevice() {
        return HomeSessionsView.nullToEmpty(Build.MANUFACTURER).trim().equalsIgnoreCase("samsung");
    }

    public static boolean isDtenDevice() {
        // True for either of the two brand-and-model pairs checked above.
        return isDtenOnDevice() || isDtenGoDevice();
    }
}

/*
 * Fills one Bundle with string, int and float entries that describe the device: build properties,
 * storage volumes, CPU and memory figures read from /proc and sysfs, display metrics, network,
 * sensors, input configuration, system features and camera sizes. collect runs every step in order
 * into the same Bundle, so reset must be called to drop entries left by an earlier run.
 * refreshCpuInfo and refreshMemoryInfo can also be called on their own to overwrite just their
 * keys. Every file read goes through readLines, which turns an unreadable file into an empty list,
 * and every StatFs query gives -1 on failure, which putStorage then skips.
 */
package org.test.flashtest.systeminfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sellatec.filemanager.R;

/**
 * Gathers the device facts SystemInfoAct shows into one Bundle: a value per row under the keys
 * SystemInfoTask lists, and the detail keys each row's dialog reads. The static storage getters
 * also serve the home screen's usage bars; they give -1 when the storage can't be read.
 */
public final class InfoCollector {

    /**
     * Directory of the first core's cpufreq files. File names are appended to it directly, so the
     * trailing slash is required; only cpu0 is ever read.
     */
    private static final String CPUFREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";
    /**
     * Captures a meminfo line's leading name and first number: "MemTotal:  2048 kB" gives MemTotal
     * and 2048. The unit is not captured and is taken as kB when the value is converted.
     */
    private static final Pattern MEMINFO_LINE = Pattern.compile("^(\\w+):\\s+(\\d+)");

    private final Context context;
    /**
     * getInfoBundle returns this object itself rather than a copy, so later refreshes are visible
     * to anyone already holding it.
     */
    private final Bundle bundle = new Bundle();
    /**
     * Null until collect has run, and null again after reset.
     */
    private List<Sensor> sensors;

    public InfoCollector(Context context) {
        this.context = context;
    }

    public Bundle getInfoBundle() {
        return bundle;
    }

    public List<Sensor> getSensors() {
        return sensors;
    }

    /**
     * Needed before a fresh collect: without it, keys whose source has since vanished, such as a
     * removed second card, would stay in the Bundle.
     */
    public void reset() {
        bundle.clear();
        sensors = null;
    }

    /**
     * Gives -1 both when no card is mounted and when StatFs fails, and callers cannot tell the two
     * cases apart.
     */
    public static long getSdcardTotal() {
        return isSdcardMounted() ? getTotal(Environment.getExternalStorageDirectory()) : -1;
    }

    public static long getSdcardFree() {
        return isSdcardMounted() ? getFree(Environment.getExternalStorageDirectory()) : -1;
    }

    public static long getAppTotal() {
        return getTotal(Environment.getDataDirectory());
    }

    public static long getAppFree() {
        return getFree(Environment.getDataDirectory());
    }

    /**
     * Read-only mounts count as well, since their sizes can still be read.
     */
    private static boolean isSdcardMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static long getTotal(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // The cast to long comes before the multiply, so a large volume cannot overflow int:
            // 4,000,000 blocks of 4096 bytes is 16,384,000,000 bytes, far beyond the int range.
            return (long) stat.getBlockCount() * stat.getBlockSize();
        } catch (Exception e) {
            return -1;
        }
    }

    private static long getFree(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Available blocks are the ones an app may use, which can be fewer than all free
            // blocks.
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Reads everything; the camera comes last, since opening it may fail. */
    public void collect() {
        bundle.putString("Build ID", Build.DISPLAY);
        bundle.putString("Build version", Build.VERSION.RELEASE);
        bundle.putString("Build name", Build.PRODUCT);
        bundle.putString("Build device", Build.DEVICE);
        bundle.putString("Build board", Build.BOARD);
        bundle.putString("Build manufacturer", Build.MANUFACTURER);
        bundle.putString("Build brand", Build.BRAND);
        bundle.putString("Build model", Build.MODEL);
        bundle.putString("Build type", Build.TYPE);
        bundle.putString("Build fingerprint", Build.FINGERPRINT);
        // Joins the release string and the API level, for example "4.4.2 (API 19)".
        bundle.putString("Android platform version", Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");

        // putStorage skips a volume whose total is not positive, so an absent or unreadable volume
        // leaves no key at all.
        putStorage("sd card", getSdcardTotal(), getSdcardFree());
        putStorage("internal memory", getAppTotal(), getAppFree());
        putStorage("System storage", getTotal(Environment.getRootDirectory()), getFree(Environment.getRootDirectory()));
        putStorage("System cache", getTotal(Environment.getDownloadCacheDirectory()),
                getFree(Environment.getDownloadCacheDirectory()));
        // /sd-ext is recorded only when it exists as a directory.
        File a2sd = new File("/sd-ext");
        if (a2sd.isDirectory()) {
            putStorage("A2SD storage", getTotal(a2sd), getFree(a2sd));
        }
        File sdcard2 = findSdcard2();
        // The second card is listed only when StatFs reports a positive size, and its path is then
        // stored under a key of its own.
        if (sdcard2 != null && getTotal(sdcard2) > 0) {
            putStorage("sd card2", getTotal(sdcard2), getFree(sdcard2));
            bundle.putString("sd card2 path", sdcard2.getPath());
        }

        // CPU and memory go through the public refresh methods, so a caller can later update just
        // those keys without running a full collect.
        refreshCpuInfo();
        refreshMemoryInfo(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        bundle.putInt("Screen width", dm.widthPixels);
        bundle.putInt("Screen height", dm.heightPixels);
        // The diagonal in inches comes from pixels divided by the physical dpi on each axis. At
        // 1080x1920 with 440 dpi on both axes, hypot(2.45, 4.36) is about 5.0.
        double inches = Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
        bundle.putString("Screen size", String.format("%.1f\"", inches));
        bundle.putInt("Screen density", dm.densityDpi);
        int dpi = dm.densityDpi;
        // Each bucket takes densities up to its limit, so 213 dpi falls into hdpi and 400 dpi into
        // xxhdpi.
        bundle.putString("Screen density bucket", dpi <= 120 ? "ldpi" : dpi <= 160 ? "mdpi" : dpi <= 240 ? "hdpi"
                : dpi <= 320 ? "xhdpi" : dpi <= 480 ? "xxhdpi" : "xxxhdpi");
        bundle.putFloat("Xdpi", dm.xdpi);
        bundle.putFloat("Ydpi", dm.ydpi);

        collectNetwork();

        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The full sensor list is kept for getSensors; only its count goes into the Bundle, as a
        // string.
        sensors = sm.getSensorList(Sensor.TYPE_ALL);
        bundle.putString("Sensor", String.valueOf(sensors.size()));

        Configuration config = context.getResources().getConfiguration();
        // The configuration values are used directly as indexes into these label arrays.
        bundle.putString("Touch", new String[] { "undefined", "no touch", "stylus", "finger" }[config.touchscreen]);
        bundle.putString("Navigation",
                new String[] { "undefined", "none", "d-pad", "trackball", "wheel" }[config.navigation]);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        bundle.putString("OpenGLES version", am.getDeviceConfigurationInfo().getGlEsVersion());

        PackageManager pm = context.getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        if (features != null) {
            StringBuilder text = new StringBuilder();
            for (FeatureInfo feature : features) {
                // A feature with no name is the OpenGL ES entry, so its version is shown in place
                // of a name.
                text.append(feature.name != null ? feature.name : "OpenGL ES " + feature.getGlEsVersion()).append('\n');
            }
            // trim drops the trailing newline left by the last feature.
            bundle.putString("Features details", text.toString().trim());
        }

        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Camera camera = Camera.open();
            if (camera != null) {
                try {
                    Camera.Parameters params = camera.getParameters();
                    Camera.Size size = params.getPictureSize();
                    bundle.putString("camera picture size", size.width + "x" + size.height);
                    size = params.getPreviewSize();
                    bundle.putString("camera preview size", size.width + "x" + size.height);
                } finally {
                    // release sits in finally so the camera is freed even if reading its
                    // parameters throws.
                    camera.release();
                }
            }
        }
    }

    /**
     * Stores the localized free/total text only for a positive total, so a -1 from a failed StatFs
     * never reaches the Bundle.
     */
    private void putStorage(String key, long total, long free) {
        if (total > 0) {
            bundle.putString(key, context.getString(R.string.storage_free_total,
                    Formatter.formatFileSize(context, free), Formatter.formatFileSize(context, total)));
        }
    }

    /** A second, removable card: from SECONDARY_STORAGE, or an app folder on another volume. */
    private File findSdcard2() {
        // Candidate paths are checked in order: SECONDARY_STORAGE entries first, then the roots of
        // secondary app storage. The first existing directory that is not the primary card wins.
        List<String> paths = new ArrayList<String>();
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // SECONDARY_STORAGE can hold several paths separated by colons.
            paths.addAll(Arrays.asList(secondary.split(":")));
        }
        // getExternalFilesDirs exists only from API 19 on.
        if (Build.VERSION.SDK_INT >= 19) {
            File[] dirs = context.getExternalFilesDirs(null);
            // Index 0 is the primary storage, so the loop starts at 1. Null entries are volumes
            // that are not currently available.
            for (int i = 1; i < dirs.length; i++) {
                if (dirs[i] != null) {
                    String path = dirs[i].getPath();
                    int end = path.indexOf("/Android/data/");
                    // Cuts the path back to the volume root, so
                    // "/storage/card/Android/data/app/files" becomes "/storage/card".
                    paths.add(end > 0 ? path.substring(0, end) : path);
                }
            }
        }
        String primary = Environment.getExternalStorageDirectory().getPath();
        for (String path : paths) {
            File dir = new File(path);
            // Comparing against the primary path keeps the main card from being reported a second
            // time.
            if (dir.isDirectory() && !path.equals(primary)) {
                return dir;
            }
        }
        return null;
    }

    private void collectNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            bundle.putString("Network", context.getString(R.string.not_connected));
        } else {
            // Type and subtype are joined, as in "MOBILE LTE"; an empty subtype leaves just the
            // type.
            String type = info.getTypeName() != null ? info.getTypeName() : context.getString(R.string.unknown);
            if (!TextUtils.isEmpty(info.getSubtypeName())) {
                type += " " + info.getSubtypeName();
            }
            bundle.putString("Network", type);
            bundle.putString("Network type", type);
            if (info.getExtraInfo() != null) {
                bundle.putString("Extra Info", info.getExtraInfo());
            }
            bundle.putString("Roaming State", String.valueOf(info.isRoaming()));
        }
        try {
            // Every interface is walked, and each non-loopback IPv4 address overwrites the one
            // before, so the key ends up holding the last one enumerated.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        bundle.putString("Network address", address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getWifiState's value, 0 to 4, indexes the label array.
        bundle.putString("Wifi State",
                new String[] { "disabling", "disabled", "enabling", "enabled", "unknown" }[wm.getWifiState()]);
    }

    /** Updates the CPU row and its details in the same Bundle. */
    public void refreshCpuInfo() {
        String model = null;
        for (String line : readLines("/proc/cpuinfo")) {
            int colon = line.indexOf(':');
            String name = colon < 0 ? "" : line.substring(0, colon).trim();
            // Keeps the first line named Processor, model name or Hardware, whichever appears
            // first in the file. Lines without a colon get an empty name and never match.
            if (model == null && (name.equals("Processor") || name.equals("model name") || name.equals("Hardware"))) {
                model = line.substring(colon + 1).trim();
            }
        }
        if (model == null) {
            // With no such line, the ABI string is shown instead.
            model = Build.CPU_ABI;
        }
        bundle.putString("CPU", model);
        bundle.putString("Model", model);
        // Each sysfs value is a single line, so only the first line is used.
        List<String> cur = readLines(CPUFREQ + "scaling_cur_freq");
        if (!cur.isEmpty()) {
            bundle.putString("Current Frequency", mhz(cur.get(0)));
        }
        putRange("CPU Frequency Range", "cpuinfo_min_freq", "cpuinfo_max_freq");
        putRange("Scaling Range", "scaling_min_freq", "scaling_max_freq");
        List<String> governor = readLines(CPUFREQ + "scaling_governor");
        if (!governor.isEmpty()) {
            bundle.putString("Scaling Governor", governor.get(0).trim());
        }
    }

    /**
     * Stores the range only when both ends could be read: 300000 and 1512000 kHz become "300 MHz -
     * 1512 MHz".
     */
    private void putRange(String key, String minFile, String maxFile) {
        List<String> min = readLines(CPUFREQ + minFile);
        List<String> max = readLines(CPUFREQ + maxFile);
        if (!min.isEmpty() && !max.isEmpty()) {
            bundle.putString(key, mhz(min.get(0)) + " - " + mhz(max.get(0)));
        }
    }

    /** sysfs gives kHz. */
    private static String mhz(String khz) {
        // Integer division truncates, so 1512000 gives 1512 and 1500 gives 1.
        return Long.parseLong(khz.trim()) / 1000 + " MHz";
    }

    /** Updates the RAM row and its details in the same Bundle, from /proc/meminfo and the system. */
    public void refreshMemoryInfo(Context context) {
        Map<String, Long> mem = new HashMap<String, Long>();
        for (String line : readLines("/proc/meminfo")) {
            Matcher m = MEMINFO_LINE.matcher(line);
            if (m.find()) {
                // Values are converted from kB to bytes for Formatter, so 2048 becomes 2097152.
                mem.put(m.group(1), Long.parseLong(m.group(2)) * 1024);
            }
        }
        // Pairs of Bundle key and meminfo name. A name missing from the file is simply left out of
        // the Bundle.
        String[][] names = { { "Total", "MemTotal" }, { "Free", "MemFree" }, { "Buffers", "Buffers" },
                { "Cached", "Cached" }, { "Swap Total", "SwapTotal" }, { "Swap Free", "SwapFree" } };
        for (String[] name : names) {
            if (mem.containsKey(name[1])) {
                bundle.putString(name[0], Formatter.formatFileSize(context, mem.get(name[1])));
            }
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Idle is the system's available-memory figure rather than MemFree from the file, so the
        // Idle and Free values can differ.
        bundle.putString("Idle", Formatter.formatFileSize(context, info.availMem));
        bundle.putString("Threshold", Formatter.formatFileSize(context, info.threshold));
        // The RAM row pairs the system's available memory with MemTotal from the file, and is
        // skipped when that line was not found.
        if (mem.containsKey("MemTotal")) {
            bundle.putString("RAM memory", context.getString(R.string.storage_free_total,
                    Formatter.formatFileSize(context, info.availMem),
                    Formatter.formatFileSize(context, mem.get("MemTotal"))));
        }
    }

    /** The file's lines; none when it can't be read. */
    private static List<String> readLines(String path) {
        List<String> lines = new ArrayList<String>();
        try {
            // Once the file is opened, the inner finally closes it. A failure to open goes
            // straight to the catch with an empty list.
            BufferedReader reader = new BufferedReader(new FileReader(path), 1024);
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // absent on this device
        }
        // If reading fails partway through, the lines read before the failure are still returned.
        return lines;
    }
}

/*
 * Bound service whose binder is an IIsolatedService.Stub; every isMagiskPresent call runs isRooted
 * afresh, with nothing cached. isRooted checks three signs in order and returns at the first hit:
 * the build tags, the listed file paths, then the process's mount table.
 */
package lk.bhasha.helakuru.security;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The root check the payment screens bind to: answers whether the device shows signs of root or
 * Magisk (a test-keys build, an su binary on the usual paths, Magisk files or mounts).
 */
public class IsolatedService extends Service {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/data/adb/magisk", "/sbin/.magisk"};

    private final IIsolatedService.Stub binder = new IIsolatedService.Stub() {
        @Override
        public boolean isMagiskPresent() {
            return isRooted();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static boolean isRooted() {
        // Build.TAGS can be null, so it is checked before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/mounts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A match anywhere on the line counts, whether in the device, the mount point or
                // the options.
                if (line.contains("magisk")) return true;
            }
        } catch (IOException e) {
            // no mount table to read
        }
        // Also reached when the mount table could not be read, so an unreadable table counts as no
        // sign.
        return false;
    }
}

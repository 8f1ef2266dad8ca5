/*
 * Derives a per-installation device id and keeps it in files under the app's files directory.
 * getDeviceId caches the result of getInstallationId. On first use in a process, getInstallationId
 * reads any existing INSTALLATION file into preDeviceId. It creates NEWINSTALLATION once, filling
 * it with buildFallbackId's Android-ID-plus-MAC string or, failing that, a random UUID. Later
 * processes read that file back, so the id stays the same across restarts.
 */
package app.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceUtil {

    public static String cachedDeviceId;
    /**
     * Holds the content of the INSTALLATION file, or null when that file is absent, blank or reads
     * as "null".
     */
    public static String preDeviceId;
    public static String installationId;

    public DeviceUtil() {
    }

    public static String formatMacAddress(byte[] buffer) {
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < buffer.length; ++index) {
            int value = buffer[index];
            String hex;
            // Values from 0 to 15 get a leading "0"; 256 is added to negative bytes to undo sign
            // extension. For example, {0x0A, (byte) 0xFF} gives "0a" and "ff", which are joined as
            // "0a:ff".
            if (value < 0 || value >= 16) {
                if (value < 0) {
                    value += 256;
                }

                hex = Integer.toHexString(value);
            } else {
                hex = "0" + Integer.toHexString(value);
            }

            builder.append(hex);
            if (index != buffer.length - 1) {
                builder.append(":");
            }
        }

        return builder.toString();
    }

    public static String getDeviceId(Context context) {
        // This method is not synchronized itself, but getInstallationId is and returns one value
        // to every caller, so a race here only repeats the assignment.
        if (cachedDeviceId == null) {
            cachedDeviceId = getInstallationId(context);
        }

        return cachedDeviceId;
    }

    public static String buildFallbackId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            String ethMac = getEthMacAddress();
            String macId;
            // The eth0 MAC wins and is tagged "0"; the Wi-Fi MAC is used only when eth0 yields
            // nothing and is tagged "1", so the same MAC from the two sources gives different ids.
            if (!isNotBlank(ethMac)) {
                macId = getWifiMacAddress(context);
                if (isNotBlank(macId)) {
                    macId = macId + "1";
                }
            } else {
                macId = ethMac + "0";
            }

            if (isNotBlank(macId)) {
                macId = macId.replace(":", "");
            }

            // For example, android id "abc" with eth0 "0a:ff" gives "abc0aff0". Both parts blank,
            // or any exception, leads to null, and the caller then writes a UUID.
            if (isNotBlank(macId) || isNotBlank(androidId)) {
                return androidId + macId;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        return null;
    }

    public static synchronized String getInstallationId(Context context) {
        if (installationId == null) {
            File installationFile = new File(context.getFilesDir(), "INSTALLATION");
            File newInstallationFile = new File(context.getFilesDir(), "NEWINSTALLATION");

            try {
                // INSTALLATION is only read here, never written; its text feeds preDeviceId.
                if (installationFile.exists()) {
                    String temp = readFileText(installationFile);
                    if (!isNotBlank(temp)) {
                        temp = null;
                    }
                    preDeviceId = temp;
                }
                // NEWINSTALLATION is written once and read back on the first call of each process,
                // which keeps the id stable across restarts.
                if (!newInstallationFile.exists()) {
                    writeInstallationId(newInstallationFile, context);
                }

                installationId = readFileText(newInstallationFile);
            } catch (Exception error) {
                // Any I/O failure reaches getDeviceId and its callers as an unchecked
                // RuntimeException.
                throw new RuntimeException(error);
            }
        }
        return installationId;
    }

    public static String getEthMacAddress() {
        String value = null;
        try {
            Enumeration networkIterator = NetworkInterface.getNetworkInterfaces();
            while (networkIterator.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface)networkIterator.nextElement();
                String displayName = networkInterface.getDisplayName();
                // Only an interface whose display name is exactly "eth0" is used, and the first
                // match ends the search. Null is returned when there is no such interface or when
                // enumeration fails.
                if (displayName != null && displayName.equals("eth0")) {
                    value = formatMacAddress(networkInterface.getHardwareAddress());
                    if (value != null && value.startsWith("0:")) {
                        value = "0" + value;
                    }
                    break;
                }
            }
        } catch (SocketException error) {
            error.printStackTrace();
        }
        return value;
    }

    public static String getWifiMacAddress(Context context) {
        String address = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        // Logger.info writes only when logging is enabled.
        Logger.info("wifi mac : " + address);
        return address;
    }

    public static String readFileText(File file) throws IOException {
        RandomAccessFile bandom = new RandomAccessFile(file, "r");
        // Reads the whole file into one buffer and decodes it with the platform default charset,
        // the same charset id.getBytes() uses in writeInstallationId.
        byte[] buffer = new byte[(int) bandom.length()];
        bandom.readFully(buffer);
        bandom.close();
        return new String(buffer);
    }

    public static Boolean isNotBlank(String value) {
        // For example, null, "  " and " null " all give false, while "0" gives true.
        return value == null || "null".equals(value.trim()) || "".equals(value.trim()) ? false : true;
    }

    public static void writeInstallationId(File file, Context context) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        String id = buildFallbackId(context);
        // A null or empty id from buildFallbackId is replaced by a random UUID string.
        if (id == null || "".equals(id)) {
            id = UUID.randomUUID().toString();
        }

        outputStream.write(id.getBytes());
        outputStream.close();
    }
}

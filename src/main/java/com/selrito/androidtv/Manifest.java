/*
 * Permission name constants: three platform permissions and one JPush message permission prefixed
 * with the application package, so it is unique per installed flavor.
 */
package com.selrito.androidtv;

public final class Manifest {
  public static final class permission {
    public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
    public static final String JPUSH_MESSAGE = "com.syvivel.leisureTime.permission.JPUSH_MESSAGE";
    public static final String READ_LOGS = "android.permission.READ_LOGS";
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
  }
}

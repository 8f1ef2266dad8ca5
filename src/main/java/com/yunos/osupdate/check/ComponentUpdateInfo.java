/*
 * Holds the details of one component update (identity, package, version code and text, download
 * location, descriptive text and size) so they can cross process boundaries through an Android
 * Parcel. writeToParcel flattens ten fields in a fixed order. The CREATOR rebuilds an instance by
 * calling the no-argument constructor and then readFromParcel, which must read the same fields in
 * the same order. UpdateInfo carries a list of these through its own parcel methods.
 */
package com.yunos.osupdate.check;

import android.os.Parcel;
import android.os.Parcelable;

public class ComponentUpdateInfo implements Parcelable {
    private String id;
    private String name;
    private String packageName;
    private int versionCode;
    private String version;
    private String osVersionDepend;
    private String actionUser;
    private String actionMethod;
    private String downloadUrl;
    private String updateInfoText;
    private int fileSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOsVersionDepend() {
        return osVersionDepend;
    }

    public void setOsVersionDepend(String osVersionDepend) {
        this.osVersionDepend = osVersionDepend;
    }

    public String getActionUser() {
        return actionUser;
    }

    public void setActionUser(String actionUser) {
        this.actionUser = actionUser;
    }

    public String getActionMethod() {
        return actionMethod;
    }

    public void setActionMethod(String actionMethod) {
        this.actionMethod = actionMethod;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateInfoText() {
        return updateInfoText;
    }

    public void setUpdateInfoText(String updateInfoText) {
        this.updateInfoText = updateInfoText;
    }

    /**
     * Returns 0 because the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings and the single int in a fixed sequence and ignores flags. Any field added
     * here must be read back at the same position in readFromParcel, or every later read lands on
     * the wrong value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(packageName);
        out.writeInt(versionCode);
        out.writeString(version);
        out.writeString(osVersionDepend);
        out.writeString(actionUser);
        out.writeString(actionMethod);
        out.writeString(downloadUrl);
        out.writeString(updateInfoText);
    }

    /**
     * Reads three strings, one int and then six strings, exactly mirroring writeToParcel; a string
     * written as null comes back as null.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        version = in.readString();
        osVersionDepend = in.readString();
        actionUser = in.readString();
        actionMethod = in.readString();
        downloadUrl = in.readString();
        updateInfoText = in.readString();
    }

    /**
     * Parcel.readTypedList in UpdateInfo uses this creator to rebuild each element of its
     * component list.
     */
    public static final Parcelable.Creator<ComponentUpdateInfo> CREATOR
    = new Parcelable.Creator<ComponentUpdateInfo>() {
        public ComponentUpdateInfo createFromParcel(Parcel in) {
            ComponentUpdateInfo componentUpdateInfo = new ComponentUpdateInfo();
            componentUpdateInfo.readFromParcel(in);
            return componentUpdateInfo;
        }

        // Returns an array of nulls of the requested size, for the framework to fill.
        public ComponentUpdateInfo[] newArray(int size) {
            return new ComponentUpdateInfo[size];
        }
    };

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }



}

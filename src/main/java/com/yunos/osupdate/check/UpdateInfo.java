/*
 * Describes the result of an update check: whether an update exists, its type, version, download
 * and chunk details, whether a reboot is needed, and a list of ComponentUpdateInfo entries for
 * individual components. It is Parcelable so it can pass between processes. writeToParcel and
 * readFromParcel share one field order, with the component list last, and each element goes
 * through ComponentUpdateInfo's own parcel methods. The CREATOR builds an empty instance and fills
 * it through readFromParcel.
 */
package com.yunos.osupdate.check;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfo implements Parcelable {
    private boolean hasUpdate = false;
    private byte updateType = 0;
    private String updateVersion;
    private String downloadUrl;
    private String updateInfoText;
    private int splitNum; // 分块数目
    private String cdn; // cdn地址

    private String packageName;

    private boolean needReboot = false; // 是否需要重启

    /**
     * Starts empty rather than null, so addComponentUpdateInfo can append at once and
     * readFromParcel has a list to fill.
     */
    private List<ComponentUpdateInfo> componentUpdateInfos = new ArrayList<ComponentUpdateInfo>();

    public UpdateInfo() {
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public byte getUpdateType() {
        return updateType;
    }

    public void setUpdateType(byte updateType) {
        this.updateType = updateType;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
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

    public int getSplitNum() {
        return splitNum;
    }

    public void setSplitNum(int splitNum) {
        this.splitNum = splitNum;
    }

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isNeedReboot() {
        return needReboot;
    }

    public void setNeedReboot(boolean needReboot) {
        this.needReboot = needReboot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is encoded as one byte, 1 for true and 0 for false. The component list goes
     * last, after all the fixed-size and string fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        byte b = (byte) (hasUpdate ? 1 : 0);
        out.writeByte(b);
        out.writeByte(updateType);
        out.writeString(updateVersion);
        out.writeString(downloadUrl);
        out.writeString(updateInfoText);
        out.writeInt(splitNum);
        out.writeString(cdn);
        out.writeString(packageName);
        b = (byte) (needReboot ? 1 : 0);
        out.writeByte(b);
        out.writeTypedList(componentUpdateInfos);

    }

    /**
     * A flag byte becomes true only when it equals 1, so 0 or any other value reads as false. The
     * read order must match writeToParcel exactly.
     */
    public void readFromParcel(Parcel in) {
        byte b = in.readByte();
        hasUpdate = (b == (byte) 1);
        updateType = in.readByte();
        updateVersion = in.readString();
        downloadUrl = in.readString();
        updateInfoText = in.readString();
        splitNum = in.readInt();
        cdn = in.readString();
        packageName = in.readString();
        b = in.readByte();
        needReboot = (b == (byte) 1);
        // Fills componentUpdateInfos from the parcel and uses ComponentUpdateInfo.CREATOR to build
        // each element.
        in.readTypedList(componentUpdateInfos, ComponentUpdateInfo.CREATOR);
    }

    public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
        public UpdateInfo createFromParcel(Parcel in) {
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.readFromParcel(in);
            return updateInfo;
        }

        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public void addComponentUpdateInfo(ComponentUpdateInfo componentUpdateInfo){
        componentUpdateInfos.add(componentUpdateInfo);
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it changes this object.
     */
    public List<ComponentUpdateInfo> getComponentUpdateInfos() {
        return componentUpdateInfos;
    }

    /**
     * Stores the given reference without copying it, so later changes to the caller's list show up
     * here.
     */
    public void setComponentUpdateInfos(List<ComponentUpdateInfo> componentUpdateInfos) {
        this.componentUpdateInfos = componentUpdateInfos;
    }
}

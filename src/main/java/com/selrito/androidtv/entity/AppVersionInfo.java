/*
 * Holds one app-update record that the static paserjson factory reads from a JSON object: a
 * version number, an APK URL, a note and a force flag. The factory fills these through the
 * setters. updateToMain is changed only through its own setter, so a freshly parsed object reports
 * it as false.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.util.JsonData;

import org.json.JSONObject;

/**
 * 版本信息实体类
 * 
 */
public class AppVersionInfo {
	// 版本号
	private int versionNumber;
	// APK更新地址
	private String url;
	// 备注
	private String comment;
	// 是否强制升级
	private boolean isForce;
	// 是否更新到MainApp
	private boolean updateToMain;

	/**
	 * A new object is built and returned even when reading fails. The exception is printed and any
	 * fields set before it keep their values, so the caller gets a non-null object, possibly only
	 * partly filled.
	 */
	public static AppVersionInfo paserjson(JSONObject jsonData) {
		AppVersionInfo appVersionInfo = new AppVersionInfo();
		try {
			appVersionInfo.setVersionNumber(JsonData.getInt(jsonData, "version_number", 0));
			appVersionInfo.setUrl(JsonData.getString(jsonData, "url", null));
			appVersionInfo.setForce(JsonData.getBoolean(jsonData, "is_force", false));
			String comment = JsonData.getString(jsonData, "comment", null);
			// Only a non-blank note is rewritten, with each <br> turned into a line break, so
			// "a<br>b" is stored as a, a newline, then b. A null or blank note is stored as it was
			// read.
			if (comment != null && comment.trim().length() > 0) {
				comment = comment.replace("<br>", "\n");
			}
			appVersionInfo.setComment(comment);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersionInfo;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}

	public boolean isUpdateToMain() {
		return updateToMain;
	}

	public void setUpdateToMain(boolean updateToMain) {
		this.updateToMain = updateToMain;
	}
}

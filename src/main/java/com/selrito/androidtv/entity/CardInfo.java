/*
 * Plain holder for one redemption code: its image, the code text, the expiry time as a string, the
 * gift name, and the used and expired flags. CardListInfo fills every field while parsing and
 * works out isOverTime by comparing timeFinish with today. This class keeps no rule linking the
 * fields.
 */
package com.selrito.androidtv.entity;

/**
 * 兑换码信息实体类
 * 
 */
public class CardInfo {
	// 图片
	private String image;
	// 兑换码
	private String verifyCode;
	// 是否过期
	private boolean isOverTime;
	// 是否已兑换
	private boolean isUsed;
	// 兑换码过期时间
	private String timeFinish;
	// 可兑换商品名称
	private String giftName;

	public boolean isOverTime() {
		return isOverTime;
	}

	public void setOverTime(boolean isOverTime) {
		this.isOverTime = isOverTime;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public boolean isUsed() {
		return isUsed;
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}

	public String getTimeFinish() {
		return timeFinish;
	}

	public void setTimeFinish(String timeFinish) {
		this.timeFinish = timeFinish;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}

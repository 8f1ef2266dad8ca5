/*
 * Fixed table of distribution channels, each carrying a numeric id, a channel name, the PayChannel
 * used for payment, an optional statistics class name and five display flags. Values are set once
 * through the constructor and only read back through getters. Most entries compute showShop at
 * class load from whether the device runs API 23 or later; two entries fix it instead.
 */
package com.selrito.baselib;

import android.os.Build;

import app.channel.PayChannel;

/**
 * OTHER and DANGBEI share id 1013, so an id alone does not single out one constant.
 */
public enum Channel {
	TEST(11111, "test", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	DEFAULT(1999, "tongyong", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	ALIYUNOS(1001, "aliyunos", PayChannel.ALIYUNOS, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	SELNOLIX(1002, "KangJiaTV", PayChannel.SELNOLIX, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	CHUANGWEI(1003, "ChuangWei", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	/**
	 * The only entry with a statistics class name; every other entry passes null.
	 */
	XIAOMI(1004, "xiaomi", PayChannel.XIAOMI, "com.selrito.xiaomichannel.XiaomiDataStatistics", Build.VERSION.SDK_INT >= 23, true, false, false, false),
	/**
	 * The only entry with hideAppUpdate set, and showShop is true here on every API level;
	 * hidePhoneLcn is set as well.
	 */
	LETV(1005, "letv", PayChannel.LETV, (String)null, true, false, true, false, true),
	HUAWEI(1006, "huawei", PayChannel.HUAWEI, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	COOCAA(1007, "kukai", PayChannel.COOCAA, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	GUOWANGTONG(1008, "guowangtong", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	/**
	 * hidePhoneLcn is set here too.
	 */
	HUAN(1009, "huanwang", PayChannel.HUAN, (String)null, Build.VERSION.SDK_INT >= 23, false, true, false, false),
	TCL(1011, "TCL", PayChannel.TCL, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	HISENSE(1012, "hisense", PayChannel.HISENSE, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	DANGBEI(1013, "dangbei", PayChannel.DANGBEI, (String)null, Build.VERSION.SDK_INT >= 23, true, false, false, false),
	WEIJING(1014, "weijing", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	KANSHANG(1015, "kanshang", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	PPTV(1016, "pptv", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	TELECOM(1017, "dianxin", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	DOMY(1018, "domy", PayChannel.DOMY, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	AL_DANGBEI(1019, "yunos-dangbei", PayChannel.DANGBEI, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	PHILIP(1020, "philip", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	SHARP(1023, "xiapu", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	LENOVO(1024, "Lenovo", PayChannel.LENOVO, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	SONY(1026, "Sony", PayChannel.DANGBEI, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	JIMI(1029, "jimi", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	JIANGUO(1030, "jianguo", PayChannel.DANGBEI, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	OBRILOR(1031, "fengxing", PayChannel.OBRILOR, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	DB_PPTV(1032, "DB_PPTV", PayChannel.DANGBEI, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	BST(1033, "BesTv", PayChannel.BST, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	/**
	 * showShop is false here on every API level.
	 */
	OPPO(1034, "oppo", PayChannel.COMMON, (String)null, false, true, false, false, false),
	/**
	 * The only entry with hidePerson set.
	 */
	TIANWEI_XIAODU(1302, "tianwei-xiaodu", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, true, false),
	DB_samsumg(1037, "DB_samsumg", PayChannel.DANGBEI, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	DB_JIMI_Projector(1038, "jimi_Projector", PayChannel.COMMON, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false),
	/**
	 * Copies DEFAULT's name and pay method, which works because DEFAULT is declared, and therefore
	 * built, earlier in the list.
	 */
	OTHER(1013, DEFAULT.channelName, DEFAULT.payMethod, (String)null, Build.VERSION.SDK_INT >= 23, false, false, false, false);

	private final int id;
	private final String channelName;
	private final PayChannel payMethod;
	/**
	 * Fully qualified class name held as a string, or null; nothing here loads it.
	 */
	private final String statisticsClass;
	/**
	 * Computed once when the enum class initializes, so it reflects the running device's API level
	 * for the whole process.
	 */
	private final boolean showShop;
	/**
	 * True for three entries only.
	 */
	private final boolean showAgreement;
	private final boolean hidePhoneLcn;
	private final boolean hidePerson;
	private final boolean hideAppUpdate;

	public final int getId() {
		return this.id;
	}

	public final String getChannelName() {
		return this.channelName;
	}

	/**
	 * Many constants share a PayChannel, COMMON and DANGBEI in particular, so this does not
	 * identify a channel.
	 */
	public final PayChannel getPayMethod() {
		return this.payMethod;
	}

	public final String getStatisticsClass() {
		return this.statisticsClass;
	}

	public final boolean getShowShop() {
		return this.showShop;
	}

	public final boolean getShowAgreement() {
		return this.showAgreement;
	}

	public final boolean getHidePhoneLcn() {
		return this.hidePhoneLcn;
	}

	public final boolean getHidePerson() {
		return this.hidePerson;
	}

	public final boolean getHideAppUpdate() {
		return this.hideAppUpdate;
	}


	Channel(int id, String channelName, PayChannel payMethod, String statisticsClass, boolean showShop, boolean showAgreement, boolean hidePhoneLcn, boolean hidePerson, boolean hideAppUpdate) {
		this.id = id;
		this.channelName = channelName;
		this.payMethod = payMethod;
		this.statisticsClass = statisticsClass;
		this.showShop = showShop;
		this.showAgreement = showAgreement;
		this.hidePhoneLcn = hidePhoneLcn;
		this.hidePerson = hidePerson;
		this.hideAppUpdate = hideAppUpdate;
	}
}

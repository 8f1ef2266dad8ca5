/*
 * Lists the payment channels, each with a numeric code, a key, an init flag, an implementing class
 * name and an enabled flag. Entries built through the masked constructor get default values for
 * the arguments whose bits are set, so the stored values can differ from the literals written in
 * the entry.
 */
package app.channel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum PayChannel {
	
	/**
	 * Mask 14 = 2|4|8 gives key "", needsInit false and className null; bit 16 is clear, so
	 * enabled stays false.
	 */
	COMMON(-1, null, false, null, false, 14, null),
	/**
	 * Mask 16 only forces enabled to true; the key, needsInit and className keep the given
	 * literals.
	 */
	ALIYUNOS(3, "ali_pay", true, "com.selrito.channel.ali.AliTvPay", false, 16, null),
	/**
	 * Entries using the five-argument constructor keep every literal, so COOCAA, XIAOMI, DANGBEI,
	 * OBRILOR and HUAN stay disabled.
	 */
	COOCAA(4, "coocaa_pay", false, "com.selrito.coocaachannel.CoocaaPay", false),
	SELNOLIX(5, "selnolix_pay", false, "com.selrito.konkachannel.SelnolixPay", false, 16, null),
	LETV(6, "letv_pay", true, "com.selrito.letvchannel.LetvPay", false, 16, null),
	XIAOMI(7, "xiaomi_pay", false, "com.selrito.xiaomichannel.XiaomiPay", false),
	HISENSE(8, "hisense_pay", false, "com.example.hisensechannel.HisensePay", false, 16, null),
	TCL(11, "tcl_pay", false, "com.selrito.tclchannel.TCLPay", false, 16, null),
	/**
	 * Mask 20 = 16|4 sets enabled to true and needsInit to false.
	 */
	DOMY(12, "domy_pay", false, "com.selrito.domychannel.DomyPay", false, 20, null),
	DANGBEI(13, "dangbei_pay", true, "com.selrito.dangbeichannel.DangBeiPay", false),
	/**
	 * Mask 30 = 2|4|8|16 gives key "", needsInit false, className null and enabled true.
	 */
	LENOVO(14, null, false, null, false, 30, null),
	OBRILOR(16, "fun_pay", false, "com.selrito.funchannel.FunPay", false),
	BST(19, null, false, null, false, 30, null),
	HUAN(20, "huan_pay", false, "com.selrito.huanwangchannel.HuanPay", false),
	HUAWEI(21, null, false, null, false, 30, null),
	;
	public static final PayChannel[] allChannels() {
		// Builds a new array on each call, in declaration order. Codes skip values such as 9 and
		// 10, so an array index is not a channel code.
		return new PayChannel[] {
			COMMON,
			ALIYUNOS,
			COOCAA,
			SELNOLIX,
			LETV,
			XIAOMI,
			HISENSE,
			TCL,
			DOMY,
			DANGBEI,
			LENOVO,
			OBRILOR,
			BST,
			HUAN,
			HUAWEI,
		};
	}
			
	public final int code;
	public final String key;
	public final boolean needsInit;
	public final String className;
	public final boolean enabled;
	
	PayChannel(int code, String key, boolean needsInit, String className, boolean enabled) {
		this.code = code;
		this.key = key;
		this.needsInit = needsInit;
		this.className = className;
		this.enabled = enabled;
	}
	
	// Each set bit in defaultsMask replaces the matching argument with its default value
	PayChannel(int code, String key, boolean needsInit, String className, boolean enabled, int defaultsMask, DefaultConstructorMarker marker) {
		this(code, (defaultsMask & 2) != 0 ? "" : key, (defaultsMask & 4) != 0 ? false : needsInit, (defaultsMask & 8) != 0 ? null : className, (defaultsMask & 16) != 0 ? true : enabled);
	}
	
	public final String getClassName() {
		return className;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final boolean isNeedsInit() {
		return needsInit;
	}
}

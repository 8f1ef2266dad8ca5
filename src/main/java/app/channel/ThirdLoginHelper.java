/*
 * Chooses a third-party login provider from the configured channel. Only the ALIYUNOS channel does
 * any work: it reads another installed app's version code and logs it. provider is never assigned,
 * so loginByChannel returns null for every channel.
 */
package app.channel;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.selrito.baselib.Channel;

import app.common.Logger;
import kotlin.jvm.internal.Intrinsics;
import l4.LoginProvider;
import kotlin.text.StringsKt;

public final class ThirdLoginHelper {
	public static final String TAG;
	public static final ThirdLoginHelper instance = new ThirdLoginHelper();
	public static String cachedName;
	
	static {
		TAG = "ThirdLoginUtil";
	}
	
	
	public final String getCachedName() {
		return cachedName;
	}
	
	
	public final LoginProvider loginByChannel(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		LoginProvider provider = null;
		Channel channelType = ChannelConfig.INSTANCE.getChannel();
		// Any channel other than ALIYUNOS takes the default branch and does nothing.
		switch (channelType) {
			case ALIYUNOS:
				String MODEL = Build.MODEL;
				Intrinsics.checkNotNullExpressionValue(MODEL, "MODEL");
				StringsKt.equals(MODEL, "Magicbox2", true);
				int versionCode = AppUtils.getAppVersionCode("com.youku.taitan.tv");
				Logger.infoWithTag(TAG, "loginByChannel versionCode=" + versionCode);
				break;
			default:
				break;
		}
			
		return provider;
	}
}

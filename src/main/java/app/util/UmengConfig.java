/*
 * Supplies the push service app key and message secret, each read from a fixed string resource.
 * getPushAppKey and getPushSecret pick the alternate resource pair when ChannelConfig reports
 * Channel.OPPO and the default pair otherwise. Callers use the shared instance; the provider holds
 * no state, so resources are read again on every call.
 */
package app.util;

import android.content.Context;

import com.selrito.baselib.Channel;
import com.syvivel.leisureTime.R;

import app.channel.ChannelConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * <pre>
 *     desc   : 友盟平台 AppKey
 * </pre>
 */
public final class UmengConfig {

    public static final class UmengKeyProvider {
        public UmengKeyProvider() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one
         * and is the one the shared instance uses.
         */
        public UmengKeyProvider(DefaultConstructorMarker marker) {
            this();
        }

        public final String getUmengAppKey(Context context) {
            int resId = R.string.umeng_appkey_7;
            // getString throws Resources.NotFoundException if the id is missing; this holds for
            // all four resource getters, none of which checks context for null.
            String string = context.getResources().getString(resId);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getString(resId)");
            return string;
        }

        public final String getUmengMessageSecret(Context context) {
            int resId = R.string.umeng_message_secret_7;
            String string = context.getResources().getString(resId);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getString(resId)");
            return string;
        }

        public final String getUmengOppoAppKey(Context context) {
            int resId = R.string.umeng_oppo_appkey_7;
            String string = context.getResources().getString(resId);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getString(resId)");
            return string;
        }

        public final String getUmengOppoMessageSecret(Context context) {
            int resId = R.string.umeng_oppo_message_secret_7;
            String string = context.getResources().getString(resId);
            Intrinsics.checkNotNullExpressionValue(string, "context.resources.getString(resId)");
            return string;
        }

        public final String getPushSecret(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Only the exact Channel.OPPO value switches to the alternate secret; every other
            // channel gets the default one.
            return ChannelConfig.INSTANCE.getChannel() == Channel.OPPO
                    ? this.getUmengOppoMessageSecret(context)
                    : this.getUmengMessageSecret(context);
        }

        public final String getPushAppKey(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return ChannelConfig.INSTANCE.getChannel() == Channel.OPPO
                    ? this.getUmengOppoAppKey(context)
                    : this.getUmengAppKey(context);
        }
    }

    public static final UmengKeyProvider instance = new UmengKeyProvider(null);
}

/*
 * Same mapping as MaskStarMapper, where any index becomes "*"; TextFormatter uses this copy for
 * the random mask on short strings, and the boxed overload needs a Number argument.
 */
package app.util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class MaskStarMapperAlt extends Lambda implements Function1 {
    public static final MaskStarMapperAlt instance = new MaskStarMapperAlt();

    public MaskStarMapperAlt() {
        super(1);
    }

    public final CharSequence invoke(int i) {
        return "*";
    }

    @Override
    public Object invoke(Object o) {
        return invoke(((Number) o).intValue());
    }
}

/*
 * Function object that ignores its index argument and returns "*" for every element; TextFormatter
 * passes it to joinToString to build the run of masking stars.
 */
package app.util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class MaskStarMapper extends Lambda implements Function1 {
    public static final MaskStarMapper instance = new MaskStarMapper();

    public MaskStarMapper() {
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

/*
 * A stateless helper reached through its shared instance; its one method has no side effects.
 */
package app.util;

/**
 * <pre>
 *     desc   : 栏目id处理
 * </pre>
 */
public final class ColumnUtil {
    /**
     * Shared stateless instance.
     */
    public static final ColumnUtil instance = new ColumnUtil();

    /**
     * The column a programme is shown under: its own column id when it has one, otherwise the
     * first id of columnIds, a ';'-separated list of every column it stands in (e.g. "12;40"
     * gives "12"). Null when both are empty.
     */
    public final String resolveColumnId(String columnId, String columnIds) {
        if (columnId != null && columnId.length() != 0) {
            return columnId;
        }
        if (columnIds == null || columnIds.length() == 0) {
            return null;
        }
        // split keeps the text before the first ';', so ";40" gives an empty string rather than
        // "40", and "12" with no separator gives "12".
        return columnIds.split(";")[0];
    }
}

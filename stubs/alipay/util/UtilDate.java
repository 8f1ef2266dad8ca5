// Stand-in for the Alipay merchant demo library's alipay.util.UtilDate (Alipay's own code, not in the
// tree): the request timestamp.
package alipay.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 */
public class UtilDate {

    /** 年-月-日 时:分:秒 */
    public static final String simple = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getDateFormatter() {
        return new SimpleDateFormat(simple).format(new Date());
    }
}

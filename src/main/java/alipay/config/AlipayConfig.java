package alipay.config;

import com.cynovia.alipay.Config;

/**
 * 支付宝接口配置
 */
public class AlipayConfig {
    // 合作身份者ID：与 com.cynovia.alipay.Config 同一个
    public static String partner = Config.getPartner();
    // 字符编码格式
    public static String input_charset = "utf-8";
}

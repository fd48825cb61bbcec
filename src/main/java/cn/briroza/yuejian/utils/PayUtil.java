/*
 * Pulls the out_trade_no value out of an ampersand-separated order string, with quotes stripped.
 * For example, a="1"&out_trade_no="123"&b="2" yields 123. Input that StringUtil.isNullOrEmpty
 * rejects yields an empty string.
 */
package cn.briroza.yuejian.utils;

public class PayUtil {

    public static String getAliPayOrderId(String orderInfo) {
        String orderId_tmp = "";
        if (!StringUtil.isNullOrEmpty(orderInfo)) {
            String[] strs = orderInfo.split("&");
            // Every segment containing out_trade_no overwrites the result, so the last matching
            // segment wins.
            for (String str : strs) {
                if (str.indexOf("out_trade_no") != -1) {
                    orderId_tmp = str.replace("out_trade_no=", "");
                    orderId_tmp = orderId_tmp.replace("\"", "");
                }
            }
        }
        return orderId_tmp;
    }
}

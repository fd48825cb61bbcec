/*
 * Prepay reply holding the app id, partner id, prepay id, nonce, timestamp and sign to hand to a
 * payment SDK, plus the server's orderId. Every field is a read-only String, the timestamp
 * included.
 */
package cn.briroza.yuejian.logic.model;

public class WXPay extends BasicModel {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String orderId;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderId() {
        return orderId;
    }
}

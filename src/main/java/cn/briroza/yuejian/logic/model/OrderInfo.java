/*
 * Order reply holding the order id, its user's uid and the pay status, all read-only.
 */
package cn.briroza.yuejian.logic.model;

public class OrderInfo extends BasicModel {
    private String orderId;
    private long uid;
    /**
     * 0 unpaid, 1 paid
     */
    private int payStatus;

    public String getOrderId() {
        return orderId;
    }

    public long getUid() {
        return uid;
    }

    public int getPayStatus() {
        return payStatus;
    }
}

/*
 * One gift with id, diamond price and icon; Serializable, so it can travel in an Intent or Bundle.
 */
package cn.briroza.yuejian.logic.bean.gift;

import java.io.Serializable;

public class Gift implements Serializable {
    private int giftId;
    // 价格（钻石）
    private int price;
    private String icon;

    public int getGiftId() {
        return giftId;
    }

    public int getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }
}

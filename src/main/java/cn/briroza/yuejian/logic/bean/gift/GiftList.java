/*
 * Reply wrapping the gift list in data, beside the shared status and message.
 */
package cn.briroza.yuejian.logic.bean.gift;

import cn.briroza.yuejian.logic.model.BasicModel;

import java.util.List;

public class GiftList extends BasicModel {
    private List<Gift> data;

    public List<Gift> getData() {
        return data;
    }
}

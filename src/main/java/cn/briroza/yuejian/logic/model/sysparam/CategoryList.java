/*
 * Reply listing the system-parameter groups in data, with status and message.
 */
package cn.briroza.yuejian.logic.model.sysparam;

import cn.briroza.yuejian.logic.model.BasicModel;

import java.util.List;

public class CategoryList extends BasicModel {
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }
}

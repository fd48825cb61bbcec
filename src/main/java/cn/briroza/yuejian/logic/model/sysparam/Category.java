/*
 * A named group of system parameters: category is its label and params its entries.
 */
package cn.briroza.yuejian.logic.model.sysparam;

import java.util.List;

public class Category {
    private String category;
    private List<SysParam> params;

    public String getCategory() {
        return category;
    }

    public List<SysParam> getParams() {
        return params;
    }
}

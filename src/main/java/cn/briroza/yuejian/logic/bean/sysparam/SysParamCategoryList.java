/*
 * Response model extending BasicModel whose data field holds a list of SysParamCategory entries,
 * exposed through a getter and setter.
 */
package cn.briroza.yuejian.logic.bean.sysparam;

import cn.briroza.yuejian.logic.model.BasicModel;

import java.util.List;

public class SysParamCategoryList extends BasicModel {
    private List<SysParamCategory> data;

    public List<SysParamCategory> getData() {
        return data;
    }

    public void setData(List<SysParamCategory> data) {
        this.data = data;
    }
}

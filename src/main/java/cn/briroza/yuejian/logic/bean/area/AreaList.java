/*
 * Response model extending BasicModel whose data payload is a list of Meet items, read and written
 * through plain accessors.
 */
package cn.briroza.yuejian.logic.bean.area;

import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.model.BasicModel;

import java.util.List;

public class AreaList extends BasicModel {
    private List<Meet> data;

    public List<Meet> getData() {
        return data;
    }

    public void setData(List<Meet> data) {
        this.data = data;
    }
}

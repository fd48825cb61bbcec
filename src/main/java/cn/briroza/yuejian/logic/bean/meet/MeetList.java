/*
 * Response model extending BasicModel that carries a list of Meet entries in the field named list.
 */
package cn.briroza.yuejian.logic.bean.meet;

import cn.briroza.yuejian.logic.model.BasicModel;

import java.util.List;

public class MeetList extends BasicModel {
    private List<Meet> list;

    public List<Meet> getList() {
        return list;
    }

    public void setList(List<Meet> list) {
        this.list = list;
    }
}

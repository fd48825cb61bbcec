/*
 * Response model extending BasicModel with a collect flag and an integer count, both plain fields
 * without validation that default to false and 0.
 */
package cn.briroza.yuejian.logic.bean.meetcollect;

import cn.briroza.yuejian.logic.model.BasicModel;

public class MeetCollect extends BasicModel {
    private boolean collect;
    private int count;

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}

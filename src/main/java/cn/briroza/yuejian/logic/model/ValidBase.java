/*
 * Reply whose payload is one boolean, false until set.
 */
package cn.briroza.yuejian.logic.model;

public class ValidBase extends BasicModel {
    private boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}

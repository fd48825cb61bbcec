/*
 * Reply whose payload is a single string in data.
 */
package cn.briroza.yuejian.logic.model;

public class StringBase extends BasicModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

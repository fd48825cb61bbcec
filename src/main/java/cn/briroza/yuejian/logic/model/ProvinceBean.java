/*
 * Option value built once: the constructor sets all four fields, none has a setter, and only name
 * can be read back.
 */
package cn.briroza.yuejian.logic.model;

/**
 * One option of the picker; the picker shows toString().
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

package cn.briroza.yuejian.logic.bean.category;

import java.util.List;

/**
 * A meet category; the first level holds its second-level categories in items.
 */
public class Category {
    private long id;
    private String name;
    private List<Category> items;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Category> getItems() {
        return items;
    }
}

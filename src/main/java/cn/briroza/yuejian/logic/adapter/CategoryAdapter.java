/*
 * Adapts a CategoryList to an ExpandableListView: each entry of its data is a group, and that
 * entry's items are the group's children. The counts and the get methods all go through the
 * private groups and children helpers, and the get methods index those lists directly. Every row,
 * group or child, is a single TextView built in code by rowView. It reuses a recycled TextView but
 * resets its size, gravity, padding, text size, colour and background each time, so a reused row
 * never keeps the look of the other level.
 */
package cn.briroza.yuejian.logic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.briroza.yuejian.logic.bean.category.Category;
import cn.briroza.yuejian.logic.bean.category.CategoryList;

import java.util.List;

/**
 * 分类弹窗的两级列表：一级分类为组，其 items 为子项。列表为 null 时没有组。
 */
public class CategoryAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final CategoryList mCategoryList;

    public CategoryAdapter(Context context, CategoryList categoryList) {
        mContext = context;
        mCategoryList = categoryList;
    }

    private List<Category> groups() {
        return mCategoryList == null ? null : mCategoryList.getData();
    }

    private List<Category> children(int groupPosition) {
        return getGroup(groupPosition).getItems();
    }

    @Override
    public int getGroupCount() {
        // groups() is read twice here, and both reads return the same field, so the null check
        // covers the size call.
        return groups() == null ? 0 : groups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Category> items = children(groupPosition);
        // A group whose items list is null shows with no children instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return groups().get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from each category's own id, but hasStableIds reports false, so the list does
        // not treat them as fixed across data changes.
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Groups use a 15dp inset and 16sp dark text, while children use a 35dp inset and 14sp
        // lighter text, so the indent marks the level.
        TextView tv = rowView(convertView, 15, 16, Color.parseColor("#333333"));
        tv.setText(getGroup(groupPosition).getName());
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = rowView(convertView, 35, 14, Color.parseColor("#666666"));
        tv.setText(getChild(groupPosition, childPosition).getName());
        return tv;
    }

    /**
     * 代码构建的一行文字，leftDip 为左缩进。
     */
    private TextView rowView(View convertView, int leftDip, int textSp, int color) {
        // Only a recycled TextView is reused; any other view, or null, gets a new one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        // The 44dp row height is scaled by density and truncated by the cast, e.g. 44 * 1.5 =
        // 66px. AbsListView params are used because the row sits directly in the list.
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * density)));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // The right padding is 15dp for both levels; only the left inset differs.
        tv.setPadding((int) (leftDip * density), 0, (int) (15 * density), 0);
        tv.setTextSize(textSp);
        tv.setTextColor(color);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child clicks reach the list's child-click listener.
        return true;
    }
}

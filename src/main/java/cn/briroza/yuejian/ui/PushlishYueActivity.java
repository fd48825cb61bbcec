/*
 * Publishes a meeting. The form collects a two-level category, place, time, payment mode, target,
 * text and two check boxes, builds a Meet and sends it through MeetService.save; the screen closes
 * when the reply status is "success". initView starts the category download. Its callback stores
 * the list in mCategorys and, once the popup's ExpandableListView exists, rebinds a fresh adapter
 * to it. A child click in that popup writes both levels' ids and names into the fields that the
 * publish click later reads. The address dialog and the time picker only fill text views, which
 * the publish click reads at send time.
 */
package cn.briroza.yuejian.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.common.http.HttpStatus;
import cn.briroza.yuejian.framework.base.BasicActivity;
import cn.briroza.yuejian.framework.base.BasicDialog;
import cn.briroza.yuejian.logic.BasicLogic;
import cn.briroza.yuejian.logic.adapter.CategoryAdapter;
import cn.briroza.yuejian.logic.api.CategoryService;
import cn.briroza.yuejian.logic.api.MeetService;
import cn.briroza.yuejian.logic.bean.category.CategoryList;
import cn.briroza.yuejian.logic.bean.meet.Meet;
import cn.briroza.yuejian.logic.model.ProvinceBean;
import cn.briroza.yuejian.logic.model.ValidBase;
import cn.briroza.yuejian.utils.DialogUtil;
import cn.briroza.yuejian.utils.StringUtil;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class PushlishYueActivity extends BasicActivity {
    private TextView mCategoryText, mAddressText, mTimeText;
    private EditText contentEt, addressEt;
    private RadioGroup payModeRg, meetObjRg;
    private Button pushlishBtn;

    private PopupWindow mCategoryPop;
    private CategoryAdapter mAdapter;
    public ExpandableListView mCategoryListView;
    /**
     * Category tree from the server. It stays null until a listAll call reports success, and the
     * child-click listener indexes into it by group and child position.
     */
    private CategoryList mCategorys;

    /**
     * Selected first-level and second-level names; they are filled together with the ids below by
     * the popup's child-click listener.
     */
    public String categoryName, twoCategoryName;
    /**
     * Both ids start at 0, and the publish click treats "both still 0" as no category chosen.
     */
    private long categoryId, twoCategoryId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushlish_yue);
        initView();

    }

    @Override
    protected void initView() {
        setTitle("发布约见", true);
        // Fetched early so the list is likely loaded before the popup first opens; the return
        // value is ignored here because the result only arrives through the callback.
        getCategoryList();
        findViewById(R.id.user_layout).setVisibility(View.GONE);
        findViewById(R.id.category_view).setOnClickListener(this);
        mCategoryText = (TextView) findViewById(R.id.category_text);

        findViewById(R.id.address_view).setOnClickListener(this);
        findViewById(R.id.time_view).setOnClickListener(this);
        mAddressText = (TextView) findViewById(R.id.address_text);
        mTimeText = (TextView) findViewById(R.id.time_text);

        meetObjRg = (RadioGroup) findViewById(R.id.meetObj_rg);
        payModeRg = (RadioGroup) findViewById(R.id.payMode_rg);
        contentEt = (EditText) findViewById(R.id.content_et);
        pushlishBtn = (Button) findViewById(R.id.pushlish_btn);
        pushlishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Meet meet = new Meet();
                meet.setTemplateId(1L);
                meet.setTemplateName("默认");

                // With && the send goes ahead when either id is non-zero; a child click always
                // sets both from the server data.
                if (categoryId == 0 && twoCategoryId == 0) {
                    Toast.makeText(PushlishYueActivity.this, "请选择分类", Toast.LENGTH_SHORT).show();
                } else {
                    meet.setCategoryId(categoryId);
                    meet.setCategoryName(categoryName);
                    meet.setTwoCategoryId(twoCategoryId);
                    meet.setTwoCategoryName(twoCategoryName);

                    // The place and time views are filled only by the address dialog and the time
                    // picker; while a view is empty, the fallback text passed here is stored
                    // instead.
                    meet.setPlace(StringUtil.isEmptySetDefault(mAddressText.getText().toString(), "协商"));
                    meet.setMeetTime(StringUtil.isEmptySetDefault(mTimeText.getText().toString(), "协商"));

                    // Reads the label of whichever radio button is checked in each group and sends
                    // that visible text as the value.
                    meet.setPayMode(StringUtil.isEmptySetDefault(((RadioButton) findViewById(payModeRg.getCheckedRadioButtonId())).getText().toString(), "AA制"));
                    meet.setMeetObject(StringUtil.isEmptySetDefault(((RadioButton) findViewById(meetObjRg.getCheckedRadioButtonId())).getText().toString(), "不限"));
                    meet.setContent(contentEt.getText().toString());
                    // The my_cb box sets take and the take_cb box sets follow, as written here.
                    meet.setTake(((CheckBox) findViewById(R.id.my_cb)).isChecked());
                    meet.setFollow(((CheckBox) findViewById(R.id.take_cb)).isChecked());

                    // Only a "success" status shows the toast and finishes the activity; any other
                    // status leaves the form open with no message.
                    MeetService.getInstance().save(meet, new BasicLogic.VolleyListener<ValidBase>() {
                        @Override
                        public void onVolleyListener(ValidBase data, String status) {
                            if ("success".equals(status)) {
                                Toast.makeText(PushlishYueActivity.this, "发布成功，稍后查看!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * The popup and child listener are built on the first call only. The adapter is built then
     * and again when the list arrives; a later call while no list has arrived asks for it again.
     */
    private void showCategoryPop() {
        // First call: builds the popup view, the window, the adapter and the child listener.
        if (mCategoryPop == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_category, null);
            mCategoryListView = (ExpandableListView) contentView.findViewById(R.id.expandableListView);
            contentView.findViewById(R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCategoryPop != null && mCategoryPop.isShowing()) {
                        mCategoryPop.dismiss();
                    }
                }
            });

            // Full-screen and focusable, so the touch_outside view covers the area around the list
            // and its click dismisses the popup.
            mCategoryPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            BitmapDrawable drawable = new BitmapDrawable();
            // A background drawable is set because PopupWindow handles outside touches and the
            // back key only when it has a background on older Android versions.
            mCategoryPop.setBackgroundDrawable(drawable);

            // getCategoryList returns whatever has arrived so far, possibly null. Because
            // mCategoryListView is now set, a later successful response replaces this adapter with
            // one built from the real data.
            mAdapter = new CategoryAdapter(this, getCategoryList());
            mCategoryListView.setAdapter(mAdapter);
            // Removes the default expand arrow from each group row.
            mCategoryListView.setGroupIndicator(null);
            mCategoryListView.setDivider(getResources().getDrawable(R.drawable.divider));
            mCategoryListView.setDividerHeight(1);
            mCategoryListView.setChildDivider(new BitmapDrawable());
            mCategoryListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Positions index straight into mCategorys, the same list the current adapter
                    // was built from. For example, group 0 "A" with child 2 "C" shows "A-C" and
                    // stores A's id and C's id.
                    mCategoryPop.dismiss();
                    mCategoryText.setText(mCategorys.getData().get(groupPosition).getName()
                            + "-" + mCategorys.getData().get(groupPosition).getItems().get(childPosition).getName());
                    //结果返回
                    categoryName = mCategorys.getData().get(groupPosition).getName();
                    categoryId = mCategorys.getData().get(groupPosition).getId();
                    twoCategoryName = mCategorys.getData().get(groupPosition).getItems().get(childPosition).getName();
                    twoCategoryId = mCategorys.getData().get(groupPosition).getItems().get(childPosition).getId();
                    return true;
                }
            });
        } else if (mCategorys == null) {
            getCategoryList();
        }
        // Shown on every call, anchored to the bottom of the window's decor view.
        mCategoryPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns at once with the current value, which is null before the first success. Each call
     * made while mCategorys is null starts another request.
     */
    private synchronized CategoryList getCategoryList() {
        if (mCategorys == null) {
            CategoryService.getInstance().listAll(new BasicLogic.VolleyListener<CategoryList>() {
                @Override
                public void onVolleyListener(CategoryList data, String status) {
                    // A failed status leaves mCategorys null, so the next getCategoryList call
                    // retries.
                    if (!HttpStatus.success(status)) {
                        return;
                    }
                    mCategorys = data;
                    // The list view exists only after the popup has been built once; before that,
                    // the popup picks the data up when it creates its own adapter.
                    if (mCategoryListView != null) {
                        mAdapter = new CategoryAdapter(PushlishYueActivity.this, data);
                        mCategoryListView.setAdapter(mAdapter);
                    }
                }
            });
        }
        return mCategorys;
    }

    @Override
    public void onClick(View v) {
        // Built on every click but only used by the time picker; it is final so the select
        // listener can read it.
        final ArrayList<ProvinceBean> options1Items = new ArrayList<ProvinceBean>();
        switch (v.getId()) {
            case R.id.category_view:
                showCategoryPop();
                break;
            case R.id.address_view:
                // A fresh dialog view is inflated on each click, and addressEt is repointed to its
                // edit box so the confirm listener reads the current one.
                View mEditDialog = LayoutInflater.from(this).inflate(R.layout.public_meet_input_address, null);
                addressEt = (EditText) mEditDialog.findViewById(R.id.address_edit);

                DialogUtil.showDialogByTitle("约会地点", this, mEditDialog, "确定", new BasicDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(BasicDialog dialog) {
                        //检查
                        if (StringUtil.isNullOrEmpty(addressEt.getText().toString())) {
                            // An empty place keeps the dialog open; only a non-empty entry is
                            // copied and the dialog dismissed.
                            Toast.makeText(PushlishYueActivity.this, "约会地点不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            mAddressText.setText(addressEt.getText());
                            dialog.dismiss();
                        }
                    }
                }, "取消", new BasicDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(BasicDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.time_view:
                OptionsPickerView optionsPickerView = new OptionsPickerView(this);

                // A single column of four fixed options; each entry gets its array index and the
                // same text for its two string arguments.
                String timeStr[] = {"协商", "你来定", "周末", "节日"};
                for (int i = 0; i < timeStr.length; i++) {
                    options1Items.add(new ProvinceBean(i, timeStr[i], timeStr[i], ""));
                }
                optionsPickerView.setPicker(options1Items);
                optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        //返回的分别是三个级别的选中位置
                        ProvinceBean provinceBean = options1Items.get(options1);
                        // options1 is the position in the only column; for example, 2 writes the
                        // third label into the time view.
                        mTimeText.setText(provinceBean.getName());
                    }
                });
                optionsPickerView.show();
                break;
        }
    }
}

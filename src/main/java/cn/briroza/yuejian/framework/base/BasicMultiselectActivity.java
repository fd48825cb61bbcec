/*
 * Abstract screen that shows the strings from getSelectString as tappable tags in a flow layout
 * and calls saveSelectData when OK is pressed. onCreate sets the shared layout and calls initView
 * itself, so subclasses supply only data and the save step. The tag-click and selection callbacks
 * are empty defaults for subclasses to override.
 */
package cn.briroza.yuejian.framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.widget.flowlayout.FlowLayout;
import cn.briroza.yuejian.framework.widget.flowlayout.TagAdapter;
import cn.briroza.yuejian.framework.widget.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

public abstract class BasicMultiselectActivity extends BasicActivity implements TagFlowLayout.OnTagClickListener,TagFlowLayout.OnSelectListener,View.OnClickListener{

    protected TagFlowLayout mFlowLayout;
    protected Button mOkBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, whose lookups for flowlayout and ok_btn search this layout.
        setContentView(R.layout.activity_basic_multilselect);

        initView();
    }

    @Override
    protected void initView() {
        mFlowLayout = (TagFlowLayout)findViewById(R.id.flowlayout);
        mOkBtn = (Button) findViewById(R.id.ok_btn);

        mOkBtn.setOnClickListener(this);

        // getSelectString is called once each time initView runs, and its list backs the adapter.
        mFlowLayout.setAdapter(new TagAdapter<String>(getSelectString()) {
            @Override
            public View getView(FlowLayout parent, int position, String item) {

                TextView tv = new TextView(BasicMultiselectActivity.this);
                // getDimension returns pixels as a float and the cast truncates, so 10.7 px
                // becomes 10.
                int paddingTB = (int) getResources().getDimension(R.dimen.tag_text_pandding_tb);
                int paddingLR = (int) getResources().getDimension(R.dimen.tag_text_pandding_lr);
                tv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
                tv.setBackgroundResource(R.drawable.mutil_tag_bg);
                // A bare float size is in sp, so 16 scales with the user's font setting.
                tv.setTextSize(16);
                // Opaque white (alpha ff).
                tv.setTextColor(0xffffffff);
                tv.setText(item);

                return tv;
            }
        });

        mFlowLayout.setOnSelectListener(this);
        mFlowLayout.setOnTagClickListener(this);
        
    }
    
    public  abstract void  saveSelectData();
    public  abstract List<String>  getSelectString();

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        return true;
    }

    @Override
    public void onSelected(Set<Integer> selectPosSet) {
    }

    @Override
    public void onClick(View v) {

        // Only ok_btn is handled, and this replaces BasicActivity's empty onClick.
        switch (v.getId()){
            case R.id.ok_btn:
                saveSelectData();
                break;
        }

    }
}

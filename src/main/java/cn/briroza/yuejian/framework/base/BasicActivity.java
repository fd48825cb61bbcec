/*
 * Abstract base for screens that builds a shared toolbar on demand, offers helpers for toasts and
 * a loading popup, and reports each resume and pause to the analytics agent. Subclasses must first
 * set a layout that holds the toolbar views, because setTitle and setRightBtn look them up in the
 * current content view. The activity registers itself as the toolbar's menu listener, and its
 * handler marks every item as unhandled.
 */
package cn.briroza.yuejian.framework.base;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.briroza.yuejian.R;
import cn.briroza.yuejian.framework.widget.LoadingPopupWindow;

import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity
 */
public abstract class BasicActivity extends AppCompatActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

    /**
     * Assigned only by setTitle, so it stays null until a subclass calls it.
     */
    private Toolbar mToolBar;
    /**
     * Created on the first showLoadingPopup call and reused afterwards, so it is null until a
     * popup has been shown once.
     */
    protected LoadingPopupWindow mLoadingPop;

    /**
     * 加载布局后 初始化布局 创建对象一些东西
     */
    protected abstract void initView();

    /**
     * Empty default so that only subclasses which register this activity as a click listener need
     * to override it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 设置标题
     *
     * @param title  标题文字
     * @param isBack 是否有返回键
     */
    public void setTitle(String title, boolean isBack) {

        // findViewById returns null when the layout lacks R.id.title, and the next calls would
        // then throw a NullPointerException.
        mToolBar = (Toolbar) findViewById(R.id.title);
        // Must come before getSupportActionBar so that the call below configures this toolbar.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 去掉ActionBar的标题
        mToolBar.setOnMenuItemClickListener(this); // 设置Toolbar按钮点击监听
        ((TextView) mToolBar.findViewById(R.id.toolbar_title)).setText(title); // 设置Toolbar标题
        ((TextView) mToolBar.findViewById(R.id.toolbar_title)).setVisibility(View.VISIBLE);
        // Hides the segment control so the plain title shows alone; each call resets this.
        mToolBar.findViewById(R.id.segment_control).setVisibility(View.GONE);


        // A false flag clears nothing, so an icon and handler set by an earlier call with true
        // stay in place.
        if (isBack) {
            mToolBar.setNavigationIcon(R.drawable.ic_back); // 设置返回按钮
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow acts like the system back key, which finishes the activity unless
                    // a subclass overrides onBackPressed.
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 设置右边按钮
     * @param rightTx 右边按钮文字
     * @param listener 右边按钮点击事件
     */
    public void setRightBtn(String rightTx , View.OnClickListener listener){
        TextView rightText = (TextView) findViewById(R.id.toolbar_right_text);
        rightText.setText(rightTx);
        // A null listener keeps whatever listener is already attached instead of clearing it.
        if(listener != null){
            rightText.setOnClickListener(listener);
        }
    }

    /**
     * 设置右键
     * @param resId drawableID
     * @param listener 右键点击事件
     */
    public void setRightBtn(int resId , View.OnClickListener listener){
        Drawable drawable =getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds; for example, a 48x48 px icon gets
        // bounds 0,0,48,48.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        TextView rightText = (TextView) findViewById(R.id.toolbar_right_text);
        // Any text set by the String overload stays, and the icon appears to its left.
        rightText.setCompoundDrawables(drawable, null, null, null); //设置左图标
        if(listener != null){
            rightText.setOnClickListener(listener);
        }
    }

    /**
     * 用Toast 显示短消息
     *
     * @param info 信息
     */
    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示加载等待提示框
     *
     * @param info
     */
    public void showLoadingPopup(String info) {
        if (mLoadingPop == null) {
            mLoadingPop = new LoadingPopupWindow(this);
        }

        // The decor view anchors the popup, and each call shows it again with the new text.
        mLoadingPop.show(getWindow().getDecorView(), info);
    }

    /**
     * 隐藏加载等待提示框
     */
    public void hideLoadingPopup() {
        // Does nothing when the popup was never created or is already hidden.
        if (mLoadingPop != null && mLoadingPop.isShow()) {
            mLoadingPop.dismiss();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The switch has no cases, so every item falls through to the return below.
        switch (menuItem.getItemId()) {

        }

        // Reports the click as unhandled.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //友盟统计、日志分析
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //友盟统计、日志分析
        MobclickAgent.onPause(this);
    }

}

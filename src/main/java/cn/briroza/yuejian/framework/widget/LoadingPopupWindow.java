/*
 * Shows a full-screen, focusable popup with a loading message, centered over the given parent
 * view. Each show call inflates the layout again and sets the text before displaying it; dismiss
 * and isShow only delegate to PopupWindow.
 */
package cn.briroza.yuejian.framework.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briroza.yuejian.R;

public class LoadingPopupWindow extends PopupWindow {

    private Context context;

    public LoadingPopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void show(View parent, String info) {
        // 设置宽高属性
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.my_popupwindow, null);
        ((TextView) contentView.findViewById(R.id.loading_text)).setText(info);
        setContentView(contentView);
        // On older Android releases, PopupWindow handles outside touches and the back key only
        // when a background drawable is set; the empty BitmapDrawable provides one that draws
        // nothing.
        setBackgroundDrawable(new BitmapDrawable());
        // showAtLocation(View parent, int gravity, int x, int y)
        // 其中parent父布局必须有一个view；gravity显示的位置；x,y偏差量
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public boolean isShow() {
        return super.isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}

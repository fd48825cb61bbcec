/*
 * Abstract fragment base with a content view field and an initView hook.
 */
package cn.briroza.yuejian.framework.base;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract  class BasicFragment extends Fragment {

    protected View mContentView;
    protected abstract void initView();


}

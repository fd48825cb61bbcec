// Replacement for Android-PickerView's OptionsPickerView (not served by any registry), written from
// the app's calls: a one-column option dialog of the items' toString(), first item selected by
// default; "确定" calls onOptionsSelect(index, 0, 0).
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Unlike Android-PickerView, which shows up to three linked wheel columns in a popup at the bottom
 * of the window, this stub offers a plain dialog list.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private ArrayList<T> mItems = new ArrayList<T>();
    private OnOptionsSelectListener mListener;
    private int mSelected;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    public void setPicker(ArrayList<T> items) {
        mItems = items != null ? items : new ArrayList<T>();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mItems.get(i));
        }
        mSelected = 0;
        new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(labels, mSelected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelected = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null && mSelected < mItems.size()) {
                            mListener.onOptionsSelect(mSelected, 0, 0);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

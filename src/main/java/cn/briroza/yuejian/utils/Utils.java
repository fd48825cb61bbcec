/*
 * Groups small app-wide helpers. They read a manifest meta-data string and check whether external
 * storage is mounted. They also fill a SettingView with rows built from titles and optional icons,
 * and turn a SysParam list into an array of its names.
 */
package cn.briroza.yuejian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import cn.briroza.yuejian.framework.widget.settingview.SettingView;
import cn.briroza.yuejian.framework.widget.settingview.entity.SettingData;
import cn.briroza.yuejian.framework.widget.settingview.entity.SettingViewItemData;
import cn.briroza.yuejian.framework.widget.settingview.item.BasicItemViewH;
import cn.briroza.yuejian.logic.model.sysparam.SysParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个工具类是对多个模块封装，供多个模型调用
 */
public class Utils {

	/**
	 * 从AndroidManifest.xml中读取对应字段值
	 * 
	 * @param ctx
	 * @param key
	 *            :读取字段
	 * @return
	 */
	public static String getAppMetaData(Context ctx, String key) {
		// A null context or empty key returns null without querying the PackageManager.
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			ApplicationInfo applicationInfo = null;
			if (packageManager != null) {
				applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);

				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						// Bundle.getString returns null when the key is missing or its value is
						// not a String, so non-string meta-data reads as null.
						resultData = applicationInfo.metaData.getString(key);
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return resultData;
	}

	/**
	 * Builds one BasicItemViewH row per title, in array order. When icon is non-null, it must have
	 * at least list.length entries, because icon[i] is read for each title.
	 */
	public static void fetchSettingItem(Activity activity, String[] list, int[] icon,
			SettingView settingView) {
		List<SettingViewItemData> mListData = new ArrayList<SettingViewItemData>();
		for (int i = 0; i < list.length; i++) {
			SettingViewItemData mItemViewData = new SettingViewItemData();
			SettingData mItemData = new SettingData();
			mItemData.setTitle(list[i]);
			// Every row gets a single-space subtitle rather than an empty one.
			mItemData.setSubTitle(" ");
			if (icon != null) {
				mItemData.setDrawable(activity.getResources().getDrawable(icon[i]));
			}
			mItemViewData.setData(mItemData);
			mItemViewData.setItemView(new BasicItemViewH(activity));
			mListData.add(mItemViewData);
		}

		settingView.setAdapter(mListData);
		mListData.clear();
	}

	/**
	 * 
	 * @return sd为true
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount or a removed card returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Names keep the list's order; an empty list gives a zero-length array.
	 */
	public static String[] convertList2Array(List<SysParam> list) {
		String[] result = new String[list.size()];
	    for (int i=0;i<list.size();i++) {
	        result[i] = list.get(i).getName();
	    }
	    return result;
	}
}

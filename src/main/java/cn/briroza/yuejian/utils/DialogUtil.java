/*
 * Builds and shows BasicDialog instances in one call, in six overloads. The overloads differ in
 * whether the body is a text message or a custom View, whether a title is set, and whether a
 * negative button is added. In each overload, title, content and buttons are configured before
 * show() is called. Only the View-based overloads return the dialog, so a caller can keep it to
 * read its view or close it later.
 */
package cn.briroza.yuejian.utils;

import android.content.Context;
import android.view.View;

import cn.briroza.yuejian.framework.base.BasicDialog;

public class DialogUtil {
	/**
	 * Single-button text dialog with no title and no reference returned to the caller.
	 */
	public static void showDialog(Context appContext, String message, String positive,
			BasicDialog.DialogOnClickListener positiveListener) {
		BasicDialog dialog = new BasicDialog(appContext);
		dialog.setContentText(message);
		dialog.setPositiveListener(positive, positiveListener);
		dialog.show();
	}

	/**
	 * Text dialog with both positive and negative buttons, each given its own label and listener.
	 */
	public static void showDialog(Context appContext, String message, String positive,
			BasicDialog.DialogOnClickListener positiveListener, String negative,
			BasicDialog.DialogOnClickListener negativeListener) {
		BasicDialog dialog = new BasicDialog(appContext);
		dialog.setContentText(message);
		dialog.setPositiveListener(positive, positiveListener);
		dialog.setNegativeListener(negative, negativeListener);
		dialog.show();
	}

	/**
	 * Same as the two-button text dialog, but the title comes first in the parameter list and is
	 * set before the content.
	 */
	public static void showDialog(String title, Context appContext, String message, String positive,
			BasicDialog.DialogOnClickListener positiveListener, String negative,
			BasicDialog.DialogOnClickListener negativeListener) {
		BasicDialog dialog = new BasicDialog(appContext);
		dialog.setTitle(title);
		dialog.setContentText(message);
		dialog.setPositiveListener(positive, positiveListener);
		dialog.setNegativeListener(negative, negativeListener);
		dialog.show();
	}

	/**
	 * Returns the shown dialog so the caller can still reach the custom view it supplied.
	 */
	public static BasicDialog showDialog(Context appContext, View contentView, String positive,
			BasicDialog.DialogOnClickListener positiveListener) {
		BasicDialog dialog = new BasicDialog(appContext);
		dialog.setView(contentView);
		dialog.setPositiveListener(positive, positiveListener);
		dialog.show();
		return dialog;
	}

	public static BasicDialog showDialog(Context appContext, View contentView, String positive,
			BasicDialog.DialogOnClickListener positiveListener, String negative,
			BasicDialog.DialogOnClickListener negativeListener) {
		BasicDialog dialog = new BasicDialog(appContext);
		dialog.setView(contentView);
		dialog.setPositiveListener(positive, positiveListener);
		dialog.setNegativeListener(negative, negativeListener);
		dialog.show();
		return dialog;
	}

	/**
	 * A distinct name is used because a title-first View overload with these parameter types would
	 * match no other signature, but the name keeps it clearly apart from the text variant.
	 */
	public static BasicDialog showDialogByTitle(String title, Context appContext, View contentView, String positive,
			BasicDialog.DialogOnClickListener positiveListener, String negative,
			BasicDialog.DialogOnClickListener negativeListener) {
		BasicDialog dialog = new BasicDialog(appContext);
		dialog.setTitle(title);
		dialog.setView(contentView);
		dialog.setPositiveListener(positive, positiveListener);
		dialog.setNegativeListener(negative, negativeListener);
		dialog.show();
		return dialog;
	}
}

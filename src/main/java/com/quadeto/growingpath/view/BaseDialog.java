/*
 * ConfirmDialog shows how subclasses use this base: a static create consults isDialogShowing
 * before building an instance, and the constructor calls setContentLayout.
 */
package com.quadeto.growingpath.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import java.util.HashSet;

/**
 * Base of the app's dialogs. The name is a single-instance key: while a dialog of a name is
 * showing, isDialogShowing(name) is true, so the create methods can refuse a second one. Every
 * layout carries its own title, so the window has none.
 */
public class BaseDialog extends Dialog {

	/**
	 * Names of the dialogs now showing: added on show, removed on dismiss (cancel goes through
	 * dismiss).
	 */
	private static HashSet<String> shownNames = new HashSet<String>();

	private String name;

	/**
	 * Receives the dialog's result; null when the caller wants none.
	 */
	public ValueCallback callback;

	public BaseDialog(String name, Context context) {
		this(name, context, null);
	}

	public BaseDialog(String name, Context context, ValueCallback callback) {
		super(context);
		// requestWindowFeature must come before any content is set, which is why it runs here,
		// before a subclass calls setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.name = name;
		this.callback = callback;
	}

	public static boolean isDialogShowing(String name) {
		return shownNames.contains(name);
	}

	protected final void setContentLayout(int layoutId) {
		setContentView(layoutId);
	}

	@Override
	public void show() {
		// Names form a set, so two dialogs under one name share a single entry, and dismissing
		// either one removes it.
		shownNames.add(name);
		super.show();
	}

	@Override
	public void dismiss() {
		shownNames.remove(name);
		super.dismiss();
	}
}

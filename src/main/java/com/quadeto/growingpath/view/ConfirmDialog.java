/*
 * Instances come only from create, which refuses a second dialog under a showing name. The
 * constructor loads the layout and caches the five views, so the setters only change text,
 * gravity, visibility and click listeners.
 */
package com.quadeto.growingpath.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadeto.growingpath.R;

/**
 * Title, message and up to three buttons. The layout is set at creation, so callers may fill it
 * and look up its views (bt_dialog_middle, GONE until shown) before show(). The button listeners
 * dismiss the dialog themselves.
 */
public class ConfirmDialog extends BaseDialog {
	private TextView titleView;
	private TextView messageView;
	private Button okButton;
	private Button middleButton;
	private Button cancelButton;

	/**
	 * Private, so every dialog passes create's single-instance check.
	 */
	private ConfirmDialog(String name, Context context) {
		super(name, context);
		setContentLayout(R.layout.confirm_dialog);
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		messageView = (TextView) findViewById(R.id.tv_dialog_message);
		okButton = (Button) findViewById(R.id.bt_dialog_ok);
		middleButton = (Button) findViewById(R.id.bt_dialog_middle);
		cancelButton = (Button) findViewById(R.id.bt_dialog_cancel);
	}

	/**
	 * Returns null while a dialog of this name is showing; callers must check for null.
	 */
	public static ConfirmDialog create(String name, Context context) {
		// The check uses the name alone, so different messages under one name still block each
		// other.
		if (isDialogShowing(name)) {
			return null;
		}
		return new ConfirmDialog(name, context);
	}

	@Override
	public void setTitle(int resId) {
		// Both setTitle overrides write the layout's title view, because the window has no title
		// of its own.
		titleView.setText(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public final void setMessage(int resId) {
		messageView.setText(resId);
	}

	public final void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public final void setMessageGravity(int gravity) {
		messageView.setGravity(gravity);
	}

	/**
	 * Style 1 has three buttons (the middle one shown), any other style two.
	 */
	public final void setButtonStyle(int style) {
		// Any style but 1, e.g. 0 or 2, sets the middle button to GONE, so it takes no space
		// between the other two.
		middleButton.setVisibility(style == 1 ? View.VISIBLE : View.GONE);
	}

	public final void setPositiveButton(int textId, View.OnClickListener listener) {
		okButton.setText(textId);
		// The listener replaces any earlier one, and nothing here dismisses the dialog on click.
		okButton.setOnClickListener(listener);
	}

	public final void setNegativeButton(int textId, View.OnClickListener listener) {
		cancelButton.setText(textId);
		cancelButton.setOnClickListener(listener);
	}
}

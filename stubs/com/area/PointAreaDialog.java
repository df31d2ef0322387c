// Replacement of outside code: plain stand-in for the com.area points dialog, written from the app's call to it.
package com.area;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.billing.BillingManager;

/**
 * Shows the points that BillingManager reports.
 */
public class PointAreaDialog extends Dialog
{
	public PointAreaDialog(Context context)
	{
		super(context);
		setTitle("Points");
		TextView text = new TextView(context);
		int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(Integer.toString(new BillingManager(context).getPoints()));
		setContentView(text);
	}
}

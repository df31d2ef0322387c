/*
 * Hides the previous and next note buttons of a NoteEditActivity with INVISIBLE, so they still
 * take their layout space.
 */
package com.quadeto.growingpath;

import android.view.View;

final class HideHintRunnable
implements Runnable
{
	private NoteEditActivity activity = null;
	
	/**
	 * Constructor
	 */
	HideHintRunnable(NoteEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.prevButton.setVisibility(View.INVISIBLE);
		activity.nextButton.setVisibility(View.INVISIBLE);
	}
}

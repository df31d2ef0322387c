/*
 * Shows one picture, the TrackInfo passed in the launching intent, in the base picture viewer.
 * onCreate sets up a popup toolbar whose back, share and rotate buttons all share one listener. It
 * then wraps the track in a one-item list for a TrackGallery and shows it at position 0.
 */
package com.quadeto.growingpath;

import android.os.Bundle;
import android.view.View;

import com.quadeto.growingpath.view.PopupToolbar;

import java.util.ArrayList;

public class SinglePictureViewActivity extends PictureViewActivity {
	private TrackGallery				trackGallery = null;
	private View.OnClickListener		clickListener = new SinglePictureToolbarListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final TrackInfo
		track		= getIntent().getParcelableExtra("TrackInfo");
		

		//	Initialize toolbar.
		toolbar = (PopupToolbar)findViewById(R.id.poptb_pictureview);
		toolbar.setup(this, R.layout.single_picture_popuptoolbar_toolbar);
		toolbar.setVisibility(View.VISIBLE);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_back, clickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_share, clickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_leftrotate, clickListener);
		toolbar.setToolbarClickListener(R.id.rl_toolbar_rightrotate, clickListener);
		toolbar.setToolbarListener(new SinglePictureMenuListener(this));
		toolbar.showClose();

		//	Initialize gallery.
		final ArrayList<TrackInfo>
		list		= new ArrayList<TrackInfo>();
		list.add(track);
		trackGallery = new TrackGallery(getContentResolver(), list);
		setTrackList(trackGallery, 0);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gallery is cleared after the base teardown, and then the toolbar is released.
		trackGallery.clear();
		trackGallery = null;
		
		toolbar.release();
	}
}

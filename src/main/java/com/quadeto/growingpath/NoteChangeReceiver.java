/*
 * Keeps the note list screen in step with broadcasts about changed notes and tracks. A note change
 * is applied to the activity's noteInfos list according to CHANGE_TYPE (0 add, 1 update, 2
 * delete), and a new note is first tested against the current query conditions. A track deletion
 * only lowers the track count of its note. Both paths read and change the activity's
 * queryConditions map, noteInfos list, adapter and empty view directly, and a handled note change
 * ends by refreshing the adapter and the title.
 */
package com.quadeto.growingpath;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * 
 * 笔记列表的广播接收者
 * 处理笔记与记录的变更
 * 刷新列表
 * 
 */
final class NoteChangeReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose list, adapter, empty view and query conditions are read and changed on
	 * each broadcast.
	 */
	private NoteListActivity activity;
	
	NoteChangeReceiver(NoteListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive ( Context context, Intent intent )
	{
		String action = intent.getAction();
		if ( action.equals ( "quadeto.growingpath.intent.action.NOTE_CHANGED" ) ) {
			NoteListActivity.logMessage ( "NoteInfo.NOTE_CHANGED" );
			NoteInfo noteInfo = intent
					.getParcelableExtra ( "Note" );
			// Nothing is done until the activity has query conditions, since an added note is
			// filtered against them.
			if ( noteInfo == null || this.activity.queryConditions == null )
				return;
			// A missing CHANGE_TYPE gives -1, which reaches default and returns without refreshing
			// the list or title.
			int changeType = intent.getIntExtra ( "CHANGE_TYPE",
					-1 );
			switch ( changeType ) {
			case 0: // 新增
				boolean founded = false;
				QueryType queryType = ( QueryType ) this.activity.queryConditions
						.get ( "QueryType" );
				// Age and date queries test the note time against the StartDate and EndDate
				// strings; weight and height queries use inclusive StartData and EndData bounds,
				// so with bounds 10 and 20 a weight of 20 passes and 21 does not.
				switch ( queryType ) {
				case QUERYTYPE_AGE:
				case QUERYTYPE_DATE:
					founded = App.isDateInRange (
							noteInfo.getNoteTime (),
							( String ) this.activity.queryConditions
									.get ( "StartDate" ),
							( String ) this.activity.queryConditions
									.get ( "EndDate" ) );
					break;
				case QUERYTYPE_WEIGHT:
					if ( noteInfo.getWeight () >= ( ( Integer ) this.activity.queryConditions
							.get ( "StartData" ) ).intValue ()
							&& noteInfo
									.getWeight () <= ( ( Integer ) this.activity.queryConditions
									.get ( "EndData" ) ).intValue () )
							founded = true;
					break;
				case QUERYTYPE_HEIGHT:
					if ( noteInfo.getHeight () >= ( ( Integer ) this.activity.queryConditions
							.get ( "StartData" ) ).intValue ()
							&& noteInfo
									.getHeight () <= ( ( Integer ) this.activity.queryConditions
									.get ( "EndData" ) ).intValue () )
							founded = true;
					break;
				}
				// A new note outside the current query is not added: the user is told it will not
				// be shown, and nothing is refreshed.
				if ( !founded ) {
					Toast.makeText (
							this.activity,
							R.string.note_notshow_promt,
							Toast.LENGTH_LONG ).show ();
					return;
				}
				this.activity.noteInfos.add ( noteInfo );
				if ( this.activity.emptyView.getVisibility () == View.VISIBLE )
					this.activity.emptyView.setVisibility ( View.GONE );
				// With no selection (-1), the list now has an entry, so position 0 is selected.
				if ( this.activity.adapter.getSelectedPosition () == -1 )
					this.activity.adapter.setSelectedPosition ( 0 );
				break;
			case 1: // 修改
				// The first note with the same id is replaced in place; if no id matches, the list
				// stays unchanged but is still refreshed.
				for ( int ii = 0; ii < this.activity.noteInfos.size (); ++ii )
					if ( this.activity.noteInfos.get ( ii )
							.getId () == noteInfo.getId () ) {
						this.activity.noteInfos.set ( ii, noteInfo );
						break;
					}
				break;
			case 2: // 删除
				// The removal inside the for-each is followed at once by break, so the iterator is
				// not advanced after the list changed.
				for ( NoteInfo es : this.activity.noteInfos )
					if ( es.getId () == noteInfo.getId () ) {
						this.activity.noteInfos.remove ( es );
						break;
					}
				// Keeps the selection inside the shortened list: with 3 notes and position 2
				// selected, deleting one sets the selection to 1, and an emptied list gives -1.
				if ( this.activity.noteInfos.size () <= this.activity.adapter
						.getSelectedPosition () )
					this.activity.adapter.setSelectedPosition ( this.activity.noteInfos
							.size () - 1 );
				if ( this.activity.noteInfos.size () == 0 )
					this.activity.emptyView.setVisibility ( View.VISIBLE );
				break;
			default:
				return;
			}
			this.activity.adapter.notifyDataSetChanged ();
			this.activity.refreshTitle ();
		} else if ( action.equals ( "quadeto.growingpath.intent.action.TRACK_CHANGED" ) ) {
			NoteListActivity.logMessage ( "TrackInfo.TRACK_CHANGED" );
			TrackInfo trackInfo = intent
					.getParcelableExtra ( "Track" );
			if ( trackInfo == null || this.activity.queryConditions == null )
				return;
			// A track with a negative note id belongs to no listed note, so there is no count to
			// change.
			if ( trackInfo.getNoteId () < 0 )
				return;
			// The track is tested against the current query the same way a new note is, using its
			// time, weight or height; a track outside the query is ignored.
			boolean founded = false;
			QueryType queryType = ( QueryType ) this.activity.queryConditions
					.get ( "QueryType" );
			switch ( queryType ) {
			case QUERYTYPE_AGE:
			case QUERYTYPE_DATE:
				founded = App
						.isDateInRange ( trackInfo.getTrackTime (),
								( String ) this.activity.queryConditions
										.get ( "StartDate" ),
								( String ) this.activity.queryConditions
										.get ( "EndDate" ) );
				break;
			case QUERYTYPE_WEIGHT:
				if ( trackInfo.getWeight () >= ( ( Integer ) this.activity.queryConditions
						.get ( "StartData" ) ).intValue ()
						&& trackInfo
								.getWeight () <= ( ( Integer ) this.activity.queryConditions
								.get ( "EndData" ) ).intValue () )
						founded = true;
				break;
			case QUERYTYPE_HEIGHT:
				if ( trackInfo.getHeight () >= ( ( Integer ) this.activity.queryConditions
						.get ( "StartData" ) ).intValue ()
						&& trackInfo
								.getHeight () <= ( ( Integer ) this.activity.queryConditions
								.get ( "EndData" ) ).intValue () )
						founded = true;
				break;
			}
			if ( !founded )
				return;
			int changeType = intent.getIntExtra ( "CHANGE_TYPE",
					-1 );
			// Only deletions are handled for tracks; any other change type leaves the list and
			// adapter untouched.
			switch ( changeType ) {
			case 2: // 删除
				for ( int ii = 0; ii < this.activity.noteInfos.size (); ++ii ) {
					NoteInfo ee = this.activity.noteInfos.get ( ii );
					if ( ee.getId () != trackInfo.getNoteId () )
						continue;
					// A track count of -1 is left unchanged; any other count of the matching note
					// drops by one.
					if ( ee.getTrackCount () == -1 )
						break;
					ee.setTrackCount ( ee.getTrackCount () - 1 );
					break;
				}
				this.activity.adapter.notifyDataSetChanged ();
				break;
			}
		}
	}
}

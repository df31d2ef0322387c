/*
 * Each tag's ordinal is its index, so MAX_LOG_TAG.ordinal() is the number of real tags, 14 here.
 * Renaming a tag changes both its log tag and its preference key.
 */
package com.quadeto.growingpath.utils;

/**
 * Log tags. Each name is also the android log tag and its on/off key in the "LogUtils" preferences.
 * MAX_LOG_TAG must be the last one: FileLogger and LogActivity size and stop by its ordinal.
 */
public enum LogTag {
	App,
	GrowingDataListActivity,
	HttpComm,
	MainActivity,
	NoteEditActivity,
	NoteListActivity,
	PersionSelectActivity,
	PictureActivity,
	PictureDetailDialg,
	PictureGridActivity,
	RecordSound,
	SoftUpgrade,
	TrackActivity,
	UpgradeService,
	MAX_LOG_TAG
}

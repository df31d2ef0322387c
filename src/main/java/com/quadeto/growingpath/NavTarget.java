/*
 * Named navigation targets, with MAX_REGISTER_COUNT as the last constant.
 */
package com.quadeto.growingpath;

public enum NavTarget
{
	PersionSelect, Picture, TrackActivity, NoteEdit, MAX_REGISTER_COUNT
}

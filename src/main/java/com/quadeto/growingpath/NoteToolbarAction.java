/*
 * Lists the actions a note toolbar can signal, from close to save.
 */
package com.quadeto.growingpath;

enum NoteToolbarAction {
	CLOSE_ACTIVITY,
	READONLY_ON,
	PREV_NOTE,
	NEXT_NOTE,
	TOOLBAR_SAVE
}

/*
 * Named page kinds, with MAX_REGISTER_COUNT as the last constant.
 */
package com.quadeto.growingpath;

public enum PageKind
{
	Picture, PictureGird, NoteList, NoteEdit, GrowingList, MAX_REGISTER_COUNT
}

/*
 * A plain mutable holder with package access whose fields are set and read directly.
 */
package com.quadeto.growingpath.utils;

/**
 * One row of LogActivity's list: a LogTag name and whether that tag is logged.
 */
final class LogItem {
	String name;
	boolean checked;
}

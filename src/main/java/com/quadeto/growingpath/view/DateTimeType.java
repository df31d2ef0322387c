/*
 * Three modes that carry no data of their own.
 */
package com.quadeto.growingpath.view;

/**
 * What DateTimeDialog lets the user pick: date and time, the date only, or the time only.
 */
public enum DateTimeType {
	TYPE_DATETIME,
	TYPE_DATE,
	TYPE_TIME
}

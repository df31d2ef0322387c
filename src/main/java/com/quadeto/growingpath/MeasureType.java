/*
 * Names the two measurements GrowingSelectDialog can edit and label.
 */
package com.quadeto.growingpath;

/**
 * 测量类型：体重或身高
 * 
 */
public enum MeasureType {
	Weight, Height
}

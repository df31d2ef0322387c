/*
 * Selects which field GrowingEditDialog.showField formats into its view.
 */
package com.quadeto.growingpath;

/**
 * 成长记录编辑时，日期、身高、体重操作类型定义
 * 
 */
enum GrowingField {
	RecordTime, Height, Weight
}

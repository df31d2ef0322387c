/*
 * Four query kinds: by age, date, weight or height.
 */
package com.quadeto.growingpath;

/**
 * 查询类型
 * 
 */
public enum QueryType {
	QUERYTYPE_AGE, QUERYTYPE_DATE, QUERYTYPE_WEIGHT, QUERYTYPE_HEIGHT
}

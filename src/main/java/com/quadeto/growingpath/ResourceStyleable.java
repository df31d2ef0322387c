package com.quadeto.growingpath;

/**
 * datePickerAttrs and popupToolbarAttrs are public; emptyAttrs and pagerAttrs are reachable only inside this
 * class.
 */
public final class ResourceStyleable
{
	public static final int[] datePickerAttrs = new int[] {2130771970, 2130771971} ;
	private static int[] emptyAttrs = new int[] {};
	public static final int[] popupToolbarAttrs = new int[] {2130771968, 2130771969} ;
	private static int[] pagerAttrs = new int[] {2130771972, 2130771973, 2130771974, 2130771975, 2130771976} ;
}

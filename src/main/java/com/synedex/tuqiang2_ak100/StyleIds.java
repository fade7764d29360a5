/*
 * Holds attribute id arrays for two pointer line styles and six map types.
 */
package com.synedex.tuqiang2_ak100;

public final class StyleIds {
	public final static int[] pointerStyleIds = { R.attr.DottedLine,
			R.attr.DashedLine };
	public final static int[] mapStyleIds = { R.attr.MapType1,
			R.attr.MapType2, R.attr.MapType3, R.attr.MapType4,
			R.attr.MapType5, R.attr.MapType6 };
}

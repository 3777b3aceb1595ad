/*
 * Supplies three constant integer arrays as public static fields for other code to index; the
 * class has no methods.
 */
package org.taptwo.android.widget.a;

// Attribute resource id arrays used when reading styled attributes
public final class b {
	public static final int[] a = new int[] {
		2130771968
	};
	/**
	 * Eleven consecutive values, in ascending order.
	 */
	public static final int[] b = new int[] {
		2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986
	};
	/**
	 * Seven consecutive values, in ascending order.
	 */
	public static final int[] c = new int[] {
		2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975
	};
}

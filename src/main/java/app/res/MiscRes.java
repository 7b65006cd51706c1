/*
 * Defines four int constants, and each name's hex suffix equals its value, as in 7f050007 for
 * 2131034119.
 */
package app.res;

public final class MiscRes
{
	public static final int misc_7f050007=2131034119;
	public static final int misc_7f050008=2131034120;
	public static final int misc_7f05000b=2131034123;
	public static final int misc_7f05000c=2131034124;
	
}

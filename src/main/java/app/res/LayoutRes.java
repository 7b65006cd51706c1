/*
 * Defines two int constants, 0x7F0B0008 (2131427336) and 0x7F0B000B (2131427339).
 */
package app.res;

public final class LayoutRes
{
	public static final int layout_7f0b0008=2131427336;
	public static final int layout_7f0b000b=2131427339;
	
}

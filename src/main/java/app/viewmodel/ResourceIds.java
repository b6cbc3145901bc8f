/*
 * Holds a single integer view resource ID as a compile-time constant.
 */
package app.viewmodel;

public final class ResourceIds {

	public static final int VIEW_ID = 2131362485;
}

package com.seldavan.iparque.enforcer;

/**
 * Helper class representing the application update levels.
 *
 */
public class UpdateLevel {

	/**
	 * These are plain int constants starting at 1, so 0 matches no level.
	 */
	public static final int NORMAL = 1;
	public static final int RECOMMENDED = 2;
	public static final int CRITICAL = 3;
}

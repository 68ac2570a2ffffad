package com.seldavan.iparque.enforcer;

/**
 * Utility class for string manipulation.
 * 
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * Left pads a string with a specific string.
	 * 
	 * @param value The string to pad out.
	 * @param size The desired size of the resultant string.
	 * @param padString The string to pad the input with.
	 * @return The left-padded string.
	 */
	public static String padLeft(String value, int size, String padString) {
		// Pads with spaces, then replaces every space, including any inside value. For example,
		// padLeft("7", 3, "0") gives "007".
		return String.format("%1$" + size + "s", value).replace(" ", padString);
	}
}

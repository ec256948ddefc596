/*
 * Issues integer ids from a static counter, and createDefault returns a fixed id of 1.
 */
package com.lanvelor.platform.hahaliverec.util;

public final class IdGenerator {
	private final static int INITIAL_ID = 1;
	private static int counter = 3;

	public static class Id {
		private int value;

		private Id(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The counter is incremented first, so the first id is 4; on reaching Integer.MAX_VALUE it
	 * resets to 3, and 3 is returned.
	 */
	public static Id next() {
		counter++;
		if (counter >= Integer.MAX_VALUE) {
			counter = 3;
		}
		return new Id(counter);
	}

	public static Id createDefault() {
		return new Id(INITIAL_ID);
	}
}

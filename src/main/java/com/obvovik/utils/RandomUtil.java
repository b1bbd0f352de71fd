/*
 * Draws random integers from one shared Random instance.
 */
package com.obvovik.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

	/**
	 * For min 0 the result lies in 0..max-1. Otherwise it lies in min..max inclusive: min 3 and
	 * max 5 give nextInt(3)+3, so 3, 4 or 5.
	 */
	public static int getRandomValue(int min, int max) {
		if (min == 0) {
			return RANDOM.nextInt(max);
		}
		return RANDOM.nextInt(max - min + 1) + min;
	}

}

/*
 * Static helpers drawing bounded integers from one shared Random, plus a static city-name field.
 */
package com.peltevio.tool;

import java.util.Random;

public class Tool {
	public static final Random random = new Random();
	
	public static String currentSearchCityName;
	
	public static final int getRandom(int max){
		return random.nextInt(max);
	}
	
	/**
	 * Returns min through max-1; max must exceed min or nextInt throws.
	 */
	public static final int getRandom(int min,int max){
		return random.nextInt(max-min)+min;
	}
	
	public static final int getRandomNear(int num){
		// Upper bound is exclusive, so getRandomNear(20) aims at 17 through 22.
		return getRandom(num-3, num+3);
	}

}

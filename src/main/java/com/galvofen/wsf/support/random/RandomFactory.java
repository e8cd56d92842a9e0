package com.galvofen.wsf.support.random;

import java.util.Random;

/**
 * Every caller shares one Random with a fixed seed, whatever the owner or name, so the sequence
 * repeats from run to run.
 */
public final class RandomFactory {
	/**
	 * The single Random instance handed out to every caller.
	 */
	private static final Random INSTANCE = new Random(2343788792346523L);
	
	private RandomFactory() {
		// no instances allowed.
	}
	
	/**
	 * Retrieves a random for a class.
	 * 
	 * @param owner
	 *            the owner, may be null.
	 * @return a random instance, never null.
	 */
	public static Random getRandom(Class owner) {
		String name = owner == null? null : owner.getName();
        return getRandom(name);
	}
	
	/**
	 * Retrieves a random for a name.
	 * 
	 * @param name
	 *            the name of the client.
	 * @return a random instance, never null.
	 */
	public static Random getRandom(String name) {
		return INSTANCE;
	}
	
	
}

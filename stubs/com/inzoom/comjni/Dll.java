package com.inzoom.comjni;

/**
 * Stand-in for the JacoZoom Windows COM bridge (com.inzoom.comjni.Dll), which no registry serves.
 * It holds only the two static methods the agent's start calls, and they do nothing: the COM bridge
 * exists on Windows only, and IAServer calls them there alone.
 */
public class Dll {

	/**
	 * Unlocks the bridge with a royalty free key (does nothing here).
	 */
	public static void runRoyaltyFree(long key) {
	}

	/**
	 * Makes COM use the apartment threading model (does nothing here).
	 */
	public static void useApartmentThreadingModel() {
	}
}

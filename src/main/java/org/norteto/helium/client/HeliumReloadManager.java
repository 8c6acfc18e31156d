/*
 * Holds two static flags for the reload overlay: a one-shot request to suppress the next overlay,
 * and a hidden state that begin and finish set and clear.
 */
package org.norteto.helium.client;

public final class HeliumReloadManager {
	private static boolean suppressReloadOverlay;
	private static boolean reloadOverlayHidden;

	private HeliumReloadManager() {}

	public static void suppressNextReloadOverlay() {
		suppressReloadOverlay = true;
	}

	/**
	 * Clears the flag when it is set, so each request yields true once, and repeated requests
	 * before a consume collapse into one.
	 */
	public static boolean consumeSuppressReloadOverlay() {
		if (!suppressReloadOverlay) {
			return false;
		}

		suppressReloadOverlay = false;
		return true;
	}

	public static void beginHiddenReloadOverlay() {
		reloadOverlayHidden = true;
	}

	public static void finishHiddenReloadOverlay() {
		reloadOverlayHidden = false;
	}

	public static boolean isReloadOverlayHidden() {
		return reloadOverlayHidden;
	}
}

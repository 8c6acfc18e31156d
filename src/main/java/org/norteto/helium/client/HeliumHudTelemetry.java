/*
 * Keeps client HUD statistics in static state: the left clicks from the last second for a
 * clicks-per-second count, and a rolling history of latency samples. onClientTick trims old clicks
 * and takes at most one latency sample per second. registerLeftClick adds a click time. The two
 * deques are shared statics and have no locking.
 */
package org.norteto.helium.client;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.util.Util;

public final class HeliumHudTelemetry {
	private static final long CPS_WINDOW_MS = 1_000L;
	private static final long LATENCY_SAMPLE_INTERVAL_MS = 1_000L;
	private static final int LATENCY_SAMPLE_CAP = 24;
	/**
	 * This is captured when the class initializes, so the session duration counts from the first
	 * use of this class.
	 */
	private static final long SESSION_START_MS = Util.getMillis();

	private static final ArrayDeque<Long> LEFT_CLICK_TIMES_MS = new ArrayDeque<>();
	private static final ArrayDeque<Integer> LATENCY_SAMPLES_MS = new ArrayDeque<>();

	/**
	 * Zero means no sample has been taken yet, so the first tick samples at once.
	 */
	private static long lastLatencySampleMs = 0L;

	private HeliumHudTelemetry() {
	}

	public static void onClientTick(Minecraft client) {
		long now = Util.getMillis();
		trimLeftClicks(now);
		sampleLatency(client, now);
	}

	public static void registerLeftClick() {
		long now = Util.getMillis();
		LEFT_CLICK_TIMES_MS.addLast(now);
		trimLeftClicks(now);
	}

	public static int getLeftCps() {
		trimLeftClicks(Util.getMillis());
		return LEFT_CLICK_TIMES_MS.size();
	}

	/**
	 * For example, 60 fps gives round(16.67) = 17 ms. The result is at least 1, and 0 when the
	 * frame rate is not positive.
	 */
	public static int getFrameTimeMs(Minecraft client) {
		int fps = client == null ? 0 : Math.max(client.getFps(), 0);
		if (fps <= 0) {
			return 0;
		}

		return Math.max(1, Math.round(1000.0F / fps));
	}

	/**
	 * Returns -1 when there is no connection or player info, and sampleLatency uses that value to
	 * switch to the frame time.
	 */
	public static int getLatencyMs(Minecraft client) {
		if (client == null || client.player == null || client.getConnection() == null) {
			return -1;
		}

		PlayerInfo info = client.getConnection().getPlayerInfo(client.player.getUUID());
		if (info == null) {
			return -1;
		}

		return Math.max(info.getLatency(), 0);
	}

	/**
	 * Copies the samples oldest first.
	 */
	public static int[] getLatencySamplesMs() {
		int[] samples = new int[LATENCY_SAMPLES_MS.size()];
		int index = 0;
		for (int sample : LATENCY_SAMPLES_MS) {
			samples[index++] = sample;
		}
		return samples;
	}

	public static long getSessionDurationSeconds() {
		return Math.max(0L, (Util.getMillis() - SESSION_START_MS) / 1000L);
	}

	private static void trimLeftClicks(long now) {
		// A click exactly 1000 ms old is dropped, so a click at t=0 no longer counts at t=1000.
		while (!LEFT_CLICK_TIMES_MS.isEmpty() && now - LEFT_CLICK_TIMES_MS.peekFirst() >= CPS_WINDOW_MS) {
			LEFT_CLICK_TIMES_MS.removeFirst();
		}
	}

	private static void sampleLatency(Minecraft client, long now) {
		if (lastLatencySampleMs != 0L && now - lastLatencySampleMs < LATENCY_SAMPLE_INTERVAL_MS) {
			return;
		}

		lastLatencySampleMs = now;
		int latencyMs = getLatencyMs(client);
		// Without a server latency, fall back to the frame time
		if (latencyMs < 0) {
			latencyMs = getFrameTimeMs(client);
		}

		LATENCY_SAMPLES_MS.addLast(Math.max(latencyMs, 0));
		// Drops the oldest samples so that only the newest 24 remain.
		while (LATENCY_SAMPLES_MS.size() > LATENCY_SAMPLE_CAP) {
			LATENCY_SAMPLES_MS.removeFirst();
		}
	}
}

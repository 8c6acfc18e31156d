/*
 * Counts how often four grass-top renderer paths run and turns those counts into per-second rates.
 * The record methods bump lock-free counters from any thread. sample() recomputes a Snapshot at
 * most about once per second, draining the counters, and otherwise returns the cached one.
 */
package org.norteto.helium.client;

import java.util.concurrent.atomic.LongAdder;

public final class HeliumGrasstopDiagnostics {
    private static final long SAMPLE_INTERVAL_MS = 1_000L;
    private static final LongAdder VANILLA_FLAT_PASSES = new LongAdder();
    private static final LongAdder VANILLA_SHADE_OVERRIDES = new LongAdder();
    private static final LongAdder INDIGO_AO_BYPASSES = new LongAdder();
    private static final LongAdder INDIGO_SHADE_BYPASSES = new LongAdder();
    /**
     * Volatile so the fast path in sample() sees the latest snapshot published under the lock.
     */
    private static volatile Snapshot snapshot = Snapshot.empty();
    private static long lastSampleMs = System.currentTimeMillis();

    private HeliumGrasstopDiagnostics() {
    }

    public static void recordVanillaFlatPass() {
        VANILLA_FLAT_PASSES.increment();
    }

    public static void recordVanillaShadeOverride() {
        VANILLA_SHADE_OVERRIDES.increment();
    }

    public static void recordIndigoAoBypass() {
        INDIGO_AO_BYPASSES.increment();
    }

    public static void recordIndigoShadeBypass() {
        INDIGO_SHADE_BYPASSES.increment();
    }

    public static Snapshot sample() {
        long now = System.currentTimeMillis();
        if (now - lastSampleMs < SAMPLE_INTERVAL_MS) {
            return snapshot;
        }

        // The time is re-read and re-checked under the lock, so two callers that both passed the
        // first check compute only one snapshot; the second sees the new lastSampleMs and returns
        // early.
        synchronized (HeliumGrasstopDiagnostics.class) {
            now = System.currentTimeMillis();
            long elapsedMs = Math.max(1L, now - lastSampleMs);
            if (elapsedMs < SAMPLE_INTERVAL_MS) {
                return snapshot;
            }

            snapshot = new Snapshot(
                    rate(VANILLA_FLAT_PASSES.sumThenReset(), elapsedMs),
                    rate(VANILLA_SHADE_OVERRIDES.sumThenReset(), elapsedMs),
                    rate(INDIGO_AO_BYPASSES.sumThenReset(), elapsedMs),
                    rate(INDIGO_SHADE_BYPASSES.sumThenReset(), elapsedMs)
            );
            lastSampleMs = now;
            return snapshot;
        }
    }

    /**
     * Scales the count to one second and rounds: 450 events over 1500 ms gives 300.
     */
    private static long rate(long count, long elapsedMs) {
        return Math.round(count * 1000.0D / elapsedMs);
    }

    public record Snapshot(
            long vanillaFlatPerSecond,
            long vanillaShadePerSecond,
            long indigoAoPerSecond,
            long indigoShadePerSecond
    ) {
        private static Snapshot empty() {
            return new Snapshot(0L, 0L, 0L, 0L);
        }

        /**
         * False only when all four rates are zero, which the overlay shows as an idle placeholder
         * line.
         */
        public boolean hasTraffic() {
            return vanillaFlatPerSecond != 0L
                    || vanillaShadePerSecond != 0L
                    || indigoAoPerSecond != 0L
                    || indigoShadePerSecond != 0L;
        }
    }
}

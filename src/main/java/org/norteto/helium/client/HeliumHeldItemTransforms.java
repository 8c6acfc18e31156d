/*
 * Parses, cleans up and writes back per-item first-person held-item transform overrides, stored as
 * newline-separated text, and combines config values into one global transform. Each line has the
 * form "itemId[@pose]|x|y|z|pitch|yaw|roll|scale". readEntries sends each line through parseEntry
 * and keeps the last line seen for each key; writeEntries writes entries back in the same layout
 * with three decimals. overrideFor parses the config string again on every call and tries the
 * requested pose before the default-pose key. Transforms built by parsing, by writing and by the
 * with-methods all pass through normalized(), which clamps them.
 */
package org.norteto.helium.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.norteto.helium.client.config.HeliumConfig;

public final class HeliumHeldItemTransforms {
	public static final String DEFAULT_POSE = "default";
	public static final String BLOCKING_POSE = "blocking";
	public static final String PULLING_POSE = "pulling";
	public static final String CHARGED_POSE = "charged";
	public static final String THROWING_POSE = "throwing";
	public static final String USING_POSE = "using";

	private HeliumHeldItemTransforms() {
	}

	/**
	 * The LinkedHashMap keeps the position where a key first appeared, while a later line with the
	 * same key replaces its value. For example, "stone|1" followed by "minecraft:stone|2" becomes
	 * one entry with offsetX 2.0, in the first line's position. Null or blank input gives an empty
	 * list.
	 */
	public static List<Entry> readEntries(String raw) {
		Map<String, Transform> merged = new LinkedHashMap<>();
		if (raw != null && !raw.isBlank()) {
			// "\\R+" splits on any line-break sequence, CRLF included. Blank lines in between
			// never reach parseEntry as entries.
			for (String line : raw.split("\\R+")) {
				Entry entry = parseEntry(line);
				if (entry != null) {
					merged.put(entry.key(), entry.transform());
				}
			}
		}

		List<Entry> entries = new ArrayList<>();
		for (Map.Entry<String, Transform> entry : merged.entrySet()) {
			// Entries are rebuilt from the normalized key, so the returned itemId and pose are
			// always in canonical form.
			entries.add(new Entry(itemIdFromEntryKey(entry.getKey()), poseFromEntryKey(entry.getKey()), entry.getValue()));
		}
		return entries;
	}

	public static Map<String, Transform> readMap(String raw) {
		Map<String, Transform> map = new LinkedHashMap<>();
		for (Entry entry : readEntries(raw)) {
			map.put(entry.key(), entry.transform());
		}
		return map;
	}

	/**
	 * The round trip drops unparsable lines, merges duplicate keys, clamps values and rewrites
	 * numbers with three decimals.
	 */
	public static String sanitize(String raw) {
		return writeEntries(readEntries(raw));
	}

	/**
	 * Entries whose item id fails to normalize are skipped, and a null transform is written as
	 * identity. The output has no trailing newline.
	 */
	public static String writeEntries(List<Entry> entries) {
		if (entries == null || entries.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (Entry entry : entries) {
			if (entry == null) {
				continue;
			}
			String itemId = normalizeItemId(entry.itemId());
			if (itemId.isBlank()) {
				continue;
			}
			String pose = normalizePose(entry.pose());
			Transform transform = entry.transform() == null ? Transform.identity() : entry.transform().normalized();
			if (builder.length() > 0) {
				builder.append('\n');
			}
			// The key is the bare item id for the default pose and "id@pose" otherwise, which is
			// the form parseEntry reads back through poseFromEntryKey.
			builder.append(entryKey(itemId, pose)).append('|')
				.append(format(transform.offsetX())).append('|')
				.append(format(transform.offsetY())).append('|')
				.append(format(transform.offsetZ())).append('|')
				.append(format(transform.pitch())).append('|')
				.append(format(transform.yaw())).append('|')
				.append(format(transform.roll())).append('|')
				.append(format(transform.scale()));
		}
		return builder.toString();
	}

	public static Transform overrideFor(HeliumConfig config, Item item) {
		return overrideFor(config, item, DEFAULT_POSE);
	}

	/**
	 * Returns null when neither the pose key nor the default key has an override, so callers can
	 * tell "no override" apart from an identity transform.
	 */
	public static Transform overrideFor(HeliumConfig config, Item item, String pose) {
		if (config == null || item == null) {
			return null;
		}
		Identifier id = BuiltInRegistries.ITEM.getKey(item);
		if (id == null) {
			return null;
		}
		Map<String, Transform> transforms = readMap(config.firstPersonItemTransformOverrides);
		Transform poseOverride = transforms.get(entryKey(id.toString(), pose));
		// For example, a shield with only a "minecraft:shield" line, asked for pose "blocking",
		// misses "minecraft:shield@blocking" and gets the default entry.
		return poseOverride != null ? poseOverride : transforms.get(entryKey(id.toString(), DEFAULT_POSE));
	}

	/**
	 * Base and extra offsets and rotations are added, scales are multiplied, and the result is
	 * clamped. For example, a scale of 2.0 times an extra scale of 2.0 gives 4.0, which is clamped
	 * to 3.0.
	 */
	public static Transform globalTransform(HeliumConfig config) {
		if (config == null) {
			return Transform.identity();
		}
		return new Transform(
				config.firstPersonItemOffsetX + config.firstPersonItemExtraOffsetX,
				config.firstPersonItemOffsetY + config.firstPersonItemExtraOffsetY,
				config.firstPersonItemOffsetZ + config.firstPersonItemExtraOffsetZ,
				config.firstPersonItemRotationPitch + config.firstPersonItemExtraRotationPitch,
				config.firstPersonItemRotationYaw + config.firstPersonItemExtraRotationYaw,
				config.firstPersonItemRotationRoll + config.firstPersonItemExtraRotationRoll,
				config.firstPersonItemScale * config.firstPersonItemExtraScale)
			.normalized();
	}

	public static String normalizeItemId(String value) {
		if (value == null || value.isBlank()) {
			return "";
		}
		String normalized = itemIdFromEntryKey(value).trim().toLowerCase(Locale.ROOT);
		if (!normalized.contains(":")) {
			normalized = "minecraft:" + normalized;
		}
		Identifier id = Identifier.tryParse(normalized);
		return id == null ? "" : id.toString();
	}

	/**
	 * Spaces become underscores before matching, and any unknown pose name falls back to the
	 * default instead of failing.
	 */
	public static String normalizePose(String value) {
		if (value == null || value.isBlank()) {
			return DEFAULT_POSE;
		}
		String normalized = value.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
		return switch (normalized) {
			case BLOCKING_POSE, PULLING_POSE, CHARGED_POSE, THROWING_POSE, USING_POSE -> normalized;
			default -> DEFAULT_POSE;
		};
	}

	public static String entryKey(String itemId, String pose) {
		String normalizedItemId = normalizeItemId(itemId);
		if (normalizedItemId.isBlank()) {
			return "";
		}
		String normalizedPose = normalizePose(pose);
		return DEFAULT_POSE.equals(normalizedPose) ? normalizedItemId : normalizedItemId + "@" + normalizedPose;
	}

	/**
	 * Splits at the first '@' only and does not normalize the id itself.
	 */
	public static String itemIdFromEntryKey(String key) {
		if (key == null) {
			return "";
		}
		int split = key.indexOf('@');
		return split < 0 ? key.trim() : key.substring(0, split).trim();
	}

	public static String poseFromEntryKey(String key) {
		if (key == null) {
			return DEFAULT_POSE;
		}
		int split = key.indexOf('@');
		return split < 0 ? DEFAULT_POSE : normalizePose(key.substring(split + 1));
	}

	public static String poseLabel(String pose) {
		return switch (normalizePose(pose)) {
			case BLOCKING_POSE -> "Blocking";
			case PULLING_POSE -> "Pulling";
			case CHARGED_POSE -> "Charged";
			case THROWING_POSE -> "Throwing";
			case USING_POSE -> "Using";
			default -> "Default";
		};
	}

	/**
	 * Missing or non-numeric fields fall back to 0 for offsets and rotations and to 1 for scale.
	 * For example, "minecraft:bow@pulling|0.5|abc" gives offsetX 0.5, offsetY 0 and scale 1. A
	 * line made only of '|' splits to an empty array, which the length check rejects.
	 */
	private static Entry parseEntry(String raw) {
		if (raw == null || raw.isBlank()) {
			return null;
		}
		String[] parts = raw.split("\\|");
		if (parts.length < 1) {
			return null;
		}
		String itemId = normalizeItemId(parts[0]);
		if (itemId.isBlank()) {
			return null;
		}
		String pose = poseFromEntryKey(parts[0]);

		Transform transform = new Transform(
				parseFloat(parts, 1, 0.0F),
				parseFloat(parts, 2, 0.0F),
				parseFloat(parts, 3, 0.0F),
				parseFloat(parts, 4, 0.0F),
				parseFloat(parts, 5, 0.0F),
				parseFloat(parts, 6, 0.0F),
				parseFloat(parts, 7, 1.0F)).normalized();
		return new Entry(itemId, pose, transform);
	}

	private static float parseFloat(String[] parts, int index, float fallback) {
		if (index >= parts.length) {
			return fallback;
		}
		try {
			return Float.parseFloat(parts[index].trim());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Locale.ROOT keeps '.' as the decimal separator, so Float.parseFloat can read the written
	 * value back.
	 */
	private static String format(float value) {
		return String.format(Locale.ROOT, "%.3f", value);
	}

	/**
	 * key() rebuilds the normalized key, so entries that differ only in case or in an omitted
	 * namespace share one key.
	 */
	public record Entry(String itemId, String pose, Transform transform) {
		public Entry(String itemId, Transform transform) {
			this(itemId, DEFAULT_POSE, transform);
		}

		public String key() {
			return entryKey(itemId, pose);
		}
	}

	public record Transform(float offsetX, float offsetY, float offsetZ, float pitch, float yaw, float roll, float scale) {
		public static Transform identity() {
			return new Transform(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
		}

		/**
		 * Clamps the X and Z offsets to ±2, the Y offset to ±3, the rotations to ±180 and the
		 * scale to 0.25–3.
		 */
		public Transform normalized() {
			return new Transform(
					clamp(offsetX, -2.0F, 2.0F),
					clamp(offsetY, -3.0F, 3.0F),
					clamp(offsetZ, -2.0F, 2.0F),
					clamp(pitch, -180.0F, 180.0F),
					clamp(yaw, -180.0F, 180.0F),
					clamp(roll, -180.0F, 180.0F),
					clamp(scale, 0.25F, 3.0F));
		}

		/**
		 * Each with-method replaces one field and clamps the whole result again.
		 */
		public Transform withOffsetX(float value) {
			return new Transform(value, offsetY, offsetZ, pitch, yaw, roll, scale).normalized();
		}

		public Transform withOffsetY(float value) {
			return new Transform(offsetX, value, offsetZ, pitch, yaw, roll, scale).normalized();
		}

		public Transform withOffsetZ(float value) {
			return new Transform(offsetX, offsetY, value, pitch, yaw, roll, scale).normalized();
		}

		public Transform withPitch(float value) {
			return new Transform(offsetX, offsetY, offsetZ, value, yaw, roll, scale).normalized();
		}

		public Transform withYaw(float value) {
			return new Transform(offsetX, offsetY, offsetZ, pitch, value, roll, scale).normalized();
		}

		public Transform withRoll(float value) {
			return new Transform(offsetX, offsetY, offsetZ, pitch, yaw, value, scale).normalized();
		}

		public Transform withScale(float value) {
			return new Transform(offsetX, offsetY, offsetZ, pitch, yaw, roll, value).normalized();
		}
	}
}

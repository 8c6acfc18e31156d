package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.norteto.helium.client.HeliumSoundRemapper;

/**
 * Picks a source sound and a replacement, then edits rules through HeliumSoundRemapper. Every
 * change rebuilds the whole widget list from the fields below.
 */
@Environment(EnvType.CLIENT)
public class HeliumSoundStudioScreen extends HeliumScrollableMenuScreen {
	private static final int BUTTON_HEIGHT = 20;
	private static final int ROW_HEIGHT = 24;
	private static final int PRIMARY_WIDTH = 300;
	private static final int ACTION_WIDTH = 112;
	/**
	 * Two columns with a 6-pixel gap, 300 + 6 + 112 = 418. Action buttons sit at left +
	 * PRIMARY_WIDTH + 6.
	 */
	private static final int TOTAL_WIDTH = PRIMARY_WIDTH + ACTION_WIDTH + 6;

	private final class_437 parent;
	private class_342 searchField;
	private String searchQuery = "";
	private String selectedSourceId = "";
	private String selectedTargetId = "";
	private boolean selectingTarget = false;
	// Set when the search text changes; the list is rebuilt on the next tick
	private boolean searchDirty = false;

	public HeliumSoundStudioScreen(class_437 parent) {
		super(class_2561.method_43470("Sound Studio"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		this.rebuildWidgets(false);
	}

	@Override
	protected String getPanelTag() {
		return "Sounds";
	}

	/**
	 * The rebuild runs here rather than inside the search field's listener, because a rebuild
	 * replaces that field. Passing true gives focus back to the new field.
	 */
	@Override
	public void method_25393() {
		super.method_25393();
		if (searchDirty) {
			searchDirty = false;
			rebuildWidgets(true);
		}
	}

	@Override
	public void method_25419() {
		// Returns to the parent screen instead of closing the menu outright.
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	private void rebuildWidgets(boolean focusSearch) {
		// Removes every child, so all state must live in fields. The search text is restored from
		// searchQuery.
		this.method_37067();

		int left = this.field_22789 / 2 - TOTAL_WIDTH / 2;
		// Starts at a 1/8 of the height minus 10, but never above y = 36. A height of 480 gives
		// 50.
		int row = Math.max(36, this.field_22790 / 8 - 10);

		this.searchField = new class_342(this.field_22793, left, row, TOTAL_WIDTH, BUTTON_HEIGHT, class_2561.method_43470("Search sounds"));
		this.searchField.method_1880(128);
		// The text is restored before the listener is attached. Otherwise the restore would mark
		// the list dirty and trigger another rebuild on every tick.
		this.searchField.method_1852(this.searchQuery);
		this.searchField.method_1863(value -> {
			this.searchQuery = value == null ? "" : value;
			this.searchDirty = true;
		});
		this.method_37063(this.searchField);
		row += ROW_HEIGHT;

		this.method_37063(class_4185.method_46430(class_2561.method_43470(this.getSourceButtonLabel()), button -> {
			this.selectingTarget = false;
			this.rebuildWidgets(false);
		}).method_46434(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).method_46431());
		row += ROW_HEIGHT;

		this.method_37063(class_4185.method_46430(class_2561.method_43470(this.getTargetButtonLabel()), button -> {
			this.selectingTarget = true;
			this.rebuildWidgets(false);
		}).method_46434(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).method_46431());
		row += ROW_HEIGHT;

		class_4185 applyButton = class_4185.method_46430(class_2561.method_43470("Add / Update Rule"), button -> {
			if (HeliumSoundRemapper.upsertRule(this.selectedSourceId, this.selectedTargetId)) {
				this.rebuildWidgets(false);
			}
		}).method_46434(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).method_46431();
		// Only usable once both a source and a replacement are chosen.
		applyButton.field_22763 = !this.selectedSourceId.isBlank() && !this.selectedTargetId.isBlank();
		this.method_37063(applyButton);
		row += ROW_HEIGHT;

		class_4185 previewButton = class_4185.method_46430(class_2561.method_43470("Preview Replacement"), button -> {
			HeliumSoundRemapper.preview(this.selectedTargetId);
		}).method_46434(left, row, PRIMARY_WIDTH, BUTTON_HEIGHT).method_46431();
		previewButton.field_22763 = !this.selectedTargetId.isBlank();
		this.method_37063(previewButton);

		class_4185 muteButton = class_4185.method_46430(class_2561.method_43470("Mute Source"), button -> {
			if (!this.selectedSourceId.isBlank()) {
				if (HeliumSoundRemapper.upsertRule(this.selectedSourceId, HeliumSoundRemapper.MUTE_SOUND_ID)) {
					// Selects the mute target so that the replacement label shows it.
					this.selectedTargetId = HeliumSoundRemapper.MUTE_SOUND_ID;
					this.rebuildWidgets(false);
				}
			}
		}).method_46434(left + PRIMARY_WIDTH + 6, row, ACTION_WIDTH, BUTTON_HEIGHT).method_46431();
		muteButton.field_22763 = !this.selectedSourceId.isBlank();
		this.method_37063(muteButton);
		row += ROW_HEIGHT;

		class_4185 removeButton = class_4185.method_46430(class_2561.method_43470("Remove Selected Rule"), button -> {
			if (HeliumSoundRemapper.removeRule(this.selectedSourceId)) {
				this.rebuildWidgets(false);
			}
		}).method_46434(left, row, PRIMARY_WIDTH, BUTTON_HEIGHT).method_46431();
		// Enabled only when the current source already has a rule.
		removeButton.field_22763 = HeliumSoundRemapper.hasRule(this.selectedSourceId);
		this.method_37063(removeButton);

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Clear All"), button -> {
			HeliumSoundRemapper.clearRules();
			this.rebuildWidgets(false);
		}).method_46434(left + PRIMARY_WIDTH + 6, row, ACTION_WIDTH, BUTTON_HEIGHT).method_46431());
		row += ROW_HEIGHT + 4;

		Map<String, String> rules = HeliumSoundRemapper.getRulesSnapshot();
		this.addStaticRow(left, row, "Current Rules | " + rules.size());
		row += ROW_HEIGHT;

		if (rules.isEmpty()) {
			this.addStaticRow(left, row, "No sound replacements yet");
			row += ROW_HEIGHT;
		} else {
			for (Map.Entry<String, String> entry : rules.entrySet()) {
				String source = entry.getKey();
				String target = entry.getValue();

				this.method_37063(class_4185.method_46430(
					class_2561.method_43470("Edit | " + shorten(source, 26) + " -> " + shorten(HeliumSoundRemapper.describeTarget(target), 20)),
					button -> {
						// Loads the rule into the selection and switches to picking its
						// replacement.
						this.selectedSourceId = source;
						this.selectedTargetId = target;
						this.selectingTarget = true;
						this.rebuildWidgets(false);
					}
				).method_46434(left, row, PRIMARY_WIDTH, BUTTON_HEIGHT).method_46431());

				this.method_37063(class_4185.method_46430(class_2561.method_43470("Remove"), button -> {
					if (HeliumSoundRemapper.removeRule(source)) {
						this.rebuildWidgets(false);
					}
				}).method_46434(left + PRIMARY_WIDTH + 6, row, ACTION_WIDTH, BUTTON_HEIGHT).method_46431());
				row += ROW_HEIGHT;
			}
		}

		row += 4;
		List<String> allSoundIds = new ArrayList<>(HeliumSoundRemapper.getAvailableSoundIds());
		List<String> visibleSoundIds = filterSoundIds(allSoundIds);
		// Caps how many library buttons are created. The header shows the cap against the match
		// count.
		int maxVisible = Math.min(visibleSoundIds.size(), HeliumSoundRemapper.getMaxVisibleSounds());
		this.addStaticRow(left, row, "Sound Library | " + maxVisible + " shown of " + visibleSoundIds.size());
		row += ROW_HEIGHT;

		if (visibleSoundIds.isEmpty()) {
			this.addStaticRow(left, row, "No sounds match this search");
			row += ROW_HEIGHT;
		} else {
			for (int i = 0; i < maxVisible; i++) {
				String soundId = visibleSoundIds.get(i);
				// If an id is both source and target, it is labelled as the source.
				String prefix = soundId.equals(this.selectedSourceId) ? "Source | " : soundId.equals(this.selectedTargetId) ? "Target | " : "";
				this.method_37063(class_4185.method_46430(class_2561.method_43470(prefix + shorten(soundId, 44)), button -> {
					// A click fills whichever slot the user is currently picking.
					if (this.selectingTarget) {
						this.selectedTargetId = soundId;
					} else {
						this.selectedSourceId = soundId;
					}
					this.rebuildWidgets(false);
				}).method_46434(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).method_46431());
				row += ROW_HEIGHT;
			}
		}

		this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.back"), button -> this.method_25419())
			.method_46434(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).method_46431());

		this.finishLayout();
		if (focusSearch && this.searchField != null) {
			this.searchField.method_25365(true);
		}
	}

	private void addStaticRow(int x, int y, String label) {
		// A disabled button used as a text row, so it shares the height and layout of real rows.
		class_4185 row = class_4185.method_46430(class_2561.method_43470(label), button -> {
		}).method_46434(x, y, TOTAL_WIDTH, BUTTON_HEIGHT).method_46431();
		row.field_22763 = false;
		this.method_37063(row);
	}

	private List<String> filterSoundIds(Collection<String> soundIds) {
		// Matching is a trimmed, case-insensitive substring test. A blank query keeps every id, in
		// the original order.
		String query = this.searchQuery == null ? "" : this.searchQuery.trim().toLowerCase(Locale.ROOT);
		List<String> visible = new ArrayList<>();
		for (String soundId : soundIds) {
			if (!query.isBlank() && !soundId.toLowerCase(Locale.ROOT).contains(query)) {
				continue;
			}
			visible.add(soundId);
		}
		return visible;
	}

	private String getSourceButtonLabel() {
		String prefix = this.selectingTarget ? "Source | " : "Picking Source | ";
		return prefix + (this.selectedSourceId.isBlank() ? "click a sound below" : shorten(this.selectedSourceId, 42));
	}

	private String getTargetButtonLabel() {
		String target = this.selectedTargetId.isBlank() ? "click a sound below" : shorten(HeliumSoundRemapper.describeTarget(this.selectedTargetId), 42);
		String prefix = this.selectingTarget ? "Picking Replacement | " : "Replacement | ";
		return prefix + target;
	}

	// Keeps the start and end of long ids, joined by an ellipsis
	private static String shorten(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text == null ? "" : text;
		}
		// Keeps at least 8 characters on each side, so for maxLength below 19 the result is longer
		// than maxLength. With 44, 20 + 3 + 20 = 43.
		int keep = Math.max(8, (maxLength - 3) / 2);
		return text.substring(0, keep) + "..." + text.substring(text.length() - keep);
	}
}

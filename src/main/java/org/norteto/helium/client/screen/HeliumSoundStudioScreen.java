/*
 * A client-side screen for building sound replacement rules: the user picks a source sound and a
 * replacement from a searchable library, then adds, mutes, previews, removes or clears rules held
 * by HeliumSoundRemapper. Every state change clears and recreates all widgets through
 * rebuildWidgets, so labels, active flags and the rule list reflect the current selection and the
 * remapper's stored rules. Typing in the search box only sets a dirty flag, and tick performs the
 * rebuild. The selectingTarget flag decides whether clicking a library sound fills the source or
 * the replacement.
 */
package org.norteto.helium.client.screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.HeliumSoundRemapper;

@Environment(EnvType.CLIENT)
public class HeliumSoundStudioScreen extends HeliumScrollableMenuScreen {
	private static final int BUTTON_HEIGHT = 20;
	private static final int ROW_HEIGHT = 24;
	private static final int PRIMARY_WIDTH = 300;
	private static final int ACTION_WIDTH = 112;
	/**
	 * 300 + 112 + 6 = 418: the primary column, the action column and a 6-pixel gap, so full-width
	 * rows line up with the two-column rows.
	 */
	private static final int TOTAL_WIDTH = PRIMARY_WIDTH + ACTION_WIDTH + 6;

	private final Screen parent;
	private EditBox searchField;
	private String searchQuery = "";
	/**
	 * An empty string means nothing is selected; every check on these ids uses isBlank.
	 */
	private String selectedSourceId = "";
	private String selectedTargetId = "";
	/**
	 * False means a library click sets the source; true means it sets the replacement.
	 */
	private boolean selectingTarget = false;
	// Set when the search text changes; the list is rebuilt on the next tick
	private boolean searchDirty = false;

	public HeliumSoundStudioScreen(Screen parent) {
		super(Component.literal("Sound Studio"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		super.init();
		this.rebuildWidgets(false);
	}

	@Override
	protected String getPanelTag() {
		return "Sounds";
	}

	@Override
	public void tick() {
		super.tick();
		if (searchDirty) {
			searchDirty = false;
			// Passing true gives focus to the new search field, because clearWidgets discarded the
			// one the user was typing in.
			rebuildWidgets(true);
		}
	}

	@Override
	public void onClose() {
		if (this.minecraft != null) {
			this.minecraft.setScreen(this.parent);
		}
	}

	private void rebuildWidgets(boolean focusSearch) {
		this.clearWidgets();

		// Centres the widest row, e.g. width 854 gives 427 - 209 = 218.
		int left = this.width / 2 - TOTAL_WIDTH / 2;
		// Starts an eighth of the way down, minus 10, but never above y = 36; e.g. height 480
		// gives 50.
		int row = Math.max(36, this.height / 8 - 10);

		this.searchField = new EditBox(this.font, left, row, TOTAL_WIDTH, BUTTON_HEIGHT, Component.literal("Search sounds"));
		this.searchField.setMaxLength(128);
		// The field is recreated on every rebuild, so the stored query is written back. The
		// responder is attached only afterwards, so this restore does not flag another rebuild.
		this.searchField.setValue(this.searchQuery);
		this.searchField.setResponder(value -> {
			this.searchQuery = value == null ? "" : value;
			this.searchDirty = true;
		});
		this.addRenderableWidget(this.searchField);
		row += ROW_HEIGHT;

		// The source and replacement buttons only switch picking mode; their labels show which
		// mode is on.
		this.addRenderableWidget(Button.builder(Component.literal(this.getSourceButtonLabel()), button -> {
			this.selectingTarget = false;
			this.rebuildWidgets(false);
		}).bounds(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).build());
		row += ROW_HEIGHT;

		this.addRenderableWidget(Button.builder(Component.literal(this.getTargetButtonLabel()), button -> {
			this.selectingTarget = true;
			this.rebuildWidgets(false);
		}).bounds(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).build());
		row += ROW_HEIGHT;

		Button applyButton = Button.builder(Component.literal("Add / Update Rule"), button -> {
			// upsertRule reports success, and the screen rebuilds only then so the rule list picks
			// up the change.
			if (HeliumSoundRemapper.upsertRule(this.selectedSourceId, this.selectedTargetId)) {
				this.rebuildWidgets(false);
			}
		}).bounds(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).build();
		// Both a source and a replacement must be chosen before a rule can be written.
		applyButton.active = !this.selectedSourceId.isBlank() && !this.selectedTargetId.isBlank();
		this.addRenderableWidget(applyButton);
		row += ROW_HEIGHT;

		Button previewButton = Button.builder(Component.literal("Preview Replacement"), button -> {
			HeliumSoundRemapper.preview(this.selectedTargetId);
		}).bounds(left, row, PRIMARY_WIDTH, BUTTON_HEIGHT).build();
		previewButton.active = !this.selectedTargetId.isBlank();
		this.addRenderableWidget(previewButton);

		Button muteButton = Button.builder(Component.literal("Mute Source"), button -> {
			if (!this.selectedSourceId.isBlank()) {
				// Muting stores a rule pointing at MUTE_SOUND_ID, and that id becomes the selected
				// replacement so the labels show it.
				if (HeliumSoundRemapper.upsertRule(this.selectedSourceId, HeliumSoundRemapper.MUTE_SOUND_ID)) {
					this.selectedTargetId = HeliumSoundRemapper.MUTE_SOUND_ID;
					this.rebuildWidgets(false);
				}
			}
		}).bounds(left + PRIMARY_WIDTH + 6, row, ACTION_WIDTH, BUTTON_HEIGHT).build();
		muteButton.active = !this.selectedSourceId.isBlank();
		this.addRenderableWidget(muteButton);
		row += ROW_HEIGHT;

		Button removeButton = Button.builder(Component.literal("Remove Selected Rule"), button -> {
			if (HeliumSoundRemapper.removeRule(this.selectedSourceId)) {
				this.rebuildWidgets(false);
			}
		}).bounds(left, row, PRIMARY_WIDTH, BUTTON_HEIGHT).build();
		// Enabled only when the selected source already has a stored rule.
		removeButton.active = HeliumSoundRemapper.hasRule(this.selectedSourceId);
		this.addRenderableWidget(removeButton);

		this.addRenderableWidget(Button.builder(Component.literal("Clear All"), button -> {
			HeliumSoundRemapper.clearRules();
			this.rebuildWidgets(false);
		}).bounds(left + PRIMARY_WIDTH + 6, row, ACTION_WIDTH, BUTTON_HEIGHT).build());
		row += ROW_HEIGHT + 4;

		// The snapshot is read once per rebuild, and its size heads the list.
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

				this.addRenderableWidget(Button.builder(
					Component.literal("Edit | " + shorten(source, 26) + " -> " + shorten(HeliumSoundRemapper.describeTarget(target), 20)),
					button -> {
						// Editing loads the rule into the selection and switches to picking a
						// replacement, so the next library click changes only the target.
						this.selectedSourceId = source;
						this.selectedTargetId = target;
						this.selectingTarget = true;
						this.rebuildWidgets(false);
					}
				).bounds(left, row, PRIMARY_WIDTH, BUTTON_HEIGHT).build());

				this.addRenderableWidget(Button.builder(Component.literal("Remove"), button -> {
					if (HeliumSoundRemapper.removeRule(source)) {
						this.rebuildWidgets(false);
					}
				}).bounds(left + PRIMARY_WIDTH + 6, row, ACTION_WIDTH, BUTTON_HEIGHT).build());
				row += ROW_HEIGHT;
			}
		}

		row += 4;
		List<String> allSoundIds = new ArrayList<>(HeliumSoundRemapper.getAvailableSoundIds());
		List<String> visibleSoundIds = filterSoundIds(allSoundIds);
		// The list is capped by the remapper's limit; e.g. 500 matches with a cap of 100 reads
		// "100 shown of 500".
		int maxVisible = Math.min(visibleSoundIds.size(), HeliumSoundRemapper.getMaxVisibleSounds());
		this.addStaticRow(left, row, "Sound Library | " + maxVisible + " shown of " + visibleSoundIds.size());
		row += ROW_HEIGHT;

		if (visibleSoundIds.isEmpty()) {
			this.addStaticRow(left, row, "No sounds match this search");
			row += ROW_HEIGHT;
		} else {
			for (int i = 0; i < maxVisible; i++) {
				String soundId = visibleSoundIds.get(i);
				// The source marker wins if a sound is both source and replacement.
				String prefix = soundId.equals(this.selectedSourceId) ? "Source | " : soundId.equals(this.selectedTargetId) ? "Target | " : "";
				this.addRenderableWidget(Button.builder(Component.literal(prefix + shorten(soundId, 44)), button -> {
					if (this.selectingTarget) {
						this.selectedTargetId = soundId;
					} else {
						this.selectedSourceId = soundId;
					}
					this.rebuildWidgets(false);
				}).bounds(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).build());
				row += ROW_HEIGHT;
			}
		}

		this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> this.onClose())
			.bounds(left, row, TOTAL_WIDTH, BUTTON_HEIGHT).build());

		// finishLayout runs once all widgets exist, and focus is set after it.
		this.finishLayout();
		if (focusSearch && this.searchField != null) {
			this.searchField.setFocused(true);
		}
	}

	private void addStaticRow(int x, int y, String label) {
		// A disabled button with an empty action serves as a text label that matches the other
		// rows.
		Button row = Button.builder(Component.literal(label), button -> {
		}).bounds(x, y, TOTAL_WIDTH, BUTTON_HEIGHT).build();
		row.active = false;
		this.addRenderableWidget(row);
	}

	private List<String> filterSoundIds(Collection<String> soundIds) {
		// Matching is a case-insensitive substring test on the trimmed query. A blank query keeps
		// every id, and the input order is kept.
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
		// The prefix shows whether the next library click fills this slot.
		return prefix + (this.selectedSourceId.isBlank() ? "click a sound below" : shorten(this.selectedSourceId, 42));
	}

	private String getTargetButtonLabel() {
		// Targets go through describeTarget, so special ids such as the mute id can be shown in
		// readable form.
		String target = this.selectedTargetId.isBlank() ? "click a sound below" : shorten(HeliumSoundRemapper.describeTarget(this.selectedTargetId), 42);
		String prefix = this.selectingTarget ? "Picking Replacement | " : "Replacement | ";
		return prefix + target;
	}

	// Keeps the start and end of long ids, joined by an ellipsis
	private static String shorten(String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text == null ? "" : text;
		}
		// Keeps the same number of characters from each end, never fewer than 8. For example,
		// maxLength 44 keeps 20 + 3 + 20 = 43 characters, and maxLength 20 keeps 8 + 3 + 8 = 19.
		int keep = Math.max(8, (maxLength - 3) / 2);
		return text.substring(0, keep) + "..." + text.substring(text.length() - keep);
	}
}

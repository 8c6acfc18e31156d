/*
 * Lets the player edit a list of held-item IDs in one text field and write it back to the config.
 * init loads the stored string with newlines shown as commas and places the field and three
 * buttons relative to a centered 420x210 panel. extractRenderState draws the panel and help text,
 * then the field, then the registered buttons. Only Save writes the config, validating and saving
 * before it leaves; Cancel and any other close path just return to the parent and discard the
 * edits.
 */
package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

@Environment(EnvType.CLIENT)
public class HeliumHeldItemTargetsScreen extends Screen {
	private static final int PANEL_WIDTH = 420;

	private static final int PANEL_HEIGHT = 210;

	private final Screen parent;

	private final HeliumConfig config;

	private EditBox itemsField;

	public HeliumHeldItemTargetsScreen(Screen parent) {
		super(Component.literal("Custom Held Items"));
		this.parent = parent;
		this.config = HeliumConfigManager.get();
	}

	@Override
	protected void init() {
		super.init();
		// 420 and 210 repeat PANEL_WIDTH/PANEL_HEIGHT. extractRenderState recomputes the same origin, so
		// both places must stay in sync.
		int left = (this.width - 420) / 2;
		int top = (this.height - 210) / 2;
		// 388 px is the panel width minus two 16-px margins.
		this.itemsField = new EditBox(this.font, left + 16, top + 54, 388, 20,
				Component.literal("minecraft:diamond_sword"));
		this.itemsField.setMaxLength(2000);
		// Stored newlines become commas so a multi-line list fits the single-line field.
		this.itemsField.setValue(this.config.getFirstPersonItemCustomIds().replace('\n', ','));
		// Registered with addWidget rather than addRenderableWidget, so it gets input and focus
		// but must be drawn explicitly in extractRenderState.
		this.addWidget(this.itemsField);
		this.setInitialFocus(this.itemsField);
		// All three buttons share a row 34 px above the panel bottom; Cancel's x of 420-106 leaves
		// a 16-px right margin after its 90-px width.
		this.addRenderableWidget(Button
				.builder(Component.literal("Save"), button -> saveAndClose())
				.bounds(left + 16, top + 210 - 34, 90, 20)
				.build());
		// Clear empties only the field; the config is unchanged until Save.
		this.addRenderableWidget(Button
				.builder(Component.literal("Clear"), button -> this.itemsField.setValue(""))
				.bounds(left + 114, top + 210 - 34, 90, 20)
				.build());
		this.addRenderableWidget(Button
				.builder(Component.literal("Cancel"), button -> onClose())
				.bounds(left + 420 - 106, top + 210 - 34, 90, 20)
				.build());
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
		context.fillGradient(0, 0, this.width, this.height, -1072689136,
				-804253680);
		int left = (this.width - 420) / 2;
		int top = (this.height - 210) / 2;
		context.fill(left, top, left + 420, top + 210, -301199080);
		context.fill(left, top, left + 420, top + 1, -14009788);
		context.fill(left, top + 210 - 1, left + 420, top + 210, -14009788);
		context.fill(left, top, left + 1, top + 210, -14009788);
		context.fill(left + 420 - 1, top, left + 420, top + 210, -14009788);
		context.text(this.font, this.title, left + 16, top + 14, -1);
		context.text(this.font, Component.literal("Add exact item IDs separated by commas or lines."), left + 16, top + 30, -4799800, false);
		context.text(this.font, Component
				.literal("Examples: minecraft:diamond_sword, minecraft:bow, minecraft:shield"), left + 16, top + 82, -7298904, false);
		context.text(this.font, Component
				.literal("Short names like diamond_sword will use the minecraft namespace."), left + 16, top + 96, -7298904, false);
		// Guards against a render pass that arrives before init has created the field.
		if (this.itemsField != null)
			this.itemsField.extractRenderState(context, mouseX, mouseY, deltaTicks);
		super.extractRenderState(context, mouseX, mouseY, deltaTicks);
	}

	public void onClose() {
		if (this.minecraft != null)
			this.minecraft.setScreen(this.parent);
	}

	private void saveAndClose() {
		// Stores the raw field text, then validates and saves before leaving through onClose.
		this.config.setFirstPersonItemCustomIds(this.itemsField == null ? "" : this.itemsField.getValue());
		this.config.validate();
		HeliumConfigManager.save();
		onClose();
	}
}

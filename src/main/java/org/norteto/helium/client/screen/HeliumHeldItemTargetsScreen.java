package org.norteto.helium.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;

/**
 * Edits the custom held-item ID list in one text field. Only Save writes the config; Cancel and
 * closing leave it unchanged.
 */
@Environment(EnvType.CLIENT)
public class HeliumHeldItemTargetsScreen extends class_437 {
	private static final int PANEL_WIDTH = 420;

	private static final int PANEL_HEIGHT = 210;

	private final class_437 parent;

	private final HeliumConfig config;

	private class_342 itemsField;

	public HeliumHeldItemTargetsScreen(class_437 parent) {
		super(class_2561.method_43470("Custom Held Items"));
		this.parent = parent;
		this.config = HeliumConfigManager.get();
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// 420 and 210 repeat PANEL_WIDTH/PANEL_HEIGHT. method_25394 recomputes the same origin, so
		// both places must stay in sync.
		int left = (this.field_22789 - 420) / 2;
		int top = (this.field_22790 - 210) / 2;
		this.itemsField = new class_342(this.field_22793, left + 16, top + 54, 388, 20,
				class_2561.method_43470("minecraft:diamond_sword"));
		this.itemsField.method_1880(2000);
		// Newline separators in the stored list are shown as commas. Whatever the field holds is
		// saved back as is.
		this.itemsField.method_1852(this.config.getFirstPersonItemCustomIds().replace('\n', ','));
		this.method_25429(this.itemsField);
		this.method_48265(this.itemsField);
		this.method_37063(class_4185
				.method_46430(class_2561.method_43470("Save"), button -> saveAndClose())
				.method_46434(left + 16, top + 210 - 34, 90, 20)
				.method_46431());
		this.method_37063(class_4185
				.method_46430(class_2561.method_43470("Clear"), button -> this.itemsField.method_1852(""))
				.method_46434(left + 114, top + 210 - 34, 90, 20)
				.method_46431());
		this.method_37063(class_4185
				.method_46430(class_2561.method_43470("Cancel"), button -> method_25419())
				.method_46434(left + 420 - 106, top + 210 - 34, 90, 20)
				.method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		context.method_25296(0, 0, this.field_22789, this.field_22790, -1072689136,
				-804253680);
		int left = (this.field_22789 - 420) / 2;
		int top = (this.field_22790 - 210) / 2;
		context.method_25294(left, top, left + 420, top + 210, -301199080);
		context.method_25294(left, top, left + 420, top + 1, -14009788);
		context.method_25294(left, top + 210 - 1, left + 420, top + 210, -14009788);
		context.method_25294(left, top, left + 1, top + 210, -14009788);
		context.method_25294(left + 420 - 1, top, left + 420, top + 210, -14009788);
		context.method_27535(this.field_22793, this.field_22785, left + 16, top + 14, -1);
		context.method_51439(this.field_22793, class_2561.method_43470("Add exact item IDs separated by commas or lines."), left + 16, top + 30, -4799800, false);
		context.method_51439(this.field_22793, class_2561
				.method_43470("Examples: minecraft:diamond_sword, minecraft:bow, minecraft:shield"), left + 16, top + 82, -7298904, false);
		context.method_51439(this.field_22793, class_2561
				.method_43470("Short names like diamond_sword will use the minecraft namespace."), left + 16, top + 96, -7298904, false);
		if (this.itemsField != null)
			this.itemsField.method_48579(context, mouseX, mouseY, deltaTicks);
		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}

	/**
	 * Leaving this way discards any text typed into the field.
	 */
	public void method_25419() {
		if (this.field_22787 != null)
			this.field_22787.method_1507(this.parent);
	}

	private void saveAndClose() {
		// A missing field saves an empty string. Validation runs before the config is written.
		this.config.setFirstPersonItemCustomIds(this.itemsField == null ? "" : this.itemsField.method_1882());
		this.config.validate();
		HeliumConfigManager.save();
		method_25419();
	}
}

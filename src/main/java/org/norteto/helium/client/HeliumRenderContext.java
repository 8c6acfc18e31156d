/*
 * Tracks, per thread, how deeply nested the current inventory-preview, GUI-entity and GUI-item
 * rendering is, so other code can ask whether it is inside one. Each push must be matched by a pop
 * on the same thread.
 */
package org.norteto.helium.client;

public final class HeliumRenderContext {
	/**
	 * Thread-local counters start at 0 and are kept separate for each thread.
	 */
	private static final ThreadLocal<Integer> INVENTORY_PREVIEW_DEPTH = ThreadLocal.withInitial(() -> 0);
	private static final ThreadLocal<Integer> GUI_ENTITY_DEPTH = ThreadLocal.withInitial(() -> 0);
	private static final ThreadLocal<Integer> GUI_ITEM_DEPTH = ThreadLocal.withInitial(() -> 0);

	private HeliumRenderContext() {}

	public static void pushInventoryPreview() {
		INVENTORY_PREVIEW_DEPTH.set(INVENTORY_PREVIEW_DEPTH.get() + 1);
	}

	public static void popInventoryPreview() {
		int current = INVENTORY_PREVIEW_DEPTH.get();
		// At depth 1 or below, a pop removes the thread's value instead of storing 0 or a negative
		// number, so an extra pop still leaves the depth at 0.
		if (current <= 1) {
			INVENTORY_PREVIEW_DEPTH.remove();
			return;
		}

		INVENTORY_PREVIEW_DEPTH.set(current - 1);
	}

	public static boolean isInventoryPreviewRendering() {
		return INVENTORY_PREVIEW_DEPTH.get() > 0;
	}

	public static void pushGuiEntityRender() {
		GUI_ENTITY_DEPTH.set(GUI_ENTITY_DEPTH.get() + 1);
	}

	public static void popGuiEntityRender() {
		int current = GUI_ENTITY_DEPTH.get();
		if (current <= 1) {
			GUI_ENTITY_DEPTH.remove();
			return;
		}

		GUI_ENTITY_DEPTH.set(current - 1);
	}

	public static boolean isGuiEntityRendering() {
		return GUI_ENTITY_DEPTH.get() > 0;
	}

	public static void pushGuiItemRender() {
		GUI_ITEM_DEPTH.set(GUI_ITEM_DEPTH.get() + 1);
	}

	public static void popGuiItemRender() {
		int current = GUI_ITEM_DEPTH.get();
		if (current <= 1) {
			GUI_ITEM_DEPTH.remove();
			return;
		}

		GUI_ITEM_DEPTH.set(current - 1);
	}

	public static boolean isGuiItemRendering() {
		return GUI_ITEM_DEPTH.get() > 0;
	}

	/**
	 * Returns true while either the GUI entity depth or the GUI item depth is positive on this
	 * thread.
	 */
	public static boolean shouldPreserveGuiLighting() {
		return isGuiEntityRendering() || isGuiItemRendering();
	}
}

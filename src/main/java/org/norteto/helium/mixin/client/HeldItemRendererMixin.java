/*
 * Changes how the local player's first-person held items are lit, swayed and placed. Fullbright
 * replaces the light argument of renderItem, and the sway hook zeroes the rotation angles in
 * renderHandsWithItems. At the start of renderItem a transform is applied to the pose stack. A
 * per-item override chosen by item and current pose wins; otherwise the global two-stage transform
 * applies if the item matches the configured target category. Left-hand transforms can be mirrored
 * by negating the X offset, yaw and roll.
 */
package org.norteto.helium.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.TridentItem;

import org.norteto.helium.client.HeliumFeatureRouter;
import org.norteto.helium.client.HeliumHeldItemTransforms;
import org.norteto.helium.client.config.HeliumConfig;
import org.norteto.helium.client.config.HeliumConfigManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class HeldItemRendererMixin {
    /**
     * 0xF000F0 packs block and sky light at their maximum of 15, stored as 15 << 4 in each 16-bit
     * half. Ordinal 0 selects the first int argument, which is the light.
     */
    @ModifyVariable(
            method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private int helium$forceFullbrightHeldItemLight(int light) {
        if (HeliumConfigManager.get().fullbright) {
            return 0xF000F0;
        }
        return light;
    }

    /**
     * The hand sway is the two rotations renderHandsWithItems turns both hands by, from the view's
     * turn past the player's lagging bob angles. With sway disabled both turn by 0 degrees.
     */
    @ModifyArg(
            method = "renderHandsWithItems",
            at = @At(value = "INVOKE", target = "Lcom/mojang/math/Axis;rotationDegrees(F)Lorg/joml/Quaternionf;")
    )
    private float helium$disableHandSway(float degrees) {
        return HeliumFeatureRouter.getSnapshot().disableFirstPersonHandSway() ? 0.0F : degrees;
    }

    /**
     * Because this runs at HEAD, the translations, rotations and scales below are applied to the
     * matrices before renderItem draws the item with them.
     */
    @Inject(
            method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V",
            at = @At("HEAD")
    )
    private void helium$applyFirstPersonItemTransform(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext renderMode,
            PoseStack matrices,
            SubmitNodeCollector queue,
            int light,
            CallbackInfo ci
    ) {
        // Only non-empty stacks in the first-person right or left hand contexts are transformed.
        if (stack.isEmpty()) {
            return;
        }
        if (renderMode != ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                && renderMode != ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        // Only the local player's items change; other entities rendered in first-person contexts
        // are left alone.
        if (client == null || entity != client.player) {
            return;
        }

        HeliumConfig config = HeliumConfigManager.get();
        // With the feature off, neither overrides nor the global transform apply.
        if (!config.firstPersonItemTransformEnabled) {
            return;
        }

        boolean leftHand = renderMode == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;

        // A per-item override for the current pose wins, and it ignores both the target filter and
        // the global values.
        HeliumHeldItemTransforms.Transform itemOverride = HeliumHeldItemTransforms.overrideFor(
                config,
                stack.getItem(),
                activePose(entity, stack)
        );
        if (itemOverride != null) {
            applyConfiguredTransform(matrices, itemOverride, config.firstPersonItemMirrorHands, leftHand);
            return;
        }

        String target = config.getFirstPersonItemTransformTarget();
        if (!matchesTarget(target, stack)) {
            return;
        }

        float baseOffsetX = config.firstPersonItemOffsetX;
        float baseYaw = config.firstPersonItemRotationYaw;
        float baseRoll = config.firstPersonItemRotationRoll;
        float extraOffsetX = config.firstPersonItemExtraOffsetX;
        float extraYaw = config.firstPersonItemExtraRotationYaw;
        float extraRoll = config.firstPersonItemExtraRotationRoll;

        // Negating the X offset, yaw and roll mirrors the transform across the vertical plane
        // through the view; pitch, Y and Z stay as they are.
        if (config.firstPersonItemMirrorHands && leftHand) {
            baseOffsetX = -baseOffsetX;
            baseYaw = -baseYaw;
            baseRoll = -baseRoll;
            extraOffsetX = -extraOffsetX;
            extraYaw = -extraYaw;
            extraRoll = -extraRoll;
        }

        // The order is translate, pitch, yaw, roll, scale. The extra stage below then acts in this
        // already rotated and scaled space, so with scale 0.5 an extra X offset of 0.2 moves the
        // item 0.1 in the outer units.
        matrices.translate(baseOffsetX, config.firstPersonItemOffsetY, config.firstPersonItemOffsetZ);
        // Zero angles are skipped, since they would multiply by an identity rotation.
        if (config.firstPersonItemRotationPitch != 0) {
            matrices.mulPose(Axis.XP.rotationDegrees(config.firstPersonItemRotationPitch));
        }
        if (baseYaw != 0) {
            matrices.mulPose(Axis.YP.rotationDegrees(baseYaw));
        }
        if (baseRoll != 0) {
            matrices.mulPose(Axis.ZP.rotationDegrees(baseRoll));
        }
        if (config.firstPersonItemScale != 1.0f) {
            matrices.scale(config.firstPersonItemScale, config.firstPersonItemScale, config.firstPersonItemScale);
        }

        matrices.translate(extraOffsetX, config.firstPersonItemExtraOffsetY, config.firstPersonItemExtraOffsetZ);
        if (config.firstPersonItemExtraRotationPitch != 0) {
            matrices.mulPose(Axis.XP.rotationDegrees(config.firstPersonItemExtraRotationPitch));
        }
        if (extraYaw != 0) {
            matrices.mulPose(Axis.YP.rotationDegrees(extraYaw));
        }
        if (extraRoll != 0) {
            matrices.mulPose(Axis.ZP.rotationDegrees(extraRoll));
        }
        if (config.firstPersonItemExtraScale != 1.0f) {
            matrices.scale(config.firstPersonItemExtraScale, config.firstPersonItemExtraScale, config.firstPersonItemExtraScale);
        }
    }

    /**
     * Returns the pose key used for override lookup. Use-based poses apply only when the entity is
     * using an item of the same Item type as this stack, so the same item in the other hand also
     * matches. Use animations not listed fall through. A crossbow with the charged projectiles
     * component is 'charged'; everything else is 'default'.
     */
    private static String activePose(LivingEntity entity, ItemStack stack) {
        if (entity != null && entity.isUsingItem() && entity.getUseItem().getItem() == stack.getItem()) {
            ItemUseAnimation useAction = stack.getUseAnimation();
            if (useAction == ItemUseAnimation.BLOCK) {
                return "blocking";
            }
            if (useAction == ItemUseAnimation.BOW || useAction == ItemUseAnimation.CROSSBOW) {
                return "pulling";
            }
            if (useAction == ItemUseAnimation.SPEAR) {
                return "throwing";
            }
            if (useAction == ItemUseAnimation.EAT || useAction == ItemUseAnimation.DRINK) {
                return "using";
            }
        }
        if (stack.getItem() instanceof CrossbowItem && stack.has(DataComponents.CHARGED_PROJECTILES)) {
            return "charged";
        }
        return "default";
    }

    /**
     * Applies one override stage after normalized(), with the same order and left-hand mirroring
     * as the global transform's first stage.
     */
    private static void applyConfiguredTransform(
            PoseStack matrices,
            HeliumHeldItemTransforms.Transform transform,
            boolean mirrorHands,
            boolean leftHand
    ) {
        HeliumHeldItemTransforms.Transform normalized = transform.normalized();
        float offsetX = normalized.offsetX();
        float yaw = normalized.yaw();
        float roll = normalized.roll();
        if (mirrorHands && leftHand) {
            offsetX = -offsetX;
            yaw = -yaw;
            roll = -roll;
        }

        matrices.translate(offsetX, normalized.offsetY(), normalized.offsetZ());
        if (normalized.pitch() != 0) {
            matrices.mulPose(Axis.XP.rotationDegrees(normalized.pitch()));
        }
        if (yaw != 0) {
            matrices.mulPose(Axis.YP.rotationDegrees(yaw));
        }
        if (roll != 0) {
            matrices.mulPose(Axis.ZP.rotationDegrees(roll));
        }
        if (normalized.scale() != 1.0f) {
            matrices.scale(normalized.scale(), normalized.scale(), normalized.scale());
        }
    }

    /**
     * A null target counts as 'all', and an unknown target also matches everything. Categories
     * overlap: a trident counts as both melee and ranged, and shields count as melee.
     */
    private static boolean matchesTarget(String target, ItemStack stack) {
        String normalized = target == null ? "all" : target;
        Item item = stack.getItem();
        return switch (normalized) {
            case "all" -> true;
            case "melee" -> stack.is(ItemTags.SWORDS)
                    || stack.is(ItemTags.PICKAXES)
                    || item instanceof AxeItem
                    || item instanceof HoeItem
                    || item instanceof ShovelItem
                    || item instanceof MaceItem
                    || item instanceof ShieldItem
                    || item instanceof TridentItem;
            case "ranged" -> item instanceof BowItem
                    || item instanceof CrossbowItem
                    || item instanceof TridentItem
                    || item instanceof FishingRodItem;
            case "consumable" -> isConsumable(stack);
            case "swords" -> stack.is(ItemTags.SWORDS);
            case "pickaxes" -> stack.is(ItemTags.PICKAXES);
            case "axes" -> item instanceof AxeItem;
            case "shovels" -> item instanceof ShovelItem;
            case "hoes" -> item instanceof HoeItem;
            case "mace" -> item instanceof MaceItem;
            case "shield" -> item instanceof ShieldItem;
            case "trident" -> item instanceof TridentItem;
            case "bow" -> item instanceof BowItem;
            case "crossbow" -> item instanceof CrossbowItem;
            case "fishing_rod" -> item instanceof FishingRodItem;
            case "potions" -> item instanceof PotionItem;
            case "block" -> item instanceof BlockItem;
            case "custom" -> matchesCustomItem(HeliumConfigManager.get().getFirstPersonItemCustomIds(), item);
            default -> true;
        };
    }

    /**
     * Returns true when any configured line names this item. Lines are split on runs of line
     * breaks, trimmed, lowercased and parsed; blank or unparsable lines are skipped. The
     * comparison uses the parsed identifier's string, so ' Minecraft:Diamond_Sword ' matches
     * minecraft:diamond_sword, and a bare 'diamond_sword' takes the minecraft namespace when
     * parsed.
     */
    private static boolean matchesCustomItem(String configuredIds, Item item) {
        if (configuredIds == null || configuredIds.isBlank()) {
            return false;
        }
        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        if (itemId == null) {
            return false;
        }
        String currentId = itemId.toString();
        for (String line : configuredIds.split("\\R+")) {
            String raw = line == null ? "" : line.trim().toLowerCase();
            if (raw.isBlank()) {
                continue;
            }
            Identifier parsed = Identifier.tryParse(raw);
            if (parsed != null && currentId.equals(parsed.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any one of three checks suffices: a food component, a potion item, or the eat or drink use
     * animation.
     */
    private static boolean isConsumable(ItemStack stack) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food != null) {
            return true;
        }
        Item item = stack.getItem();
        if (item instanceof PotionItem) {
            return true;
        }
        ItemUseAnimation useAction = stack.getUseAnimation();
        return useAction == ItemUseAnimation.EAT || useAction == ItemUseAnimation.DRINK;
    }
}

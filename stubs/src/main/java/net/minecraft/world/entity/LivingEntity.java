// Stand-in for Minecraft's LivingEntity: only what the mod calls. Health, the items in its slots,
// attribute values (base value plus the main-hand item's bonus) and the attack strength, which
// recovers one step per tick. The stand-in world has no ladders, and nothing starts using an item.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public int hurtTime;
    protected int attackStrengthTicker;
    private float health = 20.0F;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<Attribute>, Double> baseValues = new HashMap<>();
    private final ItemStack useItem = ItemStack.EMPTY;

    protected LivingEntity() {
    }

    protected LivingEntity(Level level, float width, float height, float eyeHeight) {
        super(level, width, height, eyeHeight);
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        if (hurtTime > 0) {
            hurtTime--;
        }
    }

    public float getHealth() {
        return health;
    }

    @Override
    public boolean isAlive() {
        return health > 0.0F;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    protected void setBaseValue(Holder<Attribute> attribute, double value) {
        baseValues.put(attribute, value);
    }

    /**
     * The base value plus flat bonuses. Minecraft's attribute instances also apply multiplying
     * modifiers and clamp the result to the attribute's range, which this stub does not.
     */
    public double getAttributeValue(Holder<Attribute> attribute) {
        double base = baseValues.getOrDefault(attribute, attribute.value().getDefaultValue());
        return base + getMainHandItem().getItem().getAttributeBonus(attribute);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getTicksUsingItem() {
        return 0;
    }

    public boolean onClimbable() {
        return false;
    }
}

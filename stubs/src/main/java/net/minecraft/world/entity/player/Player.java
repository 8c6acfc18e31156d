// Stand-in for Minecraft's Player: only what the mod calls. Game mode and abilities, inventory
// (its selected slot is the main hand), item cooldowns and food. The attack strength recovers
// over the held item's attack delay (20 / attack speed ticks).
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private GameType gameMode = GameType.SURVIVAL;
    /**
     * Fixed to the right arm here; Minecraft's player takes its main arm from the player's
     * settings.
     */
    private final HumanoidArm mainArm = HumanoidArm.RIGHT;

    protected Player() {
        this(null);
    }

    protected Player(Level level) {
        super(level, 0.6F, 1.8F, 1.62F);
        setBaseValue(Attributes.ATTACK_DAMAGE, 1.0D);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public GameType gameMode() {
        return gameMode;
    }

    /** Switches the game mode and gives the abilities that come with it. */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        gameMode.updatePlayerAbilities(abilities);
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setSelectedItem(stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (1.0D / getAttributeValue(Attributes.ATTACK_SPEED) * 20.0D);
    }

    /** 0 right after an attack, 1 once the attack delay has passed. */
    public float getAttackStrengthScale(float partialTick) {
        return Mth.clamp((attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    /** A chat line from the game: printed ("Chat: ..."). */
    public void sendSystemMessage(Component message) {
        System.out.println("Chat: " + message.getString());
    }
}

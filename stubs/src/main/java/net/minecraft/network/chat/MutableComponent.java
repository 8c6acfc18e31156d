// Stand-in for Minecraft's MutableComponent: only what the mod calls. Its own text (a literal or
// a translation key) followed by the appended components.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String translationKey;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String translationKey) {
        this.literal = literal;
        this.translationKey = translationKey;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : Language.getInstance().getOrDefault(translationKey));
        for (Component sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    @Override
    public String toString() {
        // Gives the plain text here. Minecraft's MutableComponent.toString shows the component's
        // structure (contents, siblings and style) rather than the resolved text.
        return getString();
    }
}

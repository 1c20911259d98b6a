// Stand-in for Minecraft: chat text, read in English as a player sees it.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();
    private final String text;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    /**
     * Replaces the style with this one colour, unlike Minecraft, where withStyle applies the
     * format on top of the component's existing Style.
     */
    public Component withStyle(ChatFormatting style) {
        this.style = style;
        return this;
    }

    public Component append(String text) {
        return append(literal(text));
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /**
     * Gives the bare colour, where Minecraft's getStyle gives a Style object.
     */
    public ChatFormatting getStyle() {
        return style;
    }

    /**
     * A key such as item.gravescroll.grave_scroll reads from assets/gravescroll/lang/en_us.json;
     * a key it does not hold shows as the key itself.
     */
    public String getString() {
        StringBuilder out = new StringBuilder(translatable ? translate(text) : text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private static String translate(String key) {
        String[] parts = key.split("\\.");
        return LANGUAGES.computeIfAbsent(parts.length > 1 ? parts[1] : "", Component::load).getOrDefault(key, key);
    }

    private static Map<String, String> load(String namespace) {
        try (InputStream in = Component.class.getClassLoader()
                .getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? Map.of() : new ObjectMapper().readValue(in, new TypeReference<Map<String, String>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

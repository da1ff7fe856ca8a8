// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component; not Mojang's code. Written
// from the mod's calls: literal, translatable and empty components, and their JSON form for the
// network.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
	Style m_7383_();

	List<Component> m_7360_();

	MutableComponent m_6881_();

	default FormattedCharSequence m_7532_() {
		return FormattedCharSequence.of(this);
	}

	static MutableComponent m_237119_() {
		return new MutableComponent(null, "", null);
	}

	static MutableComponent m_237113_(String text) {
		return new MutableComponent(null, text, null);
	}

	static MutableComponent m_237115_(String key) {
		return new MutableComponent(key, null, new Object[0]);
	}

	static MutableComponent m_237110_(String key, Object... args) {
		return new MutableComponent(key, null, args);
	}

	/** The JSON form the game sends components in. */
	final class Serializer {
		private Serializer() {}

		public static String m_130703_(Component component) {
			return toJson(component).toString();
		}

		public static MutableComponent m_130701_(String json) {
			return fromJson(JsonParser.parseString(json));
		}

		private static JsonElement toJson(Component component) {
			// Only MutableComponent is accepted here, where the game serializes any Component.
			MutableComponent source = (MutableComponent) component;
			JsonObject json = new JsonObject();
			if (source.key() != null) {
				json.addProperty("translate", source.key());
				JsonArray with = new JsonArray();
				for (Object arg : source.args()) {
					if (arg instanceof Component nested) with.add(toJson(nested));
					else with.add(String.valueOf(arg));
				}
				json.add("with", with);
			} else {
				json.addProperty("text", source.text());
			}
			Style style = source.m_7383_();
			// Colours always go out as #RRGGBB here, where the game writes a named colour by its
			// name; readStyle below parses only the hex form.
			if (style.m_131135_() != null) json.addProperty("color", String.format("#%06X", style.m_131135_()));
			// Only true flags are written here; the game also writes a flag explicitly set to
			// false.
			if (style.m_131154_()) json.addProperty("bold", true);
			if (style.m_131161_()) json.addProperty("italic", true);
			if (style.m_131171_()) json.addProperty("underlined", true);
			if (style.m_131168_()) json.addProperty("strikethrough", true);
			if (style.m_131182_() != null) {
				JsonObject click = new JsonObject();
				click.addProperty("action", "open_url");
				click.addProperty("value", style.m_131182_().m_130623_());
				json.add("clickEvent", click);
			}
			if (!source.m_7360_().isEmpty()) {
				JsonArray extra = new JsonArray();
				for (Component sibling : source.m_7360_()) extra.add(toJson(sibling));
				json.add("extra", extra);
			}
			return json;
		}

		private static MutableComponent fromJson(JsonElement element) {
			if (element.isJsonPrimitive()) return m_237113_(element.getAsString());
			JsonObject json = element.getAsJsonObject();
			MutableComponent component;
			if (json.has("translate")) {
				// A translate with no "with" array fails here, where the game accepts it.
				JsonArray with = json.getAsJsonArray("with");
				Object[] args = new Object[with.size()];
				for (int i = 0; i < args.length; i++) {
					args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : fromJson(with.get(i));
				}
				component = m_237110_(json.get("translate").getAsString(), args);
			} else {
				component = m_237113_(json.get("text").getAsString());
			}
			component.m_6270_(readStyle(json));
			if (json.has("extra")) {
				for (JsonElement sibling : json.getAsJsonArray("extra")) component.m_7220_(fromJson(sibling));
			}
			return component;
		}

		private static Style readStyle(JsonObject json) {
			Style style = json.has("color")
					? Style.f_131099_.m_178520_(Integer.parseInt(json.get("color").getAsString().substring(1), 16))
					: Style.f_131099_;
			// Presence alone sets a flag here, so "bold": false reads as bold, unlike the game.
			if (json.has("bold")) style = style.m_131136_(true);
			if (json.has("italic")) style = style.m_131155_(true);
			if (json.has("underlined")) style = style.m_131162_(true);
			if (json.has("strikethrough")) style = style.m_178522_(true);
			if (json.has("clickEvent")) {
				style = style.m_131142_(new ClickEvent(ClickEvent.Action.OPEN_URL,
						json.getAsJsonObject("clickEvent").get("value").getAsString()));
			}
			return style;
		}
	}
}

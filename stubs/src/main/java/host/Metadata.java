/* Stands in for the host platform: the registry of forms and entities, read from metadata/<number>.json on the classpath. */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.exception.KDBizException;

public final class Metadata {

	public static final String ENTITY_OBJECT = "bos_entityobject";
	private static final Map<String, FormMeta> FORMS = new ConcurrentHashMap<>();

	private Metadata() {
	}

	/** The metadata of a form or entity, or null when there is none. */
	public static FormMeta find(String number) {
		if (number == null) {
			return null;
		}
		FormMeta meta = FORMS.get(number);
		if (meta == null) {
			JSONObject json = readJson("metadata/" + number + ".json");
			if (json != null) {
				meta = register(number, json);
			}
		}
		return meta;
	}

	public static FormMeta get(String number) {
		FormMeta meta = find(number);
		if (meta == null) {
			throw new KDBizException("no metadata for " + number);
		}
		return meta;
	}

	/** Registers metadata made at run time, such as a generated entity. */
	public static FormMeta register(String number, JSONObject json) {
		FormMeta meta = new FormMeta(number, json);
		FORMS.put(number, meta);
		if (!ENTITY_OBJECT.equals(number)) {
			Store.saveEntityObject(meta);
		}
		return meta;
	}

	/** Reads every metadata file on the classpath afresh (what was registered at run time is forgotten), so that each form has its entity-object row. */
	public static void loadAll() {
		FORMS.clear();
		for (String name : Resources.list("metadata")) {
			if (name.endsWith(".json")) {
				find(name.substring(0, name.length() - 5));
			}
		}
		FORMS.values().stream().filter(meta -> !ENTITY_OBJECT.equals(meta.number)).sorted(Comparator.comparing(meta -> meta.number))
				.forEach(Store::saveEntityObject);
	}

	/** The metadata whose design id is given. */
	public static FormMeta byDesignId(String designId) {
		for (FormMeta meta : FORMS.values()) {
			if (meta.designId.equals(designId)) {
				return meta;
			}
		}
		return designId != null && designId.startsWith("meta-") ? find(designId.substring(5)) : null;
	}

	public static JSONObject readJson(String resource) {
		try (InputStream in = Metadata.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				return null;
			}
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException(resource, e);
		}
	}
}

/* Stands in for the host platform: the start's settings (current user, administrators, ISV, org, parameters). */
package host;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;

public final class Settings {

	/** The users that hold every permission; any other user holds none. */
	public static final Set<Long> ADMIN_USERS = new HashSet<>();
	/** App parameters by app id. */
	public static final Map<String, Map<String, Object>> APP_PARAMS = new LinkedHashMap<>();
	/** Entity parameters of the HR parameter service, by entity number. */
	public static final Map<String, Map<String, Object>> ENTITY_PARAMS = new LinkedHashMap<>();
	/** Whether the running ISV is the platform's own vendor. */
	public static boolean platformIsv;

	private Settings() {
	}

	/** Takes the settings of the start's settings file. */
	@SuppressWarnings("unchecked")
	public static void apply(JSONObject json) {
		ADMIN_USERS.clear();
		APP_PARAMS.clear();
		ENTITY_PARAMS.clear();
		RequestContext.get().setCurrUserId(json.getLongValue("user"));
		RequestContext.get().setOrgId(json.getLongValue("org"));
		json.getJSONArray("admins").forEach(id -> ADMIN_USERS.add(Long.valueOf(id.toString())));
		platformIsv = json.getBooleanValue("platformIsv");
		JSONObject app = json.getJSONObject("appParams");
		if (app != null) {
			app.forEach((k, v) -> APP_PARAMS.put(k, (Map<String, Object>) v));
		}
		JSONObject entity = json.getJSONObject("entityParams");
		if (entity != null) {
			entity.forEach((k, v) -> ENTITY_PARAMS.put(k, (Map<String, Object>) v));
		}
	}
}

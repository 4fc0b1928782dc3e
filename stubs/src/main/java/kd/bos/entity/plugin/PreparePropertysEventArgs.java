/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/** The fields an operation's plugins read; every field is loaded here, so the list is informative only. */
public class PreparePropertysEventArgs {

	private final List<String> fieldKeys = new ArrayList<>();

	public List<String> getFieldKeys() {
		return fieldKeys;
	}
}

/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

/** The messages of an import, a line each. */
public class ImportLogger {

	private final List<String> lines = new ArrayList<>();

	public void log(String line) {
		lines.add(line);
	}

	public List<String> getLines() {
		return lines;
	}
}

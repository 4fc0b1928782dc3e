/* Stands in for the host platform: what the stand-in host did on the user's screen, line by line, for the start to print. */
package host;

import java.util.ArrayList;
import java.util.List;

public final class Journal {

	private static final List<String> LINES = new ArrayList<>();

	private Journal() {
	}

	public static synchronized void add(String line) {
		LINES.add(line);
	}

	/** The lines since the last call, which are then forgotten. */
	public static synchronized List<String> take() {
		List<String> lines = new ArrayList<>(LINES);
		LINES.clear();
		return lines;
	}
}

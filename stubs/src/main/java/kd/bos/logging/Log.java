/* Stands in for the host platform: a log over java.util.logging; info is kept at FINE, errors show as warnings. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

	private final Logger logger;

	Log(String name) {
		this.logger = Logger.getLogger(name);
	}

	public void info(String message, Object... args) {
		logger.log(Level.FINE, () -> format(message, args));
	}

	public void error(String message, Object... args) {
		logger.log(Level.WARNING, format(message, args));
	}

	public void error(Throwable e) {
		logger.log(Level.WARNING, e.getMessage(), e);
	}

	/** Puts the arguments into the {} places in order; an argument left over is appended. */
	private static String format(String message, Object... args) {
		StringBuilder text = new StringBuilder();
		int from = 0;
		int used = 0;
		int at;
		while ((at = message.indexOf("{}", from)) >= 0 && used < args.length) {
			text.append(message, from, at).append(args[used++]);
			from = at + 2;
		}
		text.append(message.substring(from));
		for (; used < args.length; used++) {
			text.append(' ').append(args[used]);
		}
		return text.toString();
	}
}

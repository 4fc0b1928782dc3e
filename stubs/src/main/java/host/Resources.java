/* Stands in for the host platform: lists the files of a classpath folder, in every source and resource root. */
package host;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;

public final class Resources {

	private Resources() {
	}

	public static TreeSet<String> list(String folder) {
		TreeSet<String> names = new TreeSet<>();
		try {
			Enumeration<URL> urls = Resources.class.getClassLoader().getResources(folder);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					String[] files = new File(url.toURI()).list();
					if (files != null) {
						names.addAll(java.util.Arrays.asList(files));
					}
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(folder, e);
		}
		return names;
	}
}

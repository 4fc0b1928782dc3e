/* Stands in for the host platform: a plain in-memory replacement of the members its callers use. */
package kd.hdtc.hrdbs.common.util.network;

/** What to check: an address, a port for a TCP connect, and the time allowed in milliseconds. */
public class CheckBean {

	private final String ip;
	private final int port;
	private final int timeout;

	public CheckBean(String ip, int timeout) {
		this(ip, 0, timeout);
	}

	public CheckBean(String ip, int port, int timeout) {
		this.ip = ip;
		this.port = port;
		this.timeout = timeout;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public int getTimeout() {
		return timeout;
	}
}

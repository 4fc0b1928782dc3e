/* Stands in for the host platform: network checks, done for real: a reachability test and a TCP connect. */
package kd.hdtc.hrdbs.common.util.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class CheckNetWorkUtil {

	private CheckNetWorkUtil() {
	}

	/** Whether the address answers an ICMP echo (or a TCP echo where ICMP is not allowed) within the timeout. */
	public static CheckResult ping(CheckBean bean) {
		long start = System.currentTimeMillis();
		try {
			boolean reached = InetAddress.getByName(bean.getIp()).isReachable(bean.getTimeout());
			return new CheckResult(reached, System.currentTimeMillis() - start,
					bean.getIp() + (reached ? " is reachable" : " is not reachable"));
		} catch (IOException e) {
			return new CheckResult(false, System.currentTimeMillis() - start, e.toString());
		}
	}

	/** Whether a TCP connection to the address and port opens within the timeout. */
	public static CheckResult telnet(CheckBean bean) {
		long start = System.currentTimeMillis();
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(bean.getIp(), bean.getPort()), bean.getTimeout());
			return new CheckResult(true, System.currentTimeMillis() - start, "connected");
		} catch (IOException e) {
			return new CheckResult(false, System.currentTimeMillis() - start, e.toString());
		}
	}
}

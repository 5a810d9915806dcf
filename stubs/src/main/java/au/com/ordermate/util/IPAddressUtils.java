// Stand-in for au.com.ordermate.util.IPAddressUtils: this machine's network address.
package au.com.ordermate.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import ordermate.OrderMate;

public class IPAddressUtils {
	/** The first IPv4 address of an active, non-loopback interface, or "" when there is none. */
	public static String getIPAddress() {
		try {
			for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nic.isUp() || nic.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(nic.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			OrderMate.LOG.warn("Cannot list the network interfaces", e);
		}
		return "";
	}
}

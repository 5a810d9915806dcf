// Stand-in for au.com.ordermate.util.ApplicationLauncher: starts another program for the user.
package au.com.ordermate.util;

import java.io.IOException;

public class ApplicationLauncher {
	/** Starts Java Web Start ("javaws") on the JNLP address; an IOException when it cannot be started. */
	public static void launchJavaWebStart(String jnlpUrl) throws IOException {
		new ProcessBuilder("javaws", jnlpUrl).start();
	}
}

// Stand-in for au.com.ordermate.networkio.ports.GuiPortFrame: the debug window (debug mode only) with a tab per emulated device port and per test panel.
package au.com.ordermate.networkio.ports;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import au.com.ordermate.configuration.Config;

public class GuiPortFrame extends JFrame {
	private static volatile GuiPortFrame instance;
	private final JTabbedPane tabs = new JTabbedPane();
	private final Map<String, GuiPortDisplay> ports = new HashMap<String, GuiPortDisplay>();

	private GuiPortFrame() {
		super("Device ports");
		getContentPane().add(tabs);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** The window, made on first use on the event thread (the look-and-feel refuses others); null outside debug mode. */
	public static GuiPortFrame getInstance() {
		if (instance == null && Config.isDebuging()) {
			Runnable make = new Runnable() {
				public void run() {
					if (instance == null) {
						instance = new GuiPortFrame();
					}
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				make.run();
			} else {
				try {
					SwingUtilities.invokeAndWait(make);
				} catch (Exception e) {
					throw new IllegalStateException("Cannot make the device ports window", e);
				}
			}
		}
		return instance;
	}

	/** The display of the named port, with its tab made on first use. */
	public synchronized Component getPanel(String port) {
		GuiPortDisplay display = ports.get(port);
		if (display == null) {
			display = new GuiPortDisplay(port);
			ports.put(port, display);
			addPanelToTab(port, display);
		}
		return display;
	}

	public void addPanelToTab(String title, Component panel) {
		tabs.addTab(title, panel);
		pack();
		setVisible(true);
	}
}

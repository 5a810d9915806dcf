// Stand-in for au.com.ordermate.networkio.ports.GuiPortDisplay: a debug panel standing for a device port; data sent to it is shown and written to the port's input file (<device.input.folder>/<port>.txt), as the device would deliver it.
package au.com.ordermate.networkio.ports;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.hardware.physical.ProximityReader;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class GuiPortDisplay extends JPanel {
	/** Data for the program to receive on this port, as if the device had sent it. */
	public final Signal<String, ?, ?, ?, ?> sendDataToBeReceived = Signals.createSignal(String.class, "data");
	private final String port;
	private final JTextArea log = new JTextArea(20, 60);

	public GuiPortDisplay(String port) {
		super(new BorderLayout());
		this.port = port;
		log.setEditable(false);
		add(new JScrollPane(log), BorderLayout.CENTER);
		sendDataToBeReceived.connect(this, "gotData");
	}

	void gotData(final String data) {
		File file = ProximityReader.getInputFile(port);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file, true);
			try {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			OrderMate.LOG.warn("Port " + port + " cannot write " + file, e);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				log.append(data.endsWith("\n") ? data : data + "\n");
			}
		});
	}
}

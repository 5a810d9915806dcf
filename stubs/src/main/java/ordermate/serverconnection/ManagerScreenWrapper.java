// Stand-in for ordermate.serverconnection.ManagerScreenWrapper: shows the connection screen, with the retry count, while the server is sought.
package ordermate.serverconnection;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ManagerScreenWrapper {
	private final JFrame frame = new JFrame("Connecting");
	private final JLabel status = new JLabel(" ");

	public ManagerScreenWrapper(Component screen) {
		frame.setUndecorated(true);
		frame.getContentPane().add(screen, BorderLayout.CENTER);
		frame.getContentPane().add(status, BorderLayout.SOUTH);
	}

	public void showConnectionInterface() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}

	public void setNumRetries(final String server, final int tries) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				status.setText("Connecting to " + server + ": attempt " + tries);
			}
		});
	}

	public void hideConnectionInterface() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}
}

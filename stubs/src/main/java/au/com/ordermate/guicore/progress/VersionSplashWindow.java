// Stand-in for au.com.ordermate.guicore.progress.VersionSplashWindow: the startup splash with product, version, progress bar and current task.
package au.com.ordermate.guicore.progress;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class VersionSplashWindow extends JWindow {

	private final JProgressBar progressBar;

	private final JLabel messageLabel = new JLabel(" ", SwingConstants.CENTER);

	public VersionSplashWindow(int totalSubTasks, String version, String productName) {
		JLabel product = new JLabel(productName, SwingConstants.CENTER);
		product.setFont(product.getFont().deriveFont(Font.BOLD, 36f));
		JLabel versionLabel = new JLabel("Version " + version, SwingConstants.CENTER);
		progressBar = new JProgressBar(0, totalSubTasks);
		progressBar.setStringPainted(true);

		JPanel titles = new JPanel(new GridLayout(2, 1));
		titles.setOpaque(false);
		titles.add(product);
		titles.add(versionLabel);
		JPanel bottom = new JPanel(new GridLayout(2, 1, 0, 5));
		bottom.setOpaque(false);
		bottom.add(progressBar);
		bottom.add(messageLabel);

		JPanel content = new JPanel(new BorderLayout(0, 20));
		content.setBackground(Color.WHITE);
		content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),
				BorderFactory.createEmptyBorder(20, 20, 20, 20)));
		content.add(titles, BorderLayout.CENTER);
		content.add(bottom, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(450, 250);
		setLocationRelativeTo(null);
	}

	public void startSplashScreen() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(true);
			}
		});
	}

	/** Slot for the startup's progress signal: the number of sub-tasks done so far. */
	public void setProgress(final int done) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(done);
			}
		});
	}

	/** Slot for the startup's task-started and status signals. */
	public void setMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				messageLabel.setText(message);
			}
		});
	}
}

/*
 * Dialog content that asks the user to press a finger on the scanner. It has a Cancel button that
 * emits the package-visible cancel signal, and an extra line of text set for each scan, such as
 * the scan count.
 */
package zennerex.gui.fingerprint;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ScanFingerPanel extends JPanel {
	Signal cancel = Signals.createSignal();
	private JButton cancelButton;
	private JLabel instructionsLabel;
	private JLabel extraLabel;
	
	public ScanFingerPanel() {
		setupComponents();
	}

	private void setupComponents() {
		cancelButton = new JButton("Cancel",IconLoader.get("/zennerex/guikit/images/cancel.png"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel.emit();
			}
		});
		instructionsLabel = new JLabel("<html>Press your finger gently against the scanner surface.</html>");
		extraLabel = new JLabel();
		// This add does not last: a Swing component has one parent, so adding instructionsLabel to
		// labelPanel below moves it there.
		add(instructionsLabel);
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel,BoxLayout.Y_AXIS));
		labelPanel.add(instructionsLabel);
		labelPanel.add(extraLabel);
		add(cancelButton);
		add(labelPanel);
		
	}

	public void setExtraText(String text) {
		extraLabel.setText(text);
	}
}

// Stand-in for ordermate.security.ToSNaggerUI: at a PIN login, shows the terms of service (the file named by terms_of_service_file) to a user who has not accepted this text; isAccepted is false when declined.
package ordermate.security;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import au.com.ordermate.configuration.Config;

import ordermate.OrderMate;
import ordermate.database.users.User;

public class ToSNaggerUI {
	/** A text of the terms of service. */
	public static class TermsOfService {
		private final String text;

		TermsOfService(String text) {
			this.text = text;
		}

		public String getTermsOfService() {
			return text;
		}

		/** Tells one text from another, so that a changed text is asked again. */
		String getVersion() {
			return Integer.toHexString(text.hashCode());
		}
	}

	protected final JDialog dialog;
	protected final JLabel headerTitle = new JLabel("Terms of Service");
	protected final JLabel message = new JLabel("<html>Please read and accept the terms of service to go on.</html>");
	protected final JLabel logo = new JLabel();
	protected final JButton acceptBtn = new JButton("Accept");
	protected final JButton declineBtn = new JButton("Decline");
	protected TermsOfService latestTOS;
	private boolean accepted;
	private User user;

	public ToSNaggerUI(JFrame parent) {
		dialog = new JDialog(parent, "Terms of Service", true);
		dialog.setUndecorated(true);
		acceptBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accepted = true;
				UserNotes.set("tos", user, latestTOS.getVersion());
				dialog.dispose();
			}
		});
		declineBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
	}

	/** Accepted at once when there are no terms or the user accepted this text before; otherwise asks. */
	public void checkUserLogin(User user) {
		this.user = user;
		String file = Config.getStringValue("terms_of_service_file");
		if (file == null) {
			accepted = true;
			return;
		}
		try {
			latestTOS = new TermsOfService(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			OrderMate.LOG.error("Cannot read the terms of service " + file, e);
			return;
		}
		if (latestTOS.getVersion().equals(UserNotes.get("tos", user))) {
			accepted = true;
			return;
		}
		acceptBtn.setEnabled(false);
		setupContentFrame();
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setVisible(true);
	}

	/** Lays out the dialog; Accept is enabled here once the terms can have been read. */
	protected void setupContentFrame() {
		JTextArea terms = new JTextArea(latestTOS.getTermsOfService(), 20, 60);
		terms.setLineWrap(true);
		terms.setWrapStyleWord(true);
		terms.setEditable(false);
		acceptBtn.setEnabled(true);
		Box buttons = Box.createHorizontalBox();
		buttons.add(declineBtn);
		buttons.add(Box.createHorizontalGlue());
		buttons.add(acceptBtn);
		dialog.getContentPane().add(headerTitle, BorderLayout.NORTH);
		dialog.getContentPane().add(new JScrollPane(terms), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public boolean isAccepted() {
		return accepted;
	}
}

// Stand-in for ordermate.security.EmailNaggerUI: at a PIN login, asks a user with no email address on record for one (kept by UserNotes); the user may skip, and is asked again next time.
package ordermate.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ordermate.database.users.User;

public class EmailNaggerUI {
	protected final JDialog dialog;
	protected final JLabel headerTitle = new JLabel("Your email address");
	protected final JLabel message = new JLabel();
	protected final JTextField emailField = new JTextField(30);
	protected final JLabel errorMessage = new JLabel(" ");
	protected final JLabel note = new JLabel("<html>Used only to send you your reports and notices.</html>");
	protected final JButton continueBtn = new JButton("Continue");
	protected final JButton skipBtn = new JButton("Skip");
	/** True when the dialog asks the user to confirm an address rather than to enter one; this stand-in only asks for missing addresses. */
	protected boolean verifyMessge;
	private boolean finished;
	private User user;

	public EmailNaggerUI(JFrame parent) {
		dialog = new JDialog(parent, "Email address", true);
		dialog.setUndecorated(true);
		continueBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gotContinue();
			}
		});
		skipBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish();
			}
		});
	}

	/** Asks the user for an address when none is on record; isFinished is true once that is done or skipped. */
	public void checkUserLogin(User user) {
		this.user = user;
		if (UserNotes.get("email", user) != null) {
			finished = true;
			return;
		}
		message.setText("<html>Hi " + user.getLabel() + ", please enter your email address.</html>");
		setupContent();
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getParent());
		dialog.setVisible(true);
	}

	/** Lays out the dialog; subclasses place the components their way. */
	protected void setupContent() {
		Box box = Box.createVerticalBox();
		box.add(headerTitle);
		box.add(message);
		box.add(emailField);
		box.add(errorMessage);
		Box buttons = Box.createHorizontalBox();
		buttons.add(skipBtn);
		buttons.add(Box.createHorizontalGlue());
		buttons.add(continueBtn);
		box.add(buttons);
		box.add(note);
		dialog.getContentPane().add(box);
	}

	/** Signal target of an on-screen keyboard: its whole text. */
	protected void gotText(String text) {
		emailField.setText(text);
	}

	private void gotContinue() {
		String email = emailField.getText().trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			errorMessage.setText("\"" + email + "\" is not an email address");
			return;
		}
		UserNotes.set("email", user, email);
		finish();
	}

	private void finish() {
		finished = true;
		dialog.dispose();
	}

	public boolean isFinished() {
		return finished;
	}
}

/*
 * Builds the panel for the login setup screen: a user list on the left and four bordered sections
 * on the right for the swipecard, proximity band, PIN and fingerprints. It holds no state beyond
 * its widgets and its list model, and its setters only change label text. A user picked in the
 * list and clicks on the PIN and fingerprint buttons are passed on as signals, so any decisions
 * are made by the screen that listens to them.
 */
package zennerex.gui.screens.admin.useradmin.login;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import ordermate.database.users.User;
import ordermate.database.users.UserFingerprint;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class UserLoginSetupPanel extends JPanel {

	private JPanel gui;

	private JLabel proximityLabel;
	private JLabel swipecardLabel;
	private JLabel pinLabel;
	private JLabel fingerprintLabel;

	private DataScrollPaneModel userModel;

	public final Signal<User, ?, ?, ?, ?> userSelected = Signals.createSignal(User.class, "user");
	public final Signal changePIN = Signals.createSignal();
	public final Signal enrolFingerprint = Signals.createSignal();

	public UserLoginSetupPanel() {

		// A single grid cell, so the inner panel fills the whole component.
		setLayout(new GraphPaperLayout(new Dimension(1, 1)));

		userModel = new DataScrollPaneModel(1, 8);

		gui = createInterface();

		add(gui, new Rectangle(0, 0, 1, 1));
	}

	protected JPanel createInterface() {

		// Four columns: the user list takes one and the detail pane takes the other three.
		JPanel panel = new JPanel(new GraphPaperLayout(new Dimension(4, 1)));

		CustomScrollPane userSelectionPane = new CustomScrollPane(userModel);

		// A pick in the list reaches the screen through gotObjectSelected and then userSelected.
		userModel.objectSelected.connect(this, "gotObjectSelected");

		panel.add(userSelectionPane, new Rectangle(0, 0, 1, 1));

		panel.add(createSetupDetailPane(), new Rectangle(1, 0, 3, 1));

		return panel;
	}

	protected JPanel createSetupDetailPane() {
		// One column of four rows, filled in the order swipecard, band, PIN and fingerprints.
		JPanel detailPanel = new JPanel(new GraphPaperLayout(1, 4));

		JPanel swipecardPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 4)));
		swipecardPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("SWIPECARD_ID")));

		// Stays as the awaiting-scan text until the screen first sets a value.
		swipecardLabel = new JLabel(Internationalization.getLiteralFor("AWAITING_SCAN"));
		swipecardLabel.setFont(OrderMateTheme.getLargeFont());
		swipecardPanel.add(swipecardLabel, new Rectangle(3, 1, 6, 1));

		JPanel proximityPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 4)));
		proximityPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("PROXIMITY_BAND_ID")));

		proximityLabel = new JLabel(Internationalization.getLiteralFor("AWAITING_SCAN"));
		proximityLabel.setFont(OrderMateTheme.getLargeFont());
		proximityPanel.add(proximityLabel, new Rectangle(3, 1, 6, 1));

		JPanel pinPanel = new JPanel(new GraphPaperLayout(new Dimension(10, 4)));

		pinPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("PIN_NUMBER")));

		pinLabel = new JLabel("");
		pinLabel.setFont(OrderMateTheme.getLargeFont());
		pinPanel.add(pinLabel, new Rectangle(3, 1, 6, 1));

		JButton newPinButton = new JButton(Internationalization.getLiteralFor("CHANGE_PIN"));
		newPinButton.setIcon(IconLoader.get("/zennerex/images/key_small.png"));
		newPinButton.setHorizontalTextPosition(SwingUtilities.CENTER);
		newPinButton.setVerticalTextPosition(SwingUtilities.BOTTOM);

		// The button only emits a signal; whether a user is selected is checked by the listener.
		newPinButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				changePIN.emit();
			}

		});

		pinPanel.add(newPinButton, new Rectangle(8, 0, 2, 4));

		JButton fingerprintButton = new JButton(Internationalization.getLiteralFor("ENROL_FINGERPRINT"));
		fingerprintButton.setIcon(IconLoader.get("/zennerex/images/fingerprint.png"));
		fingerprintButton.setHorizontalTextPosition(SwingUtilities.CENTER);
		fingerprintButton.setVerticalTextPosition(SwingUtilities.BOTTOM);

		fingerprintButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				enrolFingerprint.emit();
			}

		});

		JPanel fingerprintPanel = new JPanel(new GraphPaperLayout(10, 5));
		// Shows this literal until setPrints runs, and setPrints then uses other literal keys.
		fingerprintLabel = new JLabel(Internationalization.getLiteralFor("NO_PRINTS"));
		fingerprintLabel.setFont(OrderMateTheme.getLargeFont());

		fingerprintPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("FINGERPRINTS")));

		fingerprintPanel.add(fingerprintLabel, new Rectangle(3, 1, 6, 1));
		fingerprintPanel.add(fingerprintButton, new Rectangle(8, 0, 2, 5));

		detailPanel.add(swipecardPanel, new Rectangle(0, 0, 1, 1));
		detailPanel.add(proximityPanel, new Rectangle(0, 1, 1, 1));
		detailPanel.add(pinPanel, new Rectangle(0, 2, 1, 1));
		detailPanel.add(fingerprintPanel, new Rectangle(0, 3, 1, 1));

		return detailPanel;
	}

	public void setUsers(List<User> users) {
		userModel.setItems(users, true, true);
	}

	public void setProximityBand(String data) {
		proximityLabel.setText(data);
	}

	public void setSwipeCard(String data) {
		swipecardLabel.setText(data);
	}

	/**
	 * Only the length is shown: "1234" becomes "****", and a null or empty PIN shows a blank
	 * label.
	 */
	public void setPinNumber(String data) {

		if (!(data == null || data.isEmpty())) {
			char[] disguisedPIN = new char[data.length()];

			for (int i = 0; i < disguisedPIN.length; i++) {
				disguisedPIN[i] = '*';
			}

			pinLabel.setText(new String(disguisedPIN));
		} else {
			pinLabel.setText("");
		}
	}

	/**
	 * The cast relies on the model holding only User objects, which setUsers supplies.
	 */
	public void gotObjectSelected(Displayable user) {
		User selectedUser = (User) user;
		userSelected.emit(selectedUser);
	}

	/**
	 * The selection is queued on the Swing event thread, so it takes effect after any pending
	 * events, not before this call returns.
	 */
	public void selectUser(final User user) {

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				userModel.selectButton(user);
			}
		});
	}

	/**
	 * A null list and an empty list give the same no-prints text.
	 */
	public void setPrints(List<UserFingerprint> prints) {

		if (prints == null || prints.isEmpty()) {
			fingerprintLabel.setText(Internationalization.getLiteralFor("NO_PRINTS_ENROLED"));
		} else {
			fingerprintLabel.setText(Internationalization.getLiteralFor("PRINTS_ENROLED"));
		}
	}
}

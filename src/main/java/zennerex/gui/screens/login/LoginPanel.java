/*
 * Builds the login screen on a 20x20 GraphPaperLayout grid: a version-and-clock line, an optional
 * PIN keypad, a message of the day, support links, a EULA acceptance toggle, a network-status
 * button and a flashing online-order notice. A typed PIN leaves through the pinLogin signal when
 * the keypad's OK is pressed, and the EULA toggle gates both the keypad and external input
 * parsing. The logo is drawn in paintComponent and rescaled whenever the panel's size changes. The
 * owner must start and stop the clock timer with startPaintTimer/stopPaintTimer, and drive the
 * notice with startOnlineOrderPending/stopOnlineOrderPending.
 */
package zennerex.gui.screens.login;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.connectivity.DesktopHelper;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.online.OnlineIntegrationConfig;
import ordermate.database.misc.SystemProperty;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRexInputAdapter;
import zennerex.guikit.components.CustomCheckButton;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;

/**
 * Serves as the ActionListener for both the network button and the EULA check button, so
 * actionPerformed tells them apart by event source.
 */
class LoginPanel extends JPanel implements ActionListener {
	private static final String ONLINE_ORDER_SOUND = "/zennerex/sounds/onlineOrderPending.wav";

	private static final String EULA_URL = "http://files.vendor.example/docs/EULA.HTML";
	private static final String EULA_WEBSITE_ERROR = "Eula webpage was unable to be loaded please find the eula at website below";
	private static final String PLEASE_CLICK_TEXT = "Please click here to browse our ";
	private static final String KNOWLEDGEBASE_A_TAG = "<a href='http://help.vendor.example/hc/en-us'>Knowledge Base</a>";
	private static final String ORDERMATE_A_TAG = "<a href='www.vendor.example'>OrderMate</a>";
	private static final int KEYPAD_WIDTH = 300;
	private static final int KEYPAD_HEIGHT = 330;
	private static final int MOTD_HEIGHT = 80;
	private static final int FLASH_DELAY = 250;
	private static final Color FLASH_COLOR_1 = Color.BLUE;
	private static final Color FLASH_COLOR_2 = Color.ORANGE;

	private final DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);

	private Keypad loginKeypad;
	private KeypadDialog loginPanel;
	/**
	 * Emitted by gotPin with the entered PIN string; other code connects to it to perform the
	 * login.
	 */
	final Signal<String, ?, ?, ?, ?> pinLogin = Signals.createSignal(String.class, "pin");

	private JLabel timeLabel;
	private JLabel messageOfTheDay;
	private ImageIcon originalGraphic;
	private Image logo;
	private boolean hasPinLogin;
	private JButton netConfigButton;
	private JLabel onlineOrderLabel;
	private CustomCheckButton eulaCheckButton;

	/**
	 * Created in makeTimeLabel but not started there; nothing ticks until startPaintTimer is
	 * called.
	 */
	Timer paintSwingTimer;
	private Timer onlineOrderPendingTimer;
	private FlashAndDingListener onlineOrderListener;

	/**
	 * Ends in " - " so getStatusText reads as the version literal, the version, a dash and then
	 * the formatted date and time.
	 */
	private final String ZENNEREX_VERSION = Internationalization.getLiteralFor("ZENNEREX_VERSION") + " "
			+ OrderMate.VERSION + " - ";

	private String webLinkColour = "Blue";

	/**
	 * Build order matters: makeTimeLabel must run before makeSupportLabel and makeEulaLabel
	 * because they derive their fonts from timeLabel, and webLinkColour must be chosen before
	 * makeEulaLabel colours the EULA link.
	 */
	public LoginPanel(final boolean doPinLogin) {
		setLayout(new GraphPaperLayout(20, 20));
		setBackground(getGreyscaleBackground());
		hasPinLogin = doPinLogin;

		// Dark-logo terminals get a black background, so the link colour is lightened to stay
		// readable against it.
		if (Terminal.getLocalHost().isDarkLogo()) {
			setBackground(Color.BLACK);
			webLinkColour = "#6464ff";
		} else {
			setBackground(OrderMateTheme.ORDERMATE_RED);
			webLinkColour = "Blue";
		}

		originalGraphic = IconLoader.get("/ordermate/images/logo_2024_transparent.png");
		makeTimeLabel();
		// Without PIN login, loginKeypad and loginPanel stay null, which is why
		// eulaSelectionLoginPinToggle and clearPin check for null.
		if (hasPinLogin) {
			makeLoginPanel();
		}
		makeMessageOfTheDay();
		makeSupportLabel();
		makeEulaLabel();
		makeExtras();
		makeOnlineOrderLabel();
	}

	private void makeTimeLabel() {
		timeLabel = new JLabel(getStatusText());
		timeLabel.setFont(timeLabel.getFont().deriveFont(Font.PLAIN));
		timeLabel.setForeground(Color.WHITE);
		add(timeLabel, new Rectangle(1, 0, 20, 1));
		// Refreshes the status text once a second; the zero initial delay makes the first refresh
		// happen as soon as the timer starts.
		paintSwingTimer = new Timer(1000, new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				timeLabel.setText(LoginPanel.this.getStatusText());

			}
		});
		paintSwingTimer.setInitialDelay(0);

	}

	private void makeLoginPanel() {
		final Keypad.KeypadBuilder builder = new Keypad.KeypadBuilder();
		builder.setShowOkButton(true);
		loginKeypad = builder.build();
		loginPanel = new KeypadDialog(loginKeypad, 0);
		loginPanel.setup(false);
		loginPanel.setUnits(Internationalization.getLiteralFor("LOGIN") + ": ");
		loginPanel.setLabelForeground(Color.WHITE);
		loginPanel.pinInput(true);

		loginPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		loginPanel.setOpaque(false);
		loginPanel.setPreferredSize(new Dimension(KEYPAD_WIDTH, KEYPAD_HEIGHT));
		loginPanel.setMaximumSize(new Dimension(KEYPAD_WIDTH, KEYPAD_HEIGHT));

		final JPanel keypadHolder = new JPanel();
		keypadHolder.setLayout(new BoxLayout(keypadHolder, BoxLayout.Y_AXIS));
		// Glue above the keypad pushes it to the bottom of its cell, which spans grid rows 1 to
		// 12.
		keypadHolder.add(Box.createGlue());
		keypadHolder.add(loginPanel);
		keypadHolder.setOpaque(false);
		add(keypadHolder, new Rectangle(1, 1, 9, 12));
		// The slot is named by string, so gotPin must keep its name and stay public for the OK
		// press to reach it.
		loginKeypad.okPressed.connect(this, "gotPin");

	}

	/**
	 * The message label starts empty; its text is filled in by updateMessageOfTheDay.
	 */
	private void makeMessageOfTheDay() {
		messageOfTheDay = new JLabel();
		messageOfTheDay.setPreferredSize(new Dimension(KEYPAD_WIDTH, MOTD_HEIGHT));
		messageOfTheDay.setForeground(Color.WHITE);
		messageOfTheDay.setFont(OrderMateTheme.getLargeFont());
		messageOfTheDay.setVerticalTextPosition(SwingConstants.TOP);

		final JLabel motdLabel = new JLabel(Internationalization.getLiteralFor("MESSAGE_OF_THE_DAY_CAPITALD") + ":");

		motdLabel.setFont(OrderMateTheme.getMediumFont());
		motdLabel.setForeground(Color.WHITE);
		add(motdLabel, new Rectangle(1, 14, 8, 1));
		add(messageOfTheDay, new Rectangle(1, 15, 8, 3));
	}

	private void makeSupportLabel() {
		// Joins the two support messages from system properties, the knowledge-base prompt and
		// link, and the home-page link, each separated by an HTML line break.
		final String supportText = new StringBuilder().append(SystemProperty.getInstance().getSupportMessage1())
				.append(HtmlUtils.newline(1)).append(SystemProperty.getInstance().getSupportMessage2())
				.append(HtmlUtils.newline(1)).append(PLEASE_CLICK_TEXT).append(KNOWLEDGEBASE_A_TAG)
				.append(HtmlUtils.newline(1)).append(ORDERMATE_A_TAG).toString();

		final JEditorPane support = new JEditorPane();
		support.setContentType("text/html");
		// Makes the HTML pane use the font and foreground set below instead of its own default
		// HTML styling.
		support.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		support.setEditable(false);
		support.setOpaque(false);
		support.setText(supportText);
		support.setFont(timeLabel.getFont().deriveFont(Font.PLAIN));
		support.setForeground(Color.WHITE);
		support.setAlignmentX(2.0F);
		support.setBorder(BorderFactory.createEmptyBorder());
		support.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(final HyperlinkEvent hle) {
				// Only clicks open a link; hover enter and exit events are ignored. The raw href
				// from getDescription is used because getURL can be null when the href is not a
				// well-formed URL.
				if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
					final String link = hle.getDescription();
					DesktopHelper.getInstance().browseUrl(link);
				}
			}
		});

		add(support, new Rectangle(1, 18, 8, 2));
	}

	private void makeExtras() {

		netConfigButton = new JButton(IconLoader.get("/zennerex/images/cloud.png"));

		OrderMateTheme.setupTransparentButton(netConfigButton);
		netConfigButton.addActionListener(this);
		add(netConfigButton, new Rectangle(18, 0, 2, 2));
		// Connected by method name, so each network status change calls gotNetworkStatusChanged to
		// swap the button icon.
		NetworkStatus.getInstance().networkStatusChanged.connect(this, "gotNetworkStatusChanged");
	}

	private void makeOnlineOrderLabel() {
		onlineOrderLabel = new JLabel(Internationalization.getLiteralFor("NEW_ONLINE_ORDER"),
				IconLoader.get("/zennerex/images/onlineOrderPending.png"), JLabel.CENTER);
		onlineOrderLabel.setName("onlineOrderNotification");
		onlineOrderLabel.setOpaque(true);
		// Stays hidden until startOnlineOrderPending shows it.
		onlineOrderLabel.setVisible(false);
		onlineOrderLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		onlineOrderLabel.setForeground(Color.GRAY);
		onlineOrderLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		onlineOrderLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(onlineOrderLabel, new Rectangle(15, 14, 4, 4));

	}

	private void makeEulaLabel() {

		eulaCheckButton = new CustomCheckButton(true);
		// The selected state shows the tick icon and the unselected state the cross icon.
		eulaCheckButton.setSelectedIcon(IconLoader.get("/zennerex/images/ok32_White.png"));
		eulaCheckButton.setIcon(IconLoader.get("/zennerex/images/cancel32_White.png"));
		eulaCheckButton.setName("eulaCheckButton");
		eulaCheckButton.setPreferredSize(new Dimension(34, 34));
		eulaCheckButton.setSize(new Dimension(34, 34));
		eulaCheckButton.addActionListener(this);
		eulaCheckButton.setFocusable(false);
		eulaCheckButton.setFocusPainted(false);
		eulaCheckButton.setContentAreaFilled(false);
		eulaCheckButton.setBorder(new LineBorder(Color.WHITE, 2));
		final JLabel eulaLabel = new JLabel(Internationalization.getLiteralFor("ACCEPT_TERMS"));

		eulaLabel.setFont(timeLabel.getFont().deriveFont(Font.PLAIN));
		eulaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		eulaLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		eulaLabel.setForeground(Color.WHITE);

		final JLabel eulaDisplayLabel = new JLabel(
				new HtmlBuilder().appendColor(Internationalization.getLiteralFor("ORDERMATE_EULA"), webLinkColour)
						.toString());
		eulaDisplayLabel.setName("eulaDisplayLabel");
		// The extra 7 pixels of width match the empty border below (3 left plus 4 right), so the
		// link text is not clipped.
		eulaDisplayLabel.setPreferredSize(new Dimension(eulaDisplayLabel.getPreferredSize().width + 7, 30));
		eulaDisplayLabel.setFont(timeLabel.getFont().deriveFont(Font.PLAIN));
		eulaDisplayLabel.setHorizontalAlignment(SwingConstants.LEFT);
		eulaDisplayLabel.setForeground(Color.WHITE);
		eulaDisplayLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 4));
		eulaDisplayLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Clicking the EULA text, not the check button, opens the licence dialog.
		eulaDisplayLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				displayEulaDialog();
			}
		});

		final JPanel eulaHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		eulaHolder.setOpaque(false);
		eulaHolder.add(eulaCheckButton);
		eulaHolder.add(eulaLabel);
		eulaHolder.add(eulaDisplayLabel);
		add(eulaHolder, new Rectangle(7, 19, 13, 1));

	}

	/**
	 * Keypad and external input parsing both follow the check state, and any partly typed PIN is
	 * cleared either way so it never carries over a toggle.
	 */
	private void eulaSelectionLoginPinToggle() {
		// the keypad only exists when PIN login is enabled
		if (loginKeypad != null) {
			loginKeypad.setEnabled(eulaCheckButton.isSelected());
		}
		ZenneRexInputAdapter.getInstance().enableInputParsing(eulaCheckButton.isSelected());
		if (loginPanel != null) {
			loginPanel.setValue("");
		}
	}

	private void displayEulaDialog() {
		final HtmlBuilder builder = new HtmlBuilder();
		builder.appendBold("END USER LICENCE AGREEMENT").appendLineBreak()
				.append(Internationalization.getLiteralFor("EULA_FOUND_AT")).append(" ")
				.appendColor("www.vendor.example/eula", "Blue").center();
		// Passes the HTML summary, the EULA document address and the error text shown when that
		// page cannot be loaded.
		Dialogs.displayHtmlDocDialog(builder.toString(), EULA_URL, EULA_WEBSITE_ERROR);
	}

	/**
	 * Clears the field before emitting, so the PIN is already gone from the display when listeners
	 * react.
	 */
	public void gotPin() {
		final String pin = loginPanel.getValueAsString();
		loginPanel.setValue("");
		pinLogin.emit(pin);
	}

	/**
	 * Averages the three channels with integer division; for example (240,240,250) gives 730/3 =
	 * 243, so grey (243,243,243).
	 */
	private Color getGreyscaleBackground() {
		final Color baseColor = UIManager.getColor("TextArea.background");
		final int avg = (baseColor.getRed() + baseColor.getGreen() + baseColor.getBlue()) / 3;
		return new Color(avg, avg, avg);
	}

	@Override
	public void setBounds(final int x, final int y, final int width, final int height) {

		// The old size has to be read before super.setBounds replaces it; a move that keeps the
		// same size keeps the cached logo.
		final boolean resample = (getWidth() != width || getHeight() != height);
		super.setBounds(x, y, width, height);
		if (resample) {
			logo = null;
			resampleLogo();
		}
	}

	private void resampleLogo() {
		final ImageHelper helper = new ImageHelper();
		helper.setAntiAliasingRH(RenderingHints.VALUE_ANTIALIAS_ON);

		// Fits the logo into half the panel's width and height and keeps the smaller factor. Note
		// getWidth()/2 is integer division before the cast.
		final double scaleW = (double) (getWidth() / 2) / originalGraphic.getIconWidth();
		final double scaleH = (double) (getHeight() / 2) / originalGraphic.getIconHeight();
		final double linearScale = (scaleW <= scaleH) ? scaleW : scaleH;
		// bend the linear scale with a logarithmic factor
		final double nonLinearScale = linearScale * Math.log(linearScale + 2.25);

		logo = helper.rescaleImage(originalGraphic.getImage(), nonLinearScale);
	}

	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// Fills the whole panel with the background colour first, so the logo drawn next sits on a
		// clean background.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		final Graphics2D g2 = (Graphics2D) g;
		g2.setComposite(AlphaComposite.SrcOver);

		if (logo == null) {
			resampleLogo();
		}
		// Right-aligns the logo with a margin of one twentieth of the width and centres it
		// vertically; e.g. width 1000 and logo width 500 give x = 1000 - 500 - 50 = 450.
		g2.drawImage(logo, getWidth() - logo.getWidth(null) - (getWidth() / 20),
				(getHeight() / 2) - (logo.getHeight(null) / 2), null);

	}

	private String getStatusText() {
		final Date today = new Date();
		return ZENNEREX_VERSION + dateFormatter.format(today);
	}

	public void gotNetworkStatusChanged() {
		final NetworkStatus status = NetworkStatus.getInstance();

		// While the status is still updating, the current icon is left alone; otherwise the
		// bad-cloud icon shows a lost WAN connection.
		if (!status.isUpdating()) {
			ImageIcon newIcon;
			if (!status.isWanConnected()) {
				newIcon = IconLoader.get("/zennerex/images/badcloud.png");
			} else {
				newIcon = IconLoader.get("/zennerex/images/cloud.png");
			}
			netConfigButton.setIcon(newIcon);
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getSource() == netConfigButton) {
			NetworkStatus.getInstance().showDialog();
		}

		else if (e.getSource() == eulaCheckButton) {
			eulaSelectionLoginPinToggle();
		}
	}

	/**
	 * The owner calls this when the panel is shown, so the clock only updates while the timer
	 * runs.
	 */
	public void startPaintTimer() {
		paintSwingTimer.start();
	}

	public void stopPaintTimer() {
		paintSwingTimer.stop();
	}

	/**
	 * A null or whitespace-only message clears the label; any other text is passed through
	 * HtmlUtils.html before it is shown.
	 */
	public void updateMessageOfTheDay() {
		if (SystemProperty.getInstance().getMessageOfTheDay() != null
				&& SystemProperty.getInstance().getMessageOfTheDay().trim().length() > 0) {
			messageOfTheDay.setText(HtmlUtils.html(SystemProperty.getInstance().getMessageOfTheDay()));
		} else {
			messageOfTheDay.setText("");
		}
	}

	/**
	 * A null count is ignored. The timer and its flash listener are created once, on the first
	 * call, and reused, so the sound choice is fixed when they are built. Repeated calls only
	 * update the text and restart the timer.
	 */
	void startOnlineOrderPending(final Long numNewOrders) {
		if (numNewOrders == null) {
			return;
		}
		if (onlineOrderPendingTimer == null) {
			String sound = null;
			if (OnlineIntegrationConfig.getDefaultInstance().isPlaySound()) {
				sound = ONLINE_ORDER_SOUND;
			}
			onlineOrderPendingTimer = new Timer(0, onlineOrderListener = new FlashAndDingListener(onlineOrderLabel,
					sound, FLASH_COLOR_1, FLASH_COLOR_2, 240));
			onlineOrderPendingTimer.setDelay(FLASH_DELAY);
			// Coalescing merges queued flash ticks into one if the event thread falls behind the
			// 250 ms delay.
			onlineOrderPendingTimer.setCoalesce(true);
		}

		final StringBuilder SB = new StringBuilder(Internationalization.getLiteralFor("THERE")).append(" ");
		// A count of exactly 1 uses the singular phrase; any other value, including 0, uses the
		// plural form with the number inserted, e.g. "there are 3 new online orders pending" from
		// the literals.
		if (numNewOrders.intValue() == 1) {
			SB.append(Internationalization.getLiteralFor("IS_ONE_NEW_ONLINE_ORDER_PENDING"));
		} else {
			SB.append(Internationalization.getLiteralFor("ARE")).append(" ").append(numNewOrders).append(" ")
					.append(Internationalization.getLiteralFor("NEW_ONLINE_ORDERS_PENDING"));
		}
		onlineOrderLabel.setText(HtmlUtils.html(SB.toString()));
		onlineOrderLabel.setVisible(true);

		onlineOrderPendingTimer.start();
	}

	/**
	 * Safe to call before any start: the label is hidden either way, and the listener is cleared
	 * only if the timer was ever created.
	 */
	void stopOnlineOrderPending() {
		if (onlineOrderPendingTimer != null) {
			onlineOrderPendingTimer.stop();
			onlineOrderListener.clear();
		}
		onlineOrderLabel.setVisible(false);
	}

	/**
	 * Clears only the keypad's value; does nothing when PIN login is off and no keypad exists.
	 */
	public void clearPin() {
		if (loginKeypad != null) {
			loginKeypad.setValue("");
		}

	}

}

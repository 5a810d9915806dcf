/*
 * Builds a terminal login screen as a Swing panel laid out on a 102 by 102 grid: a logo, an
 * optional PIN keypad with an expanding login button, slide-out message-of-the-day and support
 * panels, an online-order notifier, an advert area and a clock. Keypad updates reach gotPinUpdated
 * through the keypad's updated signal and animate the login button. Pressing that button reads and
 * clears the keypad, then emits the PIN on pinLogin. setBounds rebuilds cached overlay and shine
 * images whenever the size changes, and the two paint overrides draw them under and over the
 * children. startPaintTimer and stopPaintTimer run the clock, shine and advert timers together,
 * and the online-order flashing is driven by startOnlineOrderPending and stopOnlineOrderPending.
 */
package zennerex.gui.screens.login;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.gui.adminkit.ComponentColors;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.connectivity.DesktopHelper;
import au.com.ordermate.util.image.FragmentedGif;
import au.com.ordermate.util.image.GifLoader;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.integration.online.OnlineIntegrationConfig;
import ordermate.database.misc.SystemProperty;
import ordermate.gui.AnimatedResponsiveIcon;
import ordermate.gui.ButtonStyler;
import ordermate.gui.MultiLineLabel;
import ordermate.gui.StaticResponsiveIcon;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

import zennerex.ZenneRex;
import zennerex.gui.notify.WhatsNew;
import zennerex.guikit.animator.QuadraticPathMapper;
import zennerex.guikit.animator.SimpleSizeBoundsAnimator;

/**
 * The panel is its own ActionListener, so clicks on the login, message, support, network and
 * What's New buttons all reach one actionPerformed, which tells them apart by event source.
 */
public class ZennerexLoginPanel extends JPanel implements ActionListener {

    /**
     * Anchor to EULA_URL with the localized link text. EULA_URL is a compile-time constant, so it
     * is already set when this instance field is built. makeSupportPanel puts this anchor in the
     * EULA pane, whose listener opens the href in the desktop browser.
     */
    private final String EULA_A_TAG = "<a href='" + EULA_URL + "'>"
            + Internationalization.getLiteralFor("ORDERMATE_EULA") + "</a>";
    /**
     * Time uses the locale's short style. The date uses a fixed pattern: day without padding,
     * abbreviated month name, two-digit year.
     */
    private final DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
    private final DateFormat dateFormatter = new SimpleDateFormat("d MMM yy");
    private final String ZENNEREX_VERSION = Internationalization.getLiteralFor("ZENNEREX_VERSION") + " " + OrderMate.VERSION;
    /**
     * These rectangles are grid cells for GraphPaperLayout, given as x, y, width and height out of
     * COLS by ROWS. For example, LOGO_REC starts at column 4, row 33 and spans 50 by 33 cells,
     * about half the width and a third of the height. LoginPanelAnimator turns MOTD_REC and
     * SUPPORT_REC into pixels with the same grid.
     */
    private final Rectangle LOGO_REC = new Rectangle(4, 33, 50, 33);
    private final Rectangle PIN_REC = new Rectangle(71, 28, 28, 50);
    private final Rectangle PIN_LABEL_REC = new Rectangle(71, 20, 28, 5);
    private final Rectangle LOGIN_REC = new Rectangle(71, 84, 28, 8);
    private final Rectangle ONLINE_REC = new Rectangle(62, 86, 10, 10);
    /**
     * The two toggle buttons are 10 by 10 cells. SUPPORT_REC runs from column 1 across 93 columns
     * and ends at column 94, where SUPPORT_BUT_REC begins.
     */
    private final Rectangle MOTD_BUT_REC = new Rectangle(0, 91, 10, 10);
    private final Rectangle MOTD_REC = new Rectangle(11, 89, 52, 13);
    private final Rectangle SUPPORT_BUT_REC = new Rectangle(94, 1, 10, 10);
    private final Rectangle SUPPORT_REC = new Rectangle(1, 1, 93, 16);
    private final Rectangle ADVERT_REC = new Rectangle(1, 1, 40, 26);
    private final Rectangle TIME_DATE_REC = new Rectangle(80, 3, 14, 10);

    /**
     * gotPin emits the entered PIN string here. The field is package-private, so code in this
     * package can connect to it.
     */
    final Signal<String, ?, ?, ?, ?> pinLogin = Signals.createSignal(String.class, "pin");

    /**
     * When false, makeKeypadPanel is never run and loginKeypad and loginButton stay null. That is
     * why the online-order methods and clearPin check this flag or the keypad before using them.
     */
    private boolean hasPinLogin;

    private ButtonStyler styler;
    private Keypad loginKeypad;
    private JButton netConfigButton;
    private JButton whatsNewButton;
    private LoginButton loginButton;
    private JToggleButton motdButton;
    private JToggleButton supportButton;
    /**
     * Both panels start hidden. LoginPanelAnimator slides them open and shut when their toggle
     * buttons are pressed.
     */
    private volatile JPanel motdHolder;
    private volatile JPanel supportPanel;
    private JPanel timeDatePanel;
    private JPanel versionPanel;
    private OnlineOrderNotifier onlineOrderNotifier;
    private JLabel timeLabel;
    private JLabel dateLabel;
    private MultiLineLabel motdLabel;
    /**
     * flashClip, overImage and gradientImage are created only in setBounds on a size change. The
     * paint overrides therefore depend on the panel having been given a size first.
     */
    private Shape flashClip;
    private Image overImage;
    private Image gradientImage;
    /**
     * Shine progress from 0 to 1, written by runGradient's animator and read in paintChildren.
     * Zero means no shine is drawn.
     */
    private volatile float gradientStage = 0f;
    private ImageIcon logo;
    private volatile JLabel logoHolder;
    /**
     * paintSwingTimer refreshes the clock every second. gradientTimer triggers a shine sweep every
     * SHINE_DELAY ms. closeSupportPanelTimer fires once to auto-close the support panel.
     * onlineOrderPendingTimer is created on demand and set back to null when the flashing stops.
     */
    private Timer paintSwingTimer;
    private Timer closeSupportPanelTimer;
    private Timer gradientTimer;
    private Timer onlineOrderPendingTimer;
    private Animator loginAnimator;
    private FlashAndDingListener onlineOrderListener;

    private final Color SECOND_COLOR = ComponentColors.DARK_GRADIENT_START;
    /**
     * Final but not given a value here. Each branch of the constructor assigns it, according to
     * the screen colour.
     */
    private final Color HIGHLIGHT_COLOR;
    private final Color GREENISH = new Color(10, 162, 64);

    /**
     * Corners of the slanted overlay polygon, recomputed in setBounds. polyX[0] also places the
     * slanted edge of flashClip.
     */
    private int[] polyX;
    private int[] polyY;

    private boolean isDarkScreen = false;
    /**
     * Read from the terminal in the constructor. It picks the animated or the static logo and
     * decides whether the shine sweep runs and is painted.
     */
    private boolean animating = true;

    private Font keypadFont;
    private Font motdFont;
    private Font supportFont;
    private Font timeFont;
    private Font dateFont;

    private static final String EULA_URL = "https://www.vendor-site.example/eula";
    private static final String ONLINE_ORDER_SOUND = "/zennerex/sounds/onlineOrderPending.wav";
    private static final String PLEASE_CLICK_TEXT = "Please click here to browse our ";
    private static final String KNOWLEDGEBASE_A_TAG = "<a href='http://help.vendor-site.example/hc/en-us'>Knowledge Base</a>";
    /**
     * Times are in milliseconds. The notifier flashes every 250 ms, a shine sweep runs about every
     * 87 s and lasts 0.9 s, slides and button expansion take 150 ms, and the support panel closes
     * itself after 30 s.
     */
    private static final int FLASH_DELAY = 250;
    private static final int SHINE_DELAY = 86700;
    private static final int SHINE_TIME = 900;
    private static final int ANIMATION_TIME = 150;
    private static final int CLOSE_SUPPORT_TIME = 30000;
    private static final String PANEL_FONT = "/utils/fonts/OpenSans-Regular.ttf";
    private static final int ROWS = 102;
    private static final int COLS = 102;
    /**
     * With integer division 102 / 10 gives 10 cells, the same size as the toggle-button
     * rectangles.
     */
    private static final int BUT_WIDE = COLS / 10;
    private static final int BUT_HIGH = ROWS / 10;

    /**
     * Provides the advert component. It is started and stopped with the paint timers, and
     * setBounds calls flipBanner on it after each resize.
     */
    private LoginAdvertisingManager adMan;
    private JComponent adPanel;

    /**
     * Used only when animating, to load the fading logo GIF that suits the screen colour.
     */
    private final GifLoader gifLoader;

    /**
     * Creates the login panel.
     *
     * @param doPinLogin whether the PIN keypad and login button are shown
     * @param gifLoader loader for the animated logo
     */
    public ZennerexLoginPanel(boolean doPinLogin, GifLoader gifLoader) {
        super();

        this.gifLoader = gifLoader;
        // Must be read before makeLogo and makeGradient run, because both depend on it.
        this.animating = Terminal.getLocalHost().isLoginAnimating();

        // The grid layout has to be installed before any child is added with a Rectangle
        // constraint.
        setLayout(new GraphPaperLayout(ROWS, COLS));
        hasPinLogin = doPinLogin;
        adMan = new LoginAdvertisingManager();
        // A dark screen gets a black background with a dark grey highlight. Otherwise the
        // background is the theme red with a deeper red highlight. The highlight colours the
        // message button and the online-order flash.
        isDarkScreen = Terminal.getLocalHost().isDarkLogo();

        Color backgroundColor;
        if (isDarkScreen) {
            backgroundColor = Color.BLACK;
            HIGHLIGHT_COLOR = new Color(51, 51, 51);
        } else {
            backgroundColor = OrderMateTheme.ORDERMATE_RED;
            HIGHLIGHT_COLOR = new Color(172, 10, 15);
        }
        //get the fonts
        try {
            // The finally closes the stream even when createFont throws. A missing resource (a
            // null stream) also ends up in the catch, which falls back to the theme fonts.
            InputStream fontStream = getClass().getResourceAsStream(PANEL_FONT);
            try {
                keypadFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
            } finally {
                fontStream.close();
            }
            // createFont returns a 1-point font, so every size used here is derived from it: 25
            // for the keypad, 20 for the message, 13 for support text, and bold 16 and 12 for time
            // and date.
            keypadFont = keypadFont.deriveFont(25f);
            motdFont = keypadFont.deriveFont(20f);
            supportFont = keypadFont.deriveFont(13f);
            timeFont = keypadFont.deriveFont(Font.BOLD, 16f);
            dateFont = keypadFont.deriveFont(Font.BOLD, 12f);
        } catch (Exception e) {
            ZenneRex.LOG.error("Couldn't get the font we needed for the login screen!", e);
            keypadFont = OrderMateTheme.getLargeFont();
            motdFont = OrderMateTheme.getMediumFont();
            supportFont = OrderMateTheme.getSmallFont();
            dateFont = OrderMateTheme.getMediumFont();
            timeFont = OrderMateTheme.getMediumFont();
        }

        setBackground(backgroundColor);
        // The styler has to exist before the builders below, since the keypad, login button and
        // toggle buttons are styled with it.
        styler = new LoginButtonStyler();

        // The fonts and colours set above must be ready before these builders run, because each
        // one reads them when creating its components.
        makeLogo();
        if (hasPinLogin) {
            makeKeypadPanel();
        }
        makeMessageOfTheDay();
        makeSupportPanel();
        makeOnlineOrderLabel();
        makeGradient();
        makeAdvertising();
        makeTimeDateLabel();
    }

    private void makeLogo() {
        // A static icon when the terminal does not animate, otherwise a fading GIF in black or red
        // to match the background.
        if (!animating) {
            logo = isDarkScreen ? IconLoader.get("/ordermate/images/logo_2024_transparent.png") : IconLoader.get("/ordermate/images/logo_2024_transparent.png");
            logoHolder = new StaticResponsiveIcon(logo, 4);
        } else {
            FragmentedGif fragGif = isDarkScreen ? gifLoader.loadGif("/zennerex/images/om_logo_2024_black_fade.gif") : gifLoader.loadGif("/zennerex/images/om_logo_2024_red_fade.gif");
            logo = fragGif.getImageIcon();
            logoHolder = new AnimatedResponsiveIcon(fragGif, 4);
        }

        add(logoHolder, LOGO_REC);
    }

    /**
     * Builds the version column used inside the support panel. Only makeSupportPanel calls it, and
     * it must run before versionPanel is added there.
     */
    private void versionPanel() {
        versionPanel = new JPanel();
        versionPanel.setOpaque(false);
        versionPanel.setLayout(new BoxLayout(versionPanel, BoxLayout.Y_AXIS));

        final JLabel versionLabel = new JLabel(ZENNEREX_VERSION);
        versionLabel.setForeground(Color.WHITE);
        versionPanel.add(versionLabel);
        versionPanel.setFont(supportFont);
        versionPanel.setForeground(Color.WHITE);
        versionPanel.add(Box.createVerticalGlue());
    }

    private void makeTimeDateLabel() {
        timeDatePanel = new JPanel();
        timeDatePanel.setOpaque(false);
        timeDatePanel.setLayout(new BoxLayout(timeDatePanel, BoxLayout.Y_AXIS));

        // Both labels start with the current time so the clock shows something before the timer
        // has started.
        timeLabel = new JLabel(timeFormatter.format(new Date()));
        timeLabel.setFont(timeFont);
        timeLabel.setForeground(Color.WHITE);
        timeLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        timeDatePanel.add(timeLabel);

        dateLabel = new JLabel(dateFormatter.format(new Date()));
        dateLabel.setFont(dateFont);
        dateLabel.setForeground(Color.WHITE);
        dateLabel.setAlignmentX(JLabel.RIGHT_ALIGNMENT);
        timeDatePanel.add(dateLabel);

        timeDatePanel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);

        // The clock timer is created here but not started. startPaintTimer starts it, and an
        // initial delay of 0 makes the first refresh happen immediately.
        paintSwingTimer = new Timer(1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                //update the label's time and date
                timeLabel.setText(timeFormatter.format(new Date()));
                dateLabel.setText(dateFormatter.format(new Date()));
            }
        });
        paintSwingTimer.setInitialDelay(0);

        add(timeDatePanel, TIME_DATE_REC);
    }

    private void makeGradient() {
        //Runs the gradient
        gradientTimer = new Timer(SHINE_DELAY, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (animating) {
                    runGradient();
                }
            }
        });
        gradientTimer.setInitialDelay(10000);
        gradientTimer.start();
    }

    private void makeAdvertising() {

        adMan = new LoginAdvertisingManager();
        adPanel = adMan.getAdvertPanel();
        add(adPanel, ADVERT_REC);
    }

    private void makeKeypadPanel() {
        // The keypad writes its value into the PasswordLabel given here as its output label. That
        // label is then placed above the keypad at PIN_LABEL_REC.
        Keypad.KeypadBuilder builder = new Keypad.KeypadBuilder();
        builder.setStyler(styler);
        builder.setPadName("loginKeypad");
        PasswordLabel pLabel = new PasswordLabel();
        pLabel.setForeground(new Color(220, 220, 220));
        builder.setOutputLabel(pLabel);

        //create the keypad
        loginKeypad = builder.build();
        loginKeypad.setOpaque(false);
        loginKeypad.setDecimalButtonVisible(false);
        ImageIcon backIcon = IconLoader.get("/zennerex/images/back-arrow.png");
        // Shrinks the back-arrow icon to 20 by 20 pixels with smooth scaling before it goes on the
        // keypad.
        backIcon.setImage(backIcon.getImage().getScaledInstance(20, 20, Image.SCALE_SMOOTH));
        loginKeypad.setBackIcon(backIcon);
        loginKeypad.setMaximumValue(12);
        loginKeypad.setButtonFont(keypadFont);
        loginButton = new LoginButton();
        loginButton.setName("loginBut");
        styler.styleButton(loginButton);
        // The button starts with no text and red. gotPinUpdated adds the Login text and turns it
        // green once it has fully expanded.
        loginButton.setText("");
        loginButton.setForeground(Color.RED);
        loginButton.addActionListener(this);
        loginButton.setPreferredSize(new Dimension(190, 190));

        //add components
        add(pLabel, PIN_LABEL_REC);
        add(loginKeypad, PIN_REC);
        add(loginButton, LOGIN_REC);

        // The handler is named as a string, so renaming gotPinUpdated means changing this string
        // too.
        loginKeypad.updated.connect(this, "gotPinUpdated");
    }

    private void makeMessageOfTheDay() {
        // Hidden until its toggle button slides it open. The placeholder text is replaced by
        // updateMessageOfTheDay.
        motdHolder = new JPanel();
        motdHolder.setOpaque(false);
        motdHolder.setLayout(new BorderLayout());
        motdHolder.setVisible(false);

        // The paper-plane icon shows while closed, and the close icon while selected (open).
        motdButton = new JToggleButton(IconLoader.get("/zennerex/images/paper-plane.png"));
        motdButton.setSelectedIcon(IconLoader.get("/zennerex/images/close.png"));
        motdButton.addActionListener(this);
        setupIconButton(motdButton);
        styler.styleButton(motdButton);
        motdButton.setBackground(HIGHLIGHT_COLOR);
        motdButton.setForeground(LoginButtonStyler.NOPE);

        motdLabel = new MultiLineLabel();
        motdLabel.setText("This is the message of the day");
        motdLabel.setLeftIndex(10);
        motdLabel.setBorder(null);
        motdLabel.setForeground(Color.WHITE);
        motdLabel.setFont(motdFont);
        motdLabel.setVerticalTextPosition(SwingConstants.TOP);
        motdHolder.add(motdLabel);

        motdHolder.setBackground(SECOND_COLOR.brighter());
        motdHolder.setUI(new LoginPanelUI());

        add(motdButton, MOTD_BUT_REC);
        add(motdHolder, MOTD_REC);
    }

    private void makeSupportPanel() {
        final int PAD = 15;
        supportPanel = new JPanel();
        supportPanel.setBorder(new EmptyBorder(PAD, PAD, PAD, PAD));
        supportPanel.setOpaque(false);
        supportPanel.setBackground(SECOND_COLOR.brighter());
        supportPanel.setLayout(new GridLayout(1, 3));

        // Builds the versionPanel field, which is added below the buttons further down.
        versionPanel(); //will cause the version to be set

        netConfigButton = new JButton("Network", IconLoader.get("/zennerex/images/cloud.png"));
        netConfigButton.setForeground(Color.WHITE);
        setupIconButton(netConfigButton);
        netConfigButton.addActionListener(this);
        netConfigButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        netConfigButton.setHorizontalTextPosition(SwingConstants.CENTER);

        whatsNewButton = new JButton("What's New", IconLoader.get("/ordermate/images/info.png"));
        whatsNewButton.setForeground(Color.WHITE);
        setupIconButton(whatsNewButton);
        whatsNewButton.addActionListener(this);
        whatsNewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        whatsNewButton.setHorizontalTextPosition(SwingConstants.CENTER);

        //if the network status has changed...
        NetworkStatus.getInstance().networkStatusChanged.connect(this, "gotNetworkStatusChanged");

        // Two support messages, each followed by an HTML line break, then the knowledge-base
        // prompt and link.
        final String supportText = SystemProperty.getInstance().getSupportMessage1()
                + HtmlUtils.newline(1)
                + SystemProperty.getInstance().getSupportMessage2() + HtmlUtils.newline(1)
                + PLEASE_CLICK_TEXT
                + KNOWLEDGEBASE_A_TAG;

        supportPanel.setVisible(false);
        final JEditorPane support = new JEditorPane();
        support.setContentType("text/html");
        support.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        support.setEditable(false);
        support.setOpaque(false);
        support.setText(supportText);
        support.setFont(supportFont);
        support.setForeground(Color.WHITE);
        support.setAlignmentX(2.0f);
        support.setBorder(BorderFactory.createEmptyBorder());
        support.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                // Only a click (ACTIVATED) opens the link. Hover events (ENTERED and EXITED) are
                // ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    String link = hle.getDescription();
                    DesktopHelper.getInstance().browseUrl(link);
                }
            }
        });

        // The text is read back as the HTML the editor generated, and every anchor gets an inline
        // link colour so links stand out on the dark panel. This runs after setText so the rewrite
        // applies to the stored document.
        String text = support.getText();
        text = text.replaceAll("<a href", "<a style=\"color:#56f3ff\" href");
        support.setText(text);

        String eulaText = Internationalization.getLiteralFor("ACCEPT_TERMS") + " " + EULA_A_TAG;
        final JEditorPane eulaPanel = new JEditorPane();
        eulaPanel.setContentType("text/html");
        eulaPanel.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        eulaPanel.setEditable(false);
        eulaPanel.setOpaque(false);
        eulaPanel.setText(eulaText);
        eulaPanel.setFont(supportFont);
        eulaPanel.setForeground(Color.WHITE);
        eulaPanel.setAlignmentX(2.0f);
        eulaPanel.setBorder(BorderFactory.createEmptyBorder());
        eulaPanel.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent hle) {
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                    String link = hle.getDescription();
                    DesktopHelper.getInstance().browseUrl(link);
                }
            }
        });
        // Same link-colour rewrite as for the support pane, applied to the EULA anchor.
        text = eulaPanel.getText();
        text = text.replaceAll("<a href", "<a style=\"color:#56f3ff\" href");
        eulaPanel.setText(text);


        JPanel buttonAndTimePanel = new JPanel(new BorderLayout());
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.setOpaque(false);

        buttonsPanel.add(netConfigButton);
        // Only offer What's New when there is something to show.
        if( new WhatsNew().hasWhatsNew() ){
            buttonsPanel.add(whatsNewButton);
        }

        buttonAndTimePanel.setOpaque(false);
        buttonAndTimePanel.add(buttonsPanel, BorderLayout.NORTH);
        buttonAndTimePanel.add(versionPanel, BorderLayout.CENTER);

        // The GridLayout of one row and three columns places children in the order they are added:
        // the buttons and version, then the support text, then the EULA text, each in an
        // equal-width column.
        supportPanel.add(buttonAndTimePanel);
        supportPanel.add(support, BorderLayout.CENTER);
        supportPanel.add(eulaPanel, BorderLayout.EAST);

        supportPanel.setUI(new LoginPanelUI());

        add(supportPanel, SUPPORT_REC);

        supportButton = new JToggleButton(IconLoader.get("/zennerex/images/info.png"));
        setupIconButton(supportButton);
        supportButton.addActionListener(this);
        supportButton.setSelectedIcon(IconLoader.get("/zennerex/images/close.png"));
        styler.styleButton(supportButton);
        supportButton.setForeground(LoginButtonStyler.NOPE);

        // Fires once, CLOSE_SUPPORT_TIME after being started. It unselects the toggle and slides
        // the panel shut itself, because setSelected does not raise an action event that would
        // reach actionPerformed.
        closeSupportPanelTimer = new Timer(0, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                supportButton.setSelected(false);
                new LoginPanelAnimator(supportPanel, SUPPORT_REC).start(true);
            }
        });
        closeSupportPanelTimer.setRepeats(false);
        closeSupportPanelTimer.setInitialDelay(CLOSE_SUPPORT_TIME);


        add(supportButton, SUPPORT_BUT_REC);
    }

    /**
     * The button becomes transparent: no fill, border or focus ring, so only its icon and text are
     * drawn.
     */
    private void setupIconButton(AbstractButton button) {
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
    }

    private void makeOnlineOrderLabel() {
        onlineOrderNotifier = new OnlineOrderNotifier();
        onlineOrderNotifier.setName("onlineOrderNotification");
        onlineOrderNotifier.setBackground(GREENISH);
        add(onlineOrderNotifier, ONLINE_REC);
    }

    /**
     * Expands the login button once a PIN is being entered and collapses it
     * again when the PIN is cleared.
     *
     * @param value the current keypad value
     */
    public final void gotPinUpdated(String value) {
        if (!loginButton.canAnimate()) {
            return;
        }// skip while the button cannot animate

        // A non-empty value expands the button only from fully collapsed, so more digits never
        // restart the expansion. A null or empty value first ends any running animation, then
        // collapses the button unless it is already collapsed.
        if ((value == null || value.isEmpty()) && loginAnimator != null && loginAnimator.isRunning()) {
            loginAnimator.stop();
        }
        if (value != null && !value.isEmpty()) {
            if (loginButton.getExpansion() == 0) {
                // Expansion animator: begin resets the expansion to 0 and starts the lock
                // animation. Each timing event uses the fraction from 0 to 1 as the expansion. End
                // fixes it at 1 and chooses the label text, using the online-orders wording while
                // the notifier has orders pending.
                loginAnimator = new Animator(ANIMATION_TIME, new TimingTarget() {

                    @Override
                    public void begin() {
                        loginButton.setExpansion(0);
                        loginButton.startLockAnimation();
                    }

                    @Override
                    public void end() {
                        loginButton.setExpansion(1);
                        if (onlineOrderNotifier.getNumOrders() > 0) {
                            loginButton.setText("Login for\r\nOnline Orders");
                        } else {
                            loginButton.setText("Login");
                        }
                    }

                    @Override
                    public void repeat() {
                    }

                    @Override
                    public void timingEvent(float arg0) {
                        loginButton.setExpansion(arg0);
                        loginButton.repaint();
                    }
                });
                // The button turns green as it starts to grow, and it returns to red only when the
                // collapse animation ends.
                loginButton.setForeground(GREENISH);
                // Acceleration and deceleration of 0.5 each mean speeding up over the first half
                // of the 150 ms and slowing down over the second, so the motion eases in and out.
                loginAnimator.setAcceleration(0.5f);
                loginAnimator.setDeceleration(0.5f);
                loginAnimator.start();
            }
        } else if (((loginAnimator != null && !loginAnimator.isRunning())
                || loginAnimator == null) && loginButton.getExpansion() != 0) {
            loginAnimator = new Animator(ANIMATION_TIME, new TimingTarget() {

                @Override
                public void begin() {
                    // The text is cleared at the start so the label is not drawn while the button
                    // shrinks.
                    loginButton.setText(null);
                    loginButton.startLockAnimation();
                }

                @Override
                public void end() {
                    loginButton.setExpansion(0);
                    loginButton.setForeground(Color.RED);
                }

                @Override
                public void repeat() {
                }

                @Override
                public void timingEvent(float arg0) {
                    // Runs the expansion from 1 down to 0 as the fraction goes from 0 to 1.
                    loginButton.setExpansion(1 - arg0);
                    loginButton.repaint();
                }
            });
            loginAnimator.setAcceleration(0.5f);
            loginAnimator.setDeceleration(0.5f);
            loginAnimator.start();
        }
    }

    private void gotPin() {
        // The keypad is cleared before the PIN is emitted, so the digits are gone from the screen
        // whatever the listeners then do.
        String pin = loginKeypad.getValueAsString();
        loginKeypad.setValue("");
        pinLogin.emit(pin);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Compared with the current size before super.setBounds applies the new one. A move
        // without a resize keeps the cached images.
        boolean resample = getWidth() != width || getHeight() != height;
        if (resample) {
            //generate the image that sits on top
            int overWidth = (int) (width / 2.1);

            polyX = new int[]{(int) (overWidth * 0.4), overWidth, overWidth, 0};
            polyY = new int[]{0, 0, height, height};
            Polygon gradedArea = new Polygon(polyX, polyY, 4);

            BufferedImage BI = new BufferedImage(overWidth, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = (Graphics2D) BI.getGraphics();

            // Vertical gradient from SECOND_COLOR at the top to the dark gradient end colour at
            // the bottom, filled only inside the trapezoid.
            GradientPaint gradient = new GradientPaint(0, 0, SECOND_COLOR,
                    0, height, ComponentColors.DARK_GRADIENT_END);

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setPaint(gradient);
            g2.fill(gradedArea);

            overImage = BI;

            // The area left of the overlay's slanted edge, once the overlay sits against the right
            // side. For 1024 wide the top reaches 1024-(487-194)=731 and the bottom reaches
            // 1024-487=537. These are exactly the overlay's top-left and bottom-left corners, so
            // the shine never covers the overlay.
            flashClip = new Polygon(new int[]{0, width - (overWidth - polyX[0]), width - overWidth, 0}, new int[]{0, 0, height, height}, 4);

            BI = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            g2 = (Graphics2D) BI.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Gradient axis from the top centre, perpendicular to the shine band's slanted edges.
            // For 1024 by 768: theta = atan(512/768) ≈ 0.588 rad, centre ≈ 0.832×256 ≈ 213, and b
            // ≈ (512+177, 118). The vector (177,118) has a dot product of 0 with the edge
            // direction (512,-768).
            double theta = Math.atan(BI.getWidth() * 0.5 / (double) height);
            double centre = Math.cos(theta) * BI.getWidth() / 4.0;
            double xpoint = (centre * Math.cos(theta));
            double ypoint = (centre * Math.sin(theta));

            Point a = new Point(BI.getWidth() / 2, 0);

            Point b = new Point(a.x + (int) xpoint, a.y + (int) ypoint);

            // The colour goes from fully transparent white to faint white between 10% and 90% of
            // the axis length, and REFLECT mirrors it beyond, so bands repeat across the image.
            LinearGradientPaint flash = new LinearGradientPaint(a, b, new float[]{0.1f, 0.9f},
                    new Color[]{new Color(255, 255, 255, 0), new Color(255, 255, 255, 70)},
                    MultipleGradientPaint.CycleMethod.REFLECT);

            g2.setPaint(new Color(255, 255, 255, 0));
            g2.fillRect(0, 0, BI.getWidth(), BI.getHeight());

            g2.setPaint(flash);

            // A diagonal band half the image wide, running from the bottom-left quarter to the
            // top-right, filled with the reflected shine gradient.
            g2.fillPolygon(new Polygon(new int[]{0, BI.getWidth() / 2, BI.getWidth(), BI.getWidth() / 2},
                    new int[]{BI.getHeight(), BI.getHeight(), 0, 0}, 4));

            gradientImage = BI;

            adMan.flipBanner();
        }
        super.setBounds(x, y, width, height);
    }

    @Override
    public void paintComponent(Graphics g) {
        // The background is filled over the whole area, then the slanted overlay is drawn flush
        // with the right edge, since its image width equals overWidth.
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;


        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.drawImage(overImage, getWidth() - overImage.getWidth(null), 0, null);

    }

    @Override
    protected void paintChildren(Graphics g) {
        // The shine is painted after the children so it lies over them, clipped to flashClip. Its
        // x offset is stage×width×1.5 − width: stage 0 puts it a full width off to the left, and
        // stage 0.5 at width 1024 puts it at -256.
        super.paintChildren(g);
        if (gradientStage > 0 && animating) {
            g.setClip(flashClip);

            g.drawImage(gradientImage, (int) ((gradientStage * getWidth() * 1.5) - getWidth()), 0, null);
        }
    }

    /**
     * Updates the network button icon to reflect the WAN connection state.
     */
    public void gotNetworkStatusChanged() {
        NetworkStatus status = NetworkStatus.getInstance();
        // Nothing changes while the status is still updating. Afterwards the icon shows the broken
        // cloud when the WAN is down and the normal cloud when it is up.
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
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == netConfigButton) {
            NetworkStatus.getInstance().showDialog();
        } else if (source == whatsNewButton) {
            WhatsNew whatsNew = new WhatsNew();
            whatsNew.showWhatsNew();
        }
        else if (source == motdButton) {
            // By the time the action fires, the toggle already shows its new state. A newly
            // selected toggle passes false, which grows the panel from zero width and shows it. An
            // unselected toggle passes true, which runs from full width to closed.
            new LoginPanelAnimator(motdHolder, MOTD_REC).start(!motdButton.isSelected());

        } else if (source == supportButton) {
            new LoginPanelAnimator(supportPanel, SUPPORT_REC).start(!supportButton.isSelected());
            // Opening arms the 30-second auto-close. Closing by hand stops it, so it cannot fire
            // later against a panel that is already shut.
            if (supportButton.isSelected()) {
                closeSupportPanelTimer.start();
            } else {
                closeSupportPanelTimer.stop();
            }

        } else if (source == loginButton) {

            gotPin();
        }
    }

    public void startPaintTimer() {
        // The clock, shine and advert timers start together. stopPaintTimer undoes each of them.
        paintSwingTimer.start();
        gradientTimer.start();
        adMan.start();
    }

    public void stopPaintTimer() {
        paintSwingTimer.stop();
        gradientTimer.stop();
        // The flashing timer is stopped but not set to null. The next startOnlineOrderPending
        // therefore restarts this same timer instead of building a new one.
        if (onlineOrderPendingTimer != null) {
            onlineOrderPendingTimer.stop();
        }

        adMan.stop();
    }

    public void updateMessageOfTheDay() {
        // A message that is null, empty or only whitespace hides the toggle button and clears the
        // label. Otherwise the label gets the message and the button is shown.
        if (SystemProperty.getInstance().getMessageOfTheDay() != null
                && SystemProperty.getInstance().getMessageOfTheDay().trim().length() > 0) {
            motdLabel.setText(SystemProperty.getInstance().getMessageOfTheDay());
            motdButton.setVisible(true);
        } else {
            motdButton.setVisible(false);
            motdLabel.setText("");
        }
    }

    void startOnlineOrderPending(Long numNewOrders) {
        // A null count is ignored and changes nothing.
        if (numNewOrders == null) {
            return;
        }
        // The timer and its listener are built only once per pending period. Later calls only
        // update the count and restart the timer. The sound path is passed only when the
        // online-integration config enables sound; otherwise it is null.
        if (onlineOrderPendingTimer == null) {
            String sound = null;
            if (OnlineIntegrationConfig.getDefaultInstance().isPlaySound()) {
                sound = ONLINE_ORDER_SOUND;
            }
            // The listener is kept in onlineOrderListener so stopOnlineOrderPending can clear it
            // when the flashing ends.
            onlineOrderPendingTimer = new Timer(0, onlineOrderListener = new FlashAndDingListener(onlineOrderNotifier, sound, SECOND_COLOR, HIGHLIGHT_COLOR, 240));
            onlineOrderPendingTimer.setDelay(FLASH_DELAY);
            onlineOrderPendingTimer.setCoalesce(true);
        }
        onlineOrderNotifier.setNumOrders(numNewOrders.intValue());
        onlineOrderNotifier.setVisible(true);
        onlineOrderPendingTimer.start();
        if (hasPinLogin) {
            loginButton.initiateOnlineOrderMode("Login for\r\nOnline Orders", GREENISH);
        }
    }

    void stopOnlineOrderPending() {
        if (onlineOrderPendingTimer != null) {
            onlineOrderPendingTimer.stop();
            // Setting the timer to null makes the next start build a new timer and listener,
            // picking up the current sound setting.
            onlineOrderPendingTimer = null;
            onlineOrderListener.clear();
        }
        onlineOrderNotifier.setNumOrders(0);
        onlineOrderNotifier.setVisible(false);
        if (hasPinLogin) {
            loginButton.haltOnlineOrderMode(Color.RED);
        }
    }

    /**
     * Clears any entered PIN and collapses the login button.
     */
    public void clearPin() {
        // Does nothing when the panel was built without PIN login, because the keypad is then
        // null. Otherwise it clears the value and runs the collapse path of gotPinUpdated.
        if (loginKeypad != null) {
            loginKeypad.setValue("");
            gotPinUpdated(null);
        }
    }

    private void runGradient() {
        // Resets progress so each 900 ms sweep starts from the left. End sets it back to 0 so
        // paintChildren stops drawing the shine.
        gradientStage = 0;
        Animator animator = new Animator(SHINE_TIME, new TimingTarget() {

            @Override
            public void begin() {
            }

            @Override
            public void end() {
                gradientStage = 0;
            }

            @Override
            public void repeat() {
            }

            @Override
            public void timingEvent(final float fraction) {
                // Stores the fraction, then queues a repaint on the event dispatch thread so
                // paintChildren draws the shine at its new position.
                gradientStage = fraction;
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        repaint();
                    }
                });
            }
        });
        animator.setAcceleration(0.5f);
        animator.setDeceleration(0.5f);
        animator.start();
    }

    /**
     * Slides a component open or shut by animating its width between zero and its full grid width,
     * while keeping its x, y and height.
     */
    class LoginPanelAnimator {

        private JComponent toAnimate;
        private Rectangle refBounds;

        public LoginPanelAnimator(JComponent animateThis, Rectangle reference) {
            toAnimate = animateThis;
            refBounds = reference;
        }

        public void start(boolean openIt) {
            // Converts grid cells to pixels with truncation. For SUPPORT_REC on a 1024 by 768
            // panel: 16/102×768 ≈ 120 px high and 93/102×1024 ≈ 933 px wide.
            int height = ratio(refBounds.height, ROWS, ZennerexLoginPanel.this.getHeight());
            Rectangle closed = new Rectangle(toAnimate.getX(), toAnimate.getY(), 0, height);
            Rectangle open = new Rectangle(toAnimate.getX(), toAnimate.getY(), ratio(refBounds.width, COLS, ZennerexLoginPanel.this.getWidth()), height);

            SimpleSizeBoundsAnimator bounds;
            // True sets the full bounds, hides the component and animates from open to closed.
            // False starts at zero width, shows the component and animates to full width.
            if (openIt) {
                bounds = new SimpleSizeBoundsAnimator(toAnimate, open, closed);
                toAnimate.setBounds(open);
                toAnimate.setVisible(false);
            } else {
                bounds = new SimpleSizeBoundsAnimator(toAnimate, closed, open);
                toAnimate.setBounds(closed);
                toAnimate.setVisible(true);
            }

            bounds.setPathMapperWidth(QuadraticPathMapper.getInstance(false));

            Animator animator = new Animator(ANIMATION_TIME, bounds);
            // Acceleration of 0.1 and deceleration of 0.9 mean a short speed-up, then a long
            // slow-down over the 150 ms.
            animator.setAcceleration(0.1f);
            animator.setDeceleration(0.9f);
            animator.start();

        }

        /**
         * Scales a cell count to pixels: divisions as a fraction of total, multiplied by measure,
         * then truncated toward zero by the int cast.
         */
        private int ratio(int divisions, int total, int measure) {
            return (int) (((double) divisions / total) * measure);
        }
    }
}

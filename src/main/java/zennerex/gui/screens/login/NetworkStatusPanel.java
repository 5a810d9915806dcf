/*
 * Shows the four network values held by NetworkStatus and a help message chosen from its state.
 * statusChanged is reached through the networkStatusChanged signal, by NetworkStatus on the event
 * thread, and from showDialog; it sets label text on the calling thread and queues the colour and
 * help text change onto the event thread. The external IP label is written only through
 * setExternalIP, which moves the write onto the event thread when needed.
 */
package zennerex.gui.screens.login;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.TextScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;

public class NetworkStatusPanel extends JPanel {
    /**
     * Shown in the help area when the WAN check failed.
     */
    private static final String OFFLINE_STRING =
		"Your internet is currently OFFLINE.\n" +
		"The Acme System will still run as normal.\n" +
		"However, Acme will not be able\n" +
		"to remotely access your system in\n" +
		"the event of an emergency.\n\n" +
		"To rectify this problem please check your modem.\n" +
		"Contact your ISP for further troubleshooting steps.";
    /**
     * Shown when the WAN is up but the server did not resolve or answer.
     */
    private static final String UNKNOWN_HOST =
		"There is a problem acquiring the Server.\n\n" +
		"Please contact Acme.";
    private static final String ALL_CLEAR =
		"Your connection appears to be fine.";
    
    private TextScrollPaneModel helperArea;
    private JLabel hostAddressLabel;
    private JLabel thisAddressLabel;
    private JLabel wanConnectedLabel;
    private JLabel externalLabel;
    private NetworkStatus networkStatus;
    
    public NetworkStatusPanel(){
	super(new BorderLayout());
	setupComponents();
	setSize(640, 480);
	networkStatus = NetworkStatus.getInstance();
	// The method to call is given by name as a string, so it has to match statusChanged exactly.
	networkStatus.networkStatusChanged.connect(this, "statusChanged");
    }
    private void setupComponents(){
	// Five rows of two columns with 5 pixel gaps; the four label pairs fill four rows and leave
	// the last empty.
	JPanel topPanel = new JPanel(new GridLayout(5, 2, 5, 5)); JLabel tempLabel;
	
	tempLabel = new JLabel("This Address:"); tempLabel.setFont(OrderMateTheme.getMediumFont());
	topPanel.add(tempLabel);
	topPanel.add(thisAddressLabel = new JLabel("-")); thisAddressLabel.setFont(OrderMateTheme.getMediumFont());
	
	tempLabel = new JLabel("ServerMate Address:"); tempLabel.setFont(OrderMateTheme.getMediumFont());
	topPanel.add(tempLabel);
	topPanel.add(hostAddressLabel = new JLabel("-")); hostAddressLabel.setFont(OrderMateTheme.getMediumFont());
	
	tempLabel = new JLabel("Internet Connected?"); tempLabel.setFont(OrderMateTheme.getMediumFont());
	topPanel.add(tempLabel);
	topPanel.add(wanConnectedLabel = new JLabel("-")); wanConnectedLabel.setFont(OrderMateTheme.getMediumFont());
	
	tempLabel = new JLabel("External IP"); tempLabel.setFont(OrderMateTheme.getMediumFont());
	topPanel.add(tempLabel);
	topPanel.add(externalLabel = new JLabel("-")); externalLabel.setFont(OrderMateTheme.getMediumFont());
	
	
	add(topPanel, BorderLayout.NORTH);
	
	helperArea = new TextScrollPaneModel(10);
	CustomScrollPane scrolly = new CustomScrollPane(helperArea);
	scrolly.setPreferredSize(new Dimension(400, 200));
	helperArea.setFont(OrderMateTheme.getMediumFont());
	add(scrolly, BorderLayout.CENTER);
    }
    
    /**
     * While updating, every value becomes "-"; otherwise the external IP label is left as is,
     * since only setExternalIP fills it.
     */
    public void statusChanged(){
	if ( networkStatus.isUpdating() ){
	    hostAddressLabel.setText("-");
	    thisAddressLabel.setText("-");
	    wanConnectedLabel.setText("-");
	    externalLabel.setText("-");
	}
	else {
	    hostAddressLabel.setText(networkStatus.getHostAddress());
	    thisAddressLabel.setText(networkStatus.getThisAddress());
	    if ( networkStatus.isWanConnected() ){
		wanConnectedLabel.setText("Connected");
	    }
	    else {
		wanConnectedLabel.setText("Not Connected");
	    }
	}
	
	adjustVisualHelpers();
    }
    
    /**
     * Checks the current thread so it can be called both from the event thread and from background
     * code.
     */
    public void setExternalIP(final String ip){ 
	if ( !SwingUtilities.isEventDispatchThread() ){
	    SwingUtilities.invokeLater(new Runnable(){
		@Override
		public void run() {
		    NetworkStatusPanel.this.externalLabel.setText(ip);
		}
	    });
	}
	else {
	    externalLabel.setText(ip);
	}
    }
    /**
     * Queued onto the event thread because statusChanged can run on the updater thread.
     */
    private void adjustVisualHelpers(){
	Runnable guiUpdate = new Runnable(){

	    @Override
	    public void run() {
		helperArea.clear();
		if ( networkStatus.isUpdating() ){
		    NetworkStatusPanel.this.setLabelColours(Color.GRAY);
		    helperArea.addLine("Reacquiring network status, please wait...");
		}
		else if ( networkStatus.isWanConnected() ) {
		    if ( !networkStatus.isHostResolved() ){
			setLabelColours(Color.ORANGE);
			helperArea.addLine(UNKNOWN_HOST);
		    }
		    else {
			helperArea.addLine(ALL_CLEAR);
			setLabelColours(Color.BLUE);
		    }
		}
		else {
		    // Only two labels turn orange here, so the address labels keep whatever colour the
		    // previous state gave them.
		    wanConnectedLabel.setForeground(Color.ORANGE);
		    externalLabel.setForeground(Color.ORANGE);
		    helperArea.addLine(OFFLINE_STRING);
		}
	    }
	};
	SwingUtilities.invokeLater(guiUpdate);
    }
    private void setLabelColours(Color value){
	hostAddressLabel.setForeground(value);
	thisAddressLabel.setForeground(value);
	wanConnectedLabel.setForeground(value);
	externalLabel.setForeground(value);
    }
}

/*
 * Keeps a shared picture of the network: whether the server terminal's address resolves and
 * answers, this machine's own address, and whether either of two web addresses can be opened. The
 * single instance, built eagerly, starts a background thread that takes NetworkUpdateRunner jobs
 * from a one-slot queue and runs them one at a time. updateStatus stops the two-minute Swing
 * timer, raises the updating flag and queues a job. The job fills NetworkStatusData, then
 * finishedUpdating lowers the flag, starts any external IP lookup that showDialog asked for, and
 * restarts the timer. Each flag change is emitted on networkStatusChanged and pushed to the panel
 * on the event thread.
 */
package zennerex.gui.screens.login;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.util.IPAddressUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import ordermate.database.hardware.Terminal;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRex;
import zennerex.guikit.dialogs.Dialogs;

public class NetworkStatus {
    private volatile boolean isUpdating;
    /**
     * Set by showDialog and consumed by finishedUpdating, so the external IP lookup waits until
     * the WAN flag comes from a finished check.
     */
    private volatile boolean externalIPPending;
    private NetworkStatusData data = new NetworkStatusData();
    private final static int PING_TIMEOUT = 10000;

    private final static int UPDATE_TIME = 120000;
    private Timer updateTimer;
    private NetworkStatusPanel statusPanel;
    /**
     * One slot, so offer returns false and the request is dropped when a job is already waiting;
     * that waiting job will still lower the flag and restart the timer when it ends.
     */
    private BlockingQueue workQueue = new ArrayBlockingQueue(1, true);
    private static NetworkStatus instance = new NetworkStatus();

    public Signal networkStatusChanged = Signals.createSignal();
    
    private NetworkStatus(){
	data.setThisAddress("0.0.0.0");
	data.setHostAddress("0.0.0.0");
	data.setWanConnected(false);
	
	// Stopped while an update is in flight and restarted after it, so the 120000 ms interval runs
	// from the end of one update to the start of the next.
	updateTimer = new Timer(UPDATE_TIME, new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent arg0) {
		updateStatus();
	    }
	});
	
	// The timer must exist before this call because updateStatus stops it; the first job sits in
	// the queue until the worker thread below starts and takes it.
	updateStatus();
	new Thread(new Runnable() {	
	    @Override
	    public void run() {
		// The loop never exits, and each exception is logged and swallowed so that one failed
		// update does not end the thread.
		while(true){
		    try {
			NetworkUpdateRunner runnable = (NetworkUpdateRunner) workQueue.take();
			runnable.run();
		    }
		    catch (Exception ex){
			OrderMateLog.LOG.error("An exception occurred in the network status updater", ex);
		    }
		}
	    }
	}, "Network status updater")
	.start();
    }
    
    public static NetworkStatus getInstance(){
	return instance;
    }
    
    private void updateStatus(){
	updateTimer.stop();
	setUpdating(true);
	NetworkUpdateRunner updater = new NetworkUpdateRunner();
	workQueue.offer(updater);
    }
    
    /**
     * Runs on the updater thread, so the external IP lookup is handed to the event thread rather
     * than touching the panel from here.
     */
    private void finishedUpdating(){
	setUpdating(false);
	if ( externalIPPending ){
	    externalIPPending = false;
	    SwingUtilities.invokeLater(new Runnable(){
	       @Override
	       public void run() { updateExternalIP(); }
	    });
	}
	updateTimer.start();
    }

    public boolean isUpdating(){
	return isUpdating;
    }
    
    /**
     * Called from both the event thread and the updater thread; the panel refresh is always queued
     * onto the event thread, while the signal is emitted on the caller's thread.
     */
    private void setUpdating(boolean value){
	isUpdating = value;
	if ( statusPanel != null ){
	    SwingUtilities.invokeLater(new Runnable(){
	       @Override
	       public void run() { statusPanel.statusChanged(); }
	    });
	}
	networkStatusChanged.emit();
    }
    
    public boolean isHostResolved(){ return data.isHostResolved; }
    public boolean isWanConnected(){ return data.isWanConnected; }
    public String getThisAddress(){ return data.thisAddress; }
    public String getHostAddress(){ return data.hostAddress; }
    
    /**
     * If an update is already running, no second one is queued; its finish will see
     * externalIPPending and start the lookup.
     */
    public void showDialog(){
	if ( statusPanel == null ){
	    statusPanel = new NetworkStatusPanel();
	}
	externalIPPending = true;
	if ( !isUpdating ){
	    updateStatus();
	}
	statusPanel.statusChanged();
	// The external IP is looked up when the update finishes and the WAN flag is current.
	statusPanel.setExternalIP(Internationalization.getLiteralFor("UPDATING_ETC"));
	Dialogs.displayDialog(statusPanel, Internationalization.getLiteralFor("NETWORK_STATUS"), false);
    }
    
    /**
     * Only reached through invokeLater, so it starts on the event thread; the network lookup runs
     * in the worker's background thread and done() writes the label back on the event thread.
     */
    private void updateExternalIP(){
	statusPanel.setExternalIP(Internationalization.getLiteralFor("UPDATING_ETC"));
	SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>(){
	    @Override
	    protected Object doInBackground() {
		// Stays empty when the WAN check failed, so the label is blanked without attempting a
		// lookup.
		String externalIP = "";
		if ( isWanConnected() ){
		    externalIP = IPAddressUtils.getIPAddress();
		}
		return externalIP;
	    }
	    
	    @Override
	    protected void done(){
		try {
		    statusPanel.setExternalIP(get() + "");
		}
		catch (ExecutionException ex) {
		    OrderMateLog.LOG.warn("Error setting the text on external IP label.", ex);
		}
		catch (InterruptedException ex) {}
	    }
	};
	worker.execute();
    }
    
    /**
     * Writes the flag directly without raising the updating flag or emitting the signal.
     */
    void setWanConnected(boolean enabled){
	if ( data != null ){
	    data.setWanConnected(enabled);
	}
    }
    
    /**
     * Steps run in a fixed order, server, local address, WAN, then finishedUpdating, so listeners
     * see every field refreshed together when the flag drops.
     */
    class NetworkUpdateRunner implements Runnable {

	@Override
	public void run() {
	    
	    // Cleared before the lookup so a reader during the run never sees a stale true.
	    data.setHostResolved(false);
	    try {
		InetAddress address = InetAddress.getByName(Terminal.getServerMateTerminal().getIPAddress());
		data.setHostAddress(address.getHostAddress());
		// isReachable can block for up to PING_TIMEOUT (10000 ms), which is most of the time an
		// update takes when the server does not answer.
		data.setHostResolved(address.isReachable(PING_TIMEOUT));
	    } 
	    catch ( UnknownHostException ex ){
		// The error text replaces the address, so the panel shows it in the server address label.
		data.setHostAddress("Error: Unknown Host");
		data.setHostResolved(false);
	    }
	    catch ( IOException ex ){
		data.setHostAddress("Error: Cannot reach host");
		data.setHostResolved(false);
	    }
	    
	    try {
		InetAddress address = InetAddress.getLocalHost();
		data.setThisAddress(address.getHostAddress());
	    }
	    catch ( UnknownHostException ex ){
		data.setThisAddress("0.0.0.0");
	    }
	    
	    checkWanConnection();
	    
	    finishedUpdating();
	}	    
	/**
	 * Success means only that the HTTP connection opened; no response is read, and the connection
	 * is always disconnected in finally.
	 */
	private boolean canConnectTo(URL url){
	    boolean wanUp = false;
	    HttpURLConnection connection = null;
	    try {
		connection = (HttpURLConnection) url.openConnection();
		connection.connect();
		wanUp = true;
	    } 
	    catch (UnknownHostException ex) {
		OrderMateLog.LOG.info("Couldn't find host: " + url.toExternalForm() + "  MSG:" + ex.getMessage());
	    }
	    catch (IOException ex) {
		OrderMateLog.LOG.info("NetworkStatus.canConnectTo : IOException while reaching host:" + ex.getMessage());
	    }
	    finally {
		if ( connection != null ){
		    connection.disconnect();
		}
	    }
	    return wanUp;
	}
	private void checkWanConnection(){
	    // Cleared first so the flag reads false while the check runs; the short-circuit || tries
	    // the second address only when the first fails.
	    data.setWanConnected(false);
	    try {
		if ( canConnectTo(new URL("http://www.vendor.example")) || canConnectTo(new URL("http://www.google.com.au") ) ){
		    data.setWanConnected(true);
		}
	    }
	    catch (MalformedURLException ex) { ZenneRex.LOG.error("This should happen as the URL's look well formed to me", ex); }
	}
    }
    
    /**
     * Fields are volatile because the updater thread writes them and the event thread reads them;
     * each is visible on its own, not as one consistent snapshot.
     */
    static class NetworkStatusData {
	private volatile String thisAddress;
	private volatile String hostAddress;
	private volatile boolean isWanConnected;
	private volatile boolean isHostResolved;
	
	public void setThisAddress(String address){ thisAddress = address; }
	public String getThisAddress(){ return thisAddress; }
	
	public void setHostAddress(String address){ hostAddress = address; }
	public String getHostAddress(){ return hostAddress; }
	
	public void setWanConnected(boolean connected){ isWanConnected = connected; }
	public boolean isWanConnected(){ return isWanConnected; }
	
	public void setHostResolved(boolean isResolved){ isHostResolved = isResolved; }
	public boolean isHostResolved(){ return isHostResolved; }
    }
}

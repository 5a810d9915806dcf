package zennerex.gui.fingerprint;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.gui.GuiHandler;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.processing.DPFPImageQualityException;
import com.digitalpersona.onetouch.verification.DPFPVerification;
import com.digitalpersona.onetouch.verification.DPFPVerificationResult;

import java.util.Collection;
import java.util.List;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;
import ordermate.database.users.UserFingerprint;
import ordermate.services.users.UserFingerPrintService;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Presents and verifies a fingerprint. 
 * 
 */
public class VerifyFingerprint 
{
	/**
	 * When set, makeVerifier builds this subclass instead of the base class. The subclass must
	 * have a public constructor that takes a GuiHandler.
	 */
	protected static Class<? extends VerifyFingerprint> prototype = null;
	
	/** 
	 * Who should we display stuff on?
	 */
	protected final GuiHandler gui;
	

	public static VerifyFingerprint makeVerifier(GuiHandler handler)
	{
		if (prototype != null)
		{
			try
			{
				// If reflection fails for any reason, the error is printed and a plain
				// VerifyFingerprint is returned, so callers always get a verifier.
				return prototype.getConstructor(new Class[]{GuiHandler.class}).newInstance(handler);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return new VerifyFingerprint(handler);
	}
	
	/**
	 * Supplies the stored print templates of a user's fingerprints
	 */
	private UserFingerPrintService fingerPrint = new UserFingerPrintService();
	/**
	 * gets emitted when we get a finger print (maybe bad so no featureset)
	 */
	private final Signal gotScan = Signals.createSignal(DPFPSample.class, "sample");
	private final Signal gotCancel = Signals.createSignal();
	/**
	 * When a verification process is complete, this signal is emitted with the Boolean result of the verification.
	 */
	protected Signal gotVerified;
	
	/**
	 * Which user are we verifying?
	 */
	public User theUser;
	
	/**
	 * Make with the given handler for displaying on
	 * @param handler
	 */
	public VerifyFingerprint(GuiHandler handler)
	{
		this.gui = handler;
		// The handler methods are named by string, so the compiler does not check renames of
		// gotPrintScanned or gotCancel.
		gotScan.connect(this, "gotPrintScanned");
		gotCancel.connect(this, "gotCancel");
	}
	
	
	/**
	 * @param gotVerified signal to emit with Boolean when finished verifying print
	 * @param user
	 * @param preScanned if non-null fingerScan done before - just check it against the user
	 */
	public void startVerifyFingerprint(Signal gotVerified, final User user, DPFPSample preScanned)
	{
		// Without a scanner, false is emitted at once on the passed signal. That signal is not
		// stored.
		if (!Terminal.getLocalHost().isFingerprintScanner())
		{
			OrderMate.LOG.info("Acquired fingerprint but no scanner should be attached.");
			gui.displayOkDialog("No Fingerprint Scanner", "<html>No fingerprint scanner is attached to this terminal.<br><br>Please clock on at a terminal with a fingerprint scanner.</html?");
			gotVerified.emit(false);
			return;
		}

		this.gotVerified = gotVerified;
		// With a null user the signal is stored but nothing is scanned or emitted.
		if (null != user)
		{
			this.theUser = user;
			if (preScanned == null)
				ScanFinger.getInstance().scanFinger(gotScan, gotCancel, gui, "This will verify your fingerprint");
			else
				gotPrintScanned(preScanned);
		}
	}
	
	/**
	 * Does this sample match the user?
	 * @param sample
	 * @param user
	 * @return
	 */
	public boolean isMatch(DPFPSample sample, User user, boolean showBadSample)
	{
		// verifyFingerprint reads the user from this field, so it is set here and stays set after
		// the call.
		theUser = user;
		DPFPFeatureSet featureSet = createFeatureSet( sample, showBadSample );
		if (featureSet != null )
		{
			if ( verifyFingerprint(featureSet) )
				return true;
			if ( showBadSample )
				gui.displayOkDialog( "Fingerprints Rejected", "<html>Finger print scanned does not match "+user.getName()+".<br><br>Please log yourself in before attempting to clock in.</html>" );
		}
		return false;
	}
	
	public User matchUser( DPFPSample sample, List<User> users, boolean showBadSample )
	{
		// A missing or poor sample gives a null feature set. verifyFingerprint then returns false
		// for every user, so the result is null. theUser is left as the last user tried.
		DPFPFeatureSet featureSet = createFeatureSet( sample, showBadSample );
		for ( User user : users )
		{
			theUser = user;
			if ( verifyFingerprint( featureSet ) )
				return user;
		}
		return null;
	}
	
	
	/**
	 * Returns null for a null sample or a poor-quality image. The dialog appears only when
	 * showBadSample is true, but the warning is always logged.
	 */
	private DPFPFeatureSet createFeatureSet(DPFPSample sample, boolean showBadSample)
	{
		if (sample == null)
			return null;
		try
		{
			return DPFPGlobal.getFeatureExtractionFactory().createFeatureExtraction().createFeatureSet(sample, DPFPDataPurpose.DATA_PURPOSE_VERIFICATION);
		}
		catch (DPFPImageQualityException ex)
		{
			if (showBadSample)
			{
				gui.displayOkDialog("Bad Sample", "<html>The scanned print was not suitable for verification.<br><br>Ensure your hands are clean and free from bandaids, oil or dust and try again.<html>");
			}
			OrderMate.LOG.warn("Bad Fingerprint sample", ex);
			return null;
		}
	}
	
	/**
	 * The cancel path also ends here. A null sample gives a null feature set and emits false.
	 */
	protected void gotPrintScanned(DPFPSample sample)
	{
		DPFPFeatureSet featureSet = createFeatureSet(sample, true);
		if (featureSet == null)
		{
			gotVerified.emit(false);
			return;
		}
		gotVerified.emit(verifyFingerprint(featureSet));
		// Per-verification state is cleared once a result from a feature set has been emitted.
		gotVerified = null;
		theUser = null;
	}

	void gotCancel()
	{
		gotPrintScanned(null);
	}

	/**
	 * Compare the feature set with our template
	 * 
	 * @param featureSet
	 * @return
	 */
	private boolean verifyFingerprint(DPFPFeatureSet featureSet)
	{
		if (featureSet == null || theUser == null)
			return false;
		
	    DPFPVerification verification = DPFPGlobal.getVerificationFactory().createVerification();
	    // This default applies when config is not set up, or when FINGERPRINT_SECURITY is absent
	    // or unrecognised.
	    int security = 2147;
	    
		if (Config.isConfigSetup())
		{
			String securityString = Config.getStringValue("FINGERPRINT_SECURITY");
			if (securityString != null)
			{
				// Matching ignores case, so "LOW", "Med" and "One" are all accepted.
				securityString = securityString.toLowerCase();
				if ("low".equals(securityString))
					security = 214748;
				else if ("med".equals(securityString))
					security = 21474;
				else if ("one".equals(securityString))
					security = Integer.MAX_VALUE;
				// This is logged whenever the setting exists, including unrecognised values that
				// keep the default.
				OrderMate.LOG.debug("Config setting fingerprint security level to "+security);
			}
		}
		// This value is passed to the library as the requested false accept rate.
		verification.setFARRequested(security);
		
		// get the templates for this user
		Collection<UserFingerprint> prints = UserFingerprint.getFingerprintsForUser(theUser);
		// A match with any one stored template is enough. A user with no templates never verifies.
		for (UserFingerprint nextPrint : prints)
		{
			// process the sample
			DPFPVerificationResult result = verification.verify(featureSet, fingerPrint.getPrintTemplate(nextPrint));
			if (result.isVerified())
				return true;
		}
		return false;
	}
}

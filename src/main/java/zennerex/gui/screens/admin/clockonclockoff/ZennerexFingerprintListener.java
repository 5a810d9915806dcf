/*
 * Turns each fingerprint sample from the input adapter into a login or a clock-on/clock-off
 * action. One lazily created instance subscribes itself to the adapter's fingerprintSampled signal
 * in its constructor, so gotFingerprintSample runs for every sample. acquireUser tries the
 * logged-in user first and only then searches active users who have a recorded last login. The
 * static setInstance, disconnectListener and reConnectListener helpers let code in the package or
 * a subclass swap the shared instance and detach or reattach a listener.
 */
package zennerex.gui.screens.admin.clockonclockoff;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;

import com.digitalpersona.onetouch.DPFPSample;

import java.util.List;

import ordermate.OrderMate;
import ordermate.database.users.User;

import zennerex.LoginManager;
import zennerex.ZenneRexInputAdapter;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.fingerprint.VerifyFingerprint;

public class ZennerexFingerprintListener
{
    /**
     * Shared instance, created on the first getInstance call and replaceable through setInstance.
     */
    private static ZennerexFingerprintListener instance;

    public static ZennerexFingerprintListener getInstance()
    {
        if (instance == null)
        {
            instance = new ZennerexFingerprintListener();
        }

        return instance;
    }

    protected ZennerexFingerprintListener()
    {

        // Every construction subscribes the new object, so a second instance, such as a subclass,
        // also gets samples until disconnectListener detaches it.
        ZenneRexInputAdapter.getInstance().fingerprintSampled.connect(this,"gotFingerprintSample");
    }


    public void gotFingerprintSample(DPFPSample sample)
    {

        try
        {
            // A null result means no enrolled user matched the sample.
            User user = acquireUser(sample);

            if (user != null)
            {
                if (LoginManager.getInstance().getUser() == null)
                {
                    LoginManager.getInstance().setUser(user);
                }
                else if (LoginManager.getInstance().getUser().equals(user))  // fingerprint for same user
                {
                    ClockOnClockOffScreen.getInstance().start(user,LoginManager.getInstance().getUser(),
                                                                null,false,sample,true);


                }

                LoginManager.getInstance().setUser(user);
            }
            else
            {
                new ZennerexGuiHandler().displayOkDialog("Rejected Fingerprint",
                     "The given fingerprint is not enrolled.");
            }
        }
        catch (Exception eek)
        {
            // Any exception from matching or from the screen is logged and swallowed, so the
            // signal dispatch that called this method carries on.
            OrderMate.LOG.error("Cannot examine fingerprint",eek);
        }
    }

    public User acquireUser(DPFPSample sample)
    {                    
        User user = LoginManager.getInstance().getUser();
        VerifyFingerprint verifier = VerifyFingerprint.makeVerifier(new ZennerexGuiHandler());
        // The logged-in user is checked first, which skips the database query when the finger
        // belongs to them.
        if (user != null && verifier.isMatch(sample,user,false))
        {
            return user;
        }
        // Only active users with a non-null last login are candidates, so a user who has never
        // logged in cannot be matched here.
        List<User> activeUsers = PersistenceManager.getObjectList(User.class,
                    Query.select(User.class).active(User.class).not().isNull(User.Properties.LAST_LOGIN)
                    .orderBy(User.Properties.LAST_LOGIN,true).toString());
        // May be null, which the caller reports as a fingerprint that is not enrolled.
        user = verifier.matchUser(sample,activeUsers,false);
        return user;
    }


    protected static void setInstance(ZennerexFingerprintListener listener)
    {
        instance = listener;
    }

    protected static void disconnectListener(ZennerexFingerprintListener listener)
    {
        // Pairs with reConnectListener, which reattaches to the same handler method name used in
        // the constructor.
        ZenneRexInputAdapter.getInstance().fingerprintSampled.disconnect(listener);
    }
    protected static void reConnectListener(ZennerexFingerprintListener listener)
    {
        ZenneRexInputAdapter.getInstance().fingerprintSampled.connect(listener,"gotFingerprintSample");
    }
}

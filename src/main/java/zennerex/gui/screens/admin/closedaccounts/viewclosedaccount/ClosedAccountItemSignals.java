/*
 * Declares two parameterless public signals, back and ok, for other code to emit and connect to.
 */
package zennerex.gui.screens.admin.closedaccounts.viewclosedaccount;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ClosedAccountItemSignals {


    public final Signal back = Signals.createSignal();

    public final Signal ok = Signals.createSignal();


}

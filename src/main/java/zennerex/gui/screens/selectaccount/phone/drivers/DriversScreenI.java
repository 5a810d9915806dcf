package zennerex.gui.screens.selectaccount.phone.drivers;

import ordermate.database.sales.Account;
import ordermate.signals.Signal;

/**
 * Screen that lets the user pick an account from a driver's delivery.
 */
public interface DriversScreenI {

    /**
     * Starts the screen
     * @param accSelectedSignal emitted with the account the user selects
     * @param backSignal emitted when the screen is stopped
     */
    void start(Signal<Account, ?, ?, ?, ?> accSelectedSignal, Signal<?, ?, ?, ?, ?> backSignal);

}

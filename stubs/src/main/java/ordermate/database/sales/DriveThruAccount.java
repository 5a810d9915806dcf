// Stand-in for ordermate.database.sales.DriveThruAccount: a drive-through order (acc_class DRIVETHRU).
package ordermate.database.sales;

import ordermate.database.hardware.Terminal;
import ordermate.database.users.User;

public class DriveThruAccount extends TakeawayAccount {
	public static final String DISCRIMINATOR_VALUE = "DRIVETHRU";
	public static final AccountType TYPE = AccountType.driveThruType;

	protected DriveThruAccount() {
	}

	public DriveThruAccount(User user, Terminal terminal) {
		super(user, terminal, TYPE);
	}
}

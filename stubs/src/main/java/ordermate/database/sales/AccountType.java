// Stand-in for ordermate.database.sales.AccountType: the kind of sale an account is (column acc_type holds the name).
package ordermate.database.sales;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import au.com.ordermate.persistence.Displayable;

public enum AccountType implements Displayable {
	tableType("table"), takeawayType("takeaway"), quickSaleDineInType("dine in"), barTabType("bar tab"),
	phoneType("phone"), deliveryType("delivery"), driveThruType("drive thru"), onlineDeliveryType("online delivery"),
	onlinePickupType("online pickup"), onlineTableType("online table"), refundType("refund"), wastageType("wastage");

	private final String label;

	private AccountType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getIcon() {
		return null;
	}

	public Color getBackgroundColor() {
		return null;
	}

	public Color getForegroundColor() {
		return null;
	}

	public String getCapitilizedLabel() {
		StringBuilder sb = new StringBuilder();
		for (String word : label.split(" ")) {
			sb.append(sb.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}

	public static AccountType[] getTypes() {
		return values();
	}

	/** Every type by the name stored in the acc_type column. */
	public static Map<String, AccountType> getRegister() {
		Map<String, AccountType> register = new LinkedHashMap<String, AccountType>();
		for (AccountType type : values()) {
			register.put(type.name(), type);
		}
		return register;
	}

	public static boolean isOnline(Account account) {
		AccountType type = account.getAccountType();
		return type == onlineDeliveryType || type == onlinePickupType || type == onlineTableType;
	}

	public String toString() {
		return getCapitilizedLabel();
	}
}

// Stand-in for ordermate.database.integration.webpayment.WebPaymentCustomerComparator: orders checked-in customers by name and/or check-in time, each ascending, descending or not at all.
package ordermate.database.integration.webpayment;

import java.util.Comparator;

public class WebPaymentCustomerComparator implements Comparator<WebPaymentCustomer> {

	/** One sort key: null unsorted, true ascending, false descending; toggling cycles through them. */
	public static class SortState {
		private Boolean state;

		public Boolean getState() {
			return state;
		}

		void toggle() {
			state = state == null ? Boolean.TRUE : state ? Boolean.FALSE : null;
		}
	}

	private SortState byName = new SortState();
	private SortState byDate = new SortState();

	public SortState getByName() {
		return byName;
	}

	public SortState getByDate() {
		return byDate;
	}

	public void toggleByName() {
		byName.toggle();
	}

	public void toggleByDate() {
		byDate.toggle();
	}

	public void clear() {
		byName = new SortState();
		byDate = new SortState();
	}

	public int compare(WebPaymentCustomer a, WebPaymentCustomer b) {
		int result = 0;
		if (byName.getState() != null) {
			result = String.valueOf(a.getLabel()).compareToIgnoreCase(String.valueOf(b.getLabel()));
			result = byName.getState() ? result : -result;
		}
		if (result == 0 && byDate.getState() != null && a.getCreateDate() != null && b.getCreateDate() != null) {
			result = a.getCreateDate().compareTo(b.getCreateDate());
			result = byDate.getState() ? result : -result;
		}
		return result;
	}
}

// Stand-in for ordermate.database.sales.reservation.ReservationHeader: the time and name drawn on a reserved table.
package ordermate.database.sales.reservation;

public class ReservationHeader {
	private final String time;
	private final String customerName;

	private ReservationHeader(String time, String customerName) {
		this.time = time;
		this.customerName = customerName;
	}

	public String getTime() {
		return time;
	}

	public String getCustomerName() {
		return customerName;
	}

	public static class ReservationHeaderBuilder {
		private final String time;
		private final String customerName;

		public ReservationHeaderBuilder(String time, String customerName) {
			this.time = time;
			this.customerName = customerName;
		}

		public ReservationHeader build() {
			return new ReservationHeader(time, customerName);
		}
	}
}

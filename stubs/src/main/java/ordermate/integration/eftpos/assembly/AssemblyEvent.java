// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEvent: one event of an Assembly Payments unit, with its details (a TransactionFlowState for a transaction event).
package ordermate.integration.eftpos.assembly;

public class AssemblyEvent<T> {
	public enum EventType {
		TRANSACTION_EVENT, STATUS_EVENT, PAIRING_EVENT
	}

	private final EventType eventType;
	private final T eventDetails;

	public AssemblyEvent(EventType eventType, T eventDetails) {
		this.eventType = eventType;
		this.eventDetails = eventDetails;
	}

	public EventType getEventType() {
		return eventType;
	}

	public T getEventDetails() {
		return eventDetails;
	}
}

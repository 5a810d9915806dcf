// Stand-in for ordermate.database.hardware.eftpos.EftposStatus, a framework enum: the outcome of an EFTPOS request.
package ordermate.database.hardware.eftpos;

public enum EftposStatus {
	APPROVED, DECLINED, CANCELLED, ERROR
}

// Stand-in for ordermate.database.hardware.eftpos.EftposType, a framework enum: the kind of an integrated EFTPOS unit.
package ordermate.database.hardware.eftpos;

public enum EftposType {
	ADYEN, ASSEMBLY, LINKLYCLOUD, NITROSKYZER, SMARTPAY, TYROMOBILE, TYROWEB
}

// Stand-in for ordermate.database.hardware.eftpos.EftposPrintProcessor, a class of the missing framework.
package ordermate.database.hardware.eftpos;

public class EftposPrintProcessor {
}

// Stand-in for ordermate.services.hardware.physical.eftpos.EftposPrintProcessorFactory, a class of the missing framework.
package ordermate.services.hardware.physical.eftpos;

public class EftposPrintProcessorFactory {
}

// Stand-in for ordermate.startup.PriceInternationalizationTask, a class of the missing framework.
package ordermate.startup;

public class PriceInternationalizationTask {
}

// Stand-in for posiflex.PosiflexRFIDWrapper, a class of the missing framework.
package posiflex;

public class PosiflexRFIDWrapper {
}

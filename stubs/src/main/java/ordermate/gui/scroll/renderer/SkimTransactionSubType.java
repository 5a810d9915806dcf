// Stand-in for ordermate.gui.scroll.renderer.SkimTransactionSubType, a class of the missing framework.
package ordermate.gui.scroll.renderer;

public class SkimTransactionSubType {
}

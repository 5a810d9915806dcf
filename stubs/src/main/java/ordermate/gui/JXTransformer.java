// Stand-in for ordermate.gui.JXTransformer, a class of the missing framework.
package ordermate.gui;

public class JXTransformer {
}

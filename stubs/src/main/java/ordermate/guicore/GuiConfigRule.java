// Stand-in for ordermate.guicore.GuiConfigRule, a class of the missing framework.
package ordermate.guicore;

public class GuiConfigRule {
}

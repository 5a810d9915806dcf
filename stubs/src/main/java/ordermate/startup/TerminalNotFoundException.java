// Stand-in for ordermate.startup.TerminalNotFoundException, a class of the missing framework.
package ordermate.startup;

public class TerminalNotFoundException {
}

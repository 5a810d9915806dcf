// Stand-in for au.com.ordermate.networkio.ports.GuiPortFrame, a class of the missing framework.
package au.com.ordermate.networkio.ports;

public class GuiPortFrame {
}

// Stand-in for au.com.ordermate.networkio.ports.GuiPortDisplay, a class of the missing framework.
package au.com.ordermate.networkio.ports;

public class GuiPortDisplay {
}

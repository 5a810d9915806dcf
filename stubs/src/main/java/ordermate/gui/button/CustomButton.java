// Stand-in for ordermate.gui.button.CustomButton, a class of the missing framework.
package ordermate.gui.button;

public class CustomButton<T> {
}

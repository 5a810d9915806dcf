package zennerex.guikit.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;

/**
 * A window of buttons, a page at a time: one press picks a button and closes the window. start
 * returns the button pressed, or null when the window was cancelled.
 */
public class OnePressPopupWindow extends JPanel implements ActionListener {

	/** The window this panel is shown in. */
	protected final PopupWindow parentWindow;
	/** The button pressed last, null until one is. */
	protected JButton selectedButton;

	private final List<JButton> buttons;
	private final boolean fillTheFrame;
	private boolean closeWindow = true;

	public OnePressPopupWindow(String title, Collection buttons, int columns, int rows) {
		this(title, buttons, columns, rows, true);
	}

	public OnePressPopupWindow(String title, Collection buttons, int columns, int rows, boolean cancellable) {
		this(title, buttons, columns, rows, cancellable, false);
	}

	/**
	 * @param cancellable whether the window has a cancel button
	 * @param fillTheFrame whether the window takes all the room the frame allows
	 */
	@SuppressWarnings("unchecked")
	public OnePressPopupWindow(String title, Collection buttons, int columns, int rows, boolean cancellable, boolean fillTheFrame) {
		super(new BorderLayout());
		this.buttons = new ArrayList<JButton>(buttons);
		this.fillTheFrame = fillTheFrame;
		DefaultScrollPaneModel model = new DefaultScrollPaneModel(columns, rows);
		for (JButton button : this.buttons) {
			button.addActionListener(this);
			model.addComponent(button);
		}
		CustomScrollPane scrollPane = new CustomScrollPane(model);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(getMainArea(scrollPane), BorderLayout.CENTER);

		parentWindow = new PopupWindow();
		parentWindow.setOkButtonVisible(false);
		parentWindow.setText(title);
		parentWindow.setCancelButtonVisible(cancellable);
		parentWindow.setComponent(this);
	}

	/** What the window shows around the page of buttons; subclasses add to it. */
	public JPanel getMainArea(JComponent scrollPane) {
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(scrollPane, BorderLayout.CENTER);
		return holder;
	}

	/** Shows the window and waits; the button pressed, or null when cancelled. */
	public JButton start() {
		selectedButton = null;
		boolean ok = fillTheFrame ? parentWindow.startFillTheFrame() : parentWindow.start();
		if (!ok) {
			selectedButton = null;
		}
		return selectedButton;
	}

	public void actionPerformed(ActionEvent e) {
		selectedButton = (JButton) e.getSource();
		if (closeWindow) {
			parentWindow.gotOk();
		}
	}

	/** When false, a press only selects; the window then closes with its OK or cancel. */
	public void setCloseWindow(boolean closeWindow) {
		this.closeWindow = closeWindow;
	}

	public List<JButton> getButtons() {
		return buttons;
	}

	public PopupWindow getParentWindow() {
		return parentWindow;
	}
}

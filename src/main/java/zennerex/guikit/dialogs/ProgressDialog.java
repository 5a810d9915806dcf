package zennerex.guikit.dialogs;

import au.com.ordermate.guicore.task.Task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.ScreenResource;

/**
 * Runs a task on a thread of its own while a dialog shows its name, what it is doing and a bar
 * of the share of its sub tasks done.
 */
public class ProgressDialog extends JPanel {

	private static final Dimension SIZE = new Dimension(420, 110);

	private final JDialog dialog;
	private final Task task;
	private final JLabel nameLabel = new JLabel(" ");
	private final JLabel statusLabel = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar();
	private volatile boolean finished = false;

	private ProgressDialog(JDialog dialog, Task task) {
		this.dialog = dialog;
		this.task = task;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		nameLabel.setFont(OrderMateTheme.getLargeFont());
		nameLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		statusLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		bar.setStringPainted(true);
		bar.setName("progressBar");
		add(nameLabel);
		add(statusLabel);
		add(bar);
		if (task != null) {
			nameLabel.setText(task.getName());
			task.progress.connect(this, "gotProgress");
			task.statusMessage.connect(this, "gotStatus");
			task.taskStarted.connect(this, "gotStatus");
		}
		dialog.getContentPane().add(this);
		dialog.setSize(SIZE);
	}

	void gotProgress(final Integer done, final Integer total) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bar.setIndeterminate(false);
				bar.setMaximum(Math.max(1, total.intValue()));
				bar.setValue(done.intValue());
			}
		});
	}

	void gotStatus(final String status) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(status == null || status.length() == 0 ? " " : status);
			}
		});
	}

	/**
	 * Starts the task on a thread of its own and returns at once. Unless keepOpen, the dialog is
	 * closed when the task ends (as soon as it is open, if the task ends first); with keepOpen the
	 * caller closes it.
	 */
	public void start(final boolean keepOpen) {
		bar.setIndeterminate(true);
		if (!keepOpen) {
			dialog.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					if (finished) {
						dialog.dispose();
					}
				}
			});
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					task.runLocal();
				} catch (Exception e) {
					OrderMate.LOG.error("Task " + task.getName() + " failed", e);
				} finally {
					finished = true;
					if (!keepOpen) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								dialog.dispose();
							}
						});
					}
				}
			}
		}, task.getName());
		thread.setDaemon(true);
		thread.start();
	}

	/** Shows or hides the dialog holding this panel. */
	public void setVisible(boolean visible) {
		super.setVisible(true);
		dialog.setVisible(visible);
	}

	/** Puts this progress panel in the dialog given; start runs the task. */
	public static ProgressDialog createProgressDialog(JDialog dialog, Task task) {
		return new ProgressDialog(dialog, task);
	}

	/** Runs the task and waits until it ends, with its progress shown in a modal dialog. */
	public static void doProgressDialog(Task task) {
		ProgressDialog progress = new ProgressDialog(newDialog(true), task);
		progress.start(false);
		progress.setVisible(true);
	}

	/**
	 * Shows a dialog with the message and a bar that moves without measuring anything, and
	 * returns it at once; the caller disposes it. It opens over the owner, or over the frame
	 * when the owner is null.
	 */
	public static JDialog doIndeterminateProgress(String message, Window owner) {
		JDialog dialog = new JDialog(owner != null ? owner : ScreenResource.getTarget());
		dialog.setUndecorated(true);
		ProgressDialog progress = new ProgressDialog(dialog, null);
		progress.nameLabel.setText(message);
		progress.bar.setIndeterminate(true);
		dialog.setLocationRelativeTo(owner != null ? owner : ScreenResource.getTarget());
		dialog.setVisible(true);
		return dialog;
	}

	private static JDialog newDialog(boolean modal) {
		JDialog dialog = new JDialog(ScreenResource.getTarget());
		dialog.setUndecorated(true);
		dialog.setModal(modal);
		dialog.setSize(SIZE);
		dialog.setLocationRelativeTo(ScreenResource.getTarget());
		return dialog;
	}
}

/*
 * Lists the active triggers that may be overridden, ordered by ID, as buttons in a scroll pane,
 * with a legend of the three override states above it. Each button press cycles its trigger's
 * manual override from none to forced active to forced inactive and back to none. The trigger is
 * then saved, the server is asked to run the workflow manager's trigger update, and the button
 * icon is redrawn. With no such triggers, only a centred message is shown.
 */
package zennerex.gui.screens.admin.daily.triggers;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.Executable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.inventory.triggers.AbstractTrigger;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.services.misc.CallMethodOnClassExecutable;

public class TriggerActivationScreen extends JPanel
{
	private CustomScrollPane triggersScroll;
	private RendererScrollPaneModel<AbstractTrigger> triggersModel;

	private static final String FORCE_ACTIVE = "/zennerex/guikit/images/ok.png";
	private static final String FORCE_INACTIVE = "/zennerex/guikit/images/cancel.png";
	private static final String DEFAULT = "/zennerex/guikit/images/clear.png";
	
	public TriggerActivationScreen()
	{
		super(new BorderLayout(0,20));
		
		List<AbstractTrigger> overrideableTriggers = PersistenceManager.getObjectList(AbstractTrigger.class,
				Query.select(AbstractTrigger.class)
					.active(AbstractTrigger.class)
					.orderBy(AbstractTrigger.Properties.ID)
					.equals(AbstractTrigger.Properties.CAN_OVERRIDE, "1")
					.toString());

		// The model and scroll pane are built only when there is something to show; in the empty
		// case both fields stay null.
		if (overrideableTriggers.isEmpty())
		{
			add(new JLabel(new HtmlBuilder().append("There are no active triggers that can be overridden").center().toString()));
		}
		else
		{			
			triggersModel = new RendererScrollPaneModel<AbstractTrigger>(new ManualTriggerRenderer(), 1, 7);
			triggersScroll = new CustomScrollPane(triggersModel);
			triggersModel.setObjects(overrideableTriggers);

			add(triggersScroll, "Center");
			add(makeLegendPanel(), "North");
		}
	}

	private JComponent makeLegendPanel()
	{
		// Three cells, one per override state, using the same images as the row icons, scaled to
		// 25 by 25.
		JPanel holder = new JPanel(new GridLayout(1, 3));
		ImageHelper helper = new ImageHelper();
		
		//add legend icons
		holder.add(new JLabel("Default", new ImageIcon(helper.fitImageTo(IconLoader.getImage(DEFAULT), 25, 25)), JLabel.LEFT));
		holder.add(new JLabel("Active", new ImageIcon(helper.fitImageTo(IconLoader.getImage(FORCE_ACTIVE), 25, 25)), JLabel.LEFT));
		holder.add(new JLabel("Inactive", new ImageIcon(helper.fitImageTo(IconLoader.getImage(FORCE_INACTIVE), 25, 25)), JLabel.LEFT));

		return holder;
	}

	/**
	 * One listener instance is attached to every button it creates, so actionPerformed finds its
	 * trigger through the button's data rather than a captured field.
	 */
	class ManualTriggerRenderer implements Renderer, ActionListener
	{
		public Component createComponent()
		{
			CustomButton<AbstractTrigger> button = new CustomButton<AbstractTrigger>();
			button.setHorizontalTextPosition(SwingConstants.LEFT);
			button.setHorizontalAlignment(SwingConstants.RIGHT);
			button.setIconTextGap(30);
			button.addActionListener(this);
			return button;
		}

		public void setupComponent(Component component, Object object, int index)
		{
			AbstractTrigger trigger = (AbstractTrigger) object;
			((CustomButton<AbstractTrigger>) component).setData(trigger);
			// The nullable Boolean holds three states: null shows the default icon, true forced
			// active, false forced inactive.
			Boolean manual = trigger.getManualOverride();
			ImageIcon icon = null;
			if (manual == null)
			{
				icon = IconLoader.get(DEFAULT);
			}
			else if (manual)
			{
				icon = IconLoader.get(FORCE_ACTIVE);
			}
			else
			{
				icon = IconLoader.get(FORCE_INACTIVE);
			}

			((CustomButton<AbstractTrigger>) component).setIcon(icon);
		}

		public void actionPerformed(ActionEvent e)
		{
			CustomButton<AbstractTrigger> button = (CustomButton<AbstractTrigger>) e.getSource();
			AbstractTrigger trigger = button.getData();
			// The cycle runs null to TRUE, TRUE to FALSE, FALSE to null; for example, three
			// presses from default return the trigger to default.
			if (trigger.getManualOverride() == null)
			{
				trigger.setManualOverride(Boolean.TRUE);
			}
			else if (trigger.getManualOverride())
			{
				trigger.setManualOverride(Boolean.FALSE);
			}
			else
			{
				trigger.setManualOverride(null);
			}

			trigger.save();

            // The update is named by class and method strings and run synchronously on the server
            // connection, so the click waits for the server call to return.
            Executable exec = new CallMethodOnClassExecutable("ordermate.database.workflow.WorkflowManager", new String[] { "getInstance", "updateWorkflowTriggers" });
            PersistenceManager.getServerConnection().runSync(exec);
			
			// Redraws the same button with its new icon; setupComponent does not use the index
			// argument.
			setupComponent(button, trigger, 0);
		}
	}
}

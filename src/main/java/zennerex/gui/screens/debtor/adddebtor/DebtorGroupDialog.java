/*
 * Shows the groups available for the given debtor's type as buttons in a scrolling popup, with a
 * New Group button in its nav bar. Pressing a group stores it in theGroup and stops the popup;
 * pressing New Group sets createNew and stops it; Cancel sets neither. The caller reads
 * getSelectedGroup and then createNew after start() returns, so each instance serves one
 * selection.
 */
package zennerex.gui.screens.debtor.adddebtor;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;

import zennerex.guikit.dialogs.PopupWindow;

public class DebtorGroupDialog extends PopupWindow
{
  private JButton newGroupButton;
  private DebtorGroup theGroup = null;
  private boolean createNew = false;
  public DebtorGroupDialog(final AbstractDebtor debtor)
  {
    setOkButtonVisible(false);
    setText("Select Debtor Group");
    setCancelButtonText("Cancel");
    setCancelButtonVisible(true);
    List buttons = AbstractScrollPaneModel.constructButtons(DebtorGroup.getGroupsForDebtorType(debtor));
    DefaultScrollPaneModel model = new DefaultScrollPaneModel(2,3);
    setComponent(new CustomScrollPane(model));
    for (Iterator iterator = buttons.iterator(); iterator.hasNext();)
    {
      final CustomButton button = (CustomButton) iterator.next();
      button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The button's data is cast back to the DebtorGroup it was built for.
          theGroup = (DebtorGroup)button.getData();
          stop();
        }
      });
    }
    model.setItems(buttons);
    newGroupButton = getNavBar().constructButton
                      (IconLoader.get("/zennerex/images/newFolder.png"),
                       "Create New Group", "New Group");
    newGroupButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // theGroup stays null here, so the caller finds no selection and then checks the
        // create-new flag.
        createNew = true;
        stop();
      }
    });
    getNavBar().addRight(newGroupButton);
  }

  public DebtorGroup getSelectedGroup()
  {
    return theGroup;
  }

  public boolean createNew()
  {
    return createNew;
  }
}

/*
 * Runs the screen that creates or edits a debtor account. It joins the AddDebtorPanel form, the
 * AddDebtorNav buttons and the popups for group, terms, credit limit and customer, using signal
 * connections made once in the constructor. Each handler edits theDebtor and then pushes the
 * change into the panel, usually ending with resume() so the panel's debtor reference and the
 * visible buttons match theDebtor again. start(AbstractDebtor) loads the panel and buttons, so it
 * must run before the screen is used for a given debtor. OK saves the group if needed, then the
 * debtor, and emits saveDebtorSignal; back and cancel are connected to backSignal.
 */
package zennerex.gui.screens.debtor.adddebtor;

import au.com.ordermate.util.Price;

import javax.swing.JComponent;

import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.CustomerDebtorInterface;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.sales.Customer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.dialogs.DebtorTermsDialog;
import zennerex.gui.screens.customer.SelectCustomer;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.KeypadDialog;
import zennerex.guikit.dialogs.PopupWindow;

/**
 * This class is for adding a debtor of any debtor type. */
public class AddDebtor extends AbstractScreen
{
  /**
   * Emitted from gotOK with the debtor as its one argument, after that debtor has been saved.
   */
  public final Signal saveDebtorSignal = Signals.createSignal(AbstractDebtor.class, "debtor");
  public final Signal backSignal = Signals.createSignal();
  private AddDebtorNav nav = new AddDebtorNav();
  private AddDebtorPanel gui = new AddDebtorPanel();
  private PopupWindow addTermsPopup = null;
  private KeypadDialog termsKeyPad = null;
  private DebtorGroupDialog groupDialog;
  private SelectCustomer selectCustomer = null;
  private AbstractDebtor theDebtor = new SimpleDebtor();  // constructed in start(AbstractDebtor) method
  // But this will be created in constructor.


  public AddDebtor()
  {
    nav.ok.connect(this, "gotOK");
    nav.back.connect(backSignal);
    nav.cancel.connect(backSignal);
    gui.panelValiditySignal.connect(this, "gotValidityChanged");
    gui.setGroup.connect(this, "gotSetDebtorGroup");
    gui.newGroup.connect(this, "gotNewGroup");
    gui.setAccountName.connect(this, "setAccountName");
    gui.setNoteRequired.connect(this, "setNoteRequired");
    gui.newCustomer.connect(this, "gotAddCustomer");
    gui.changeTerms.connect(this, "gotAddTerms");
    gui.setCreditLimit.connect(this, "setCreditLimit");
    nav.addCustomerSignal.connect(this, "gotAddCustomer");
    nav.removeCustomerSignal.connect(this, "gotRemoveCustomer");
    nav.addTermsSignal.connect(this, "gotAddTerms");
  }


  /**
   * A null argument starts a blank SimpleDebtor. This is also called again after a customer is
   * added or removed, so the panel rebuilds its customer and terms rows for the replaced debtor.
   */
  public void start(AbstractDebtor debtor)
  {
    if(debtor == null)
      theDebtor = new SimpleDebtor();
    else
      theDebtor = debtor;
    gui.setDebtor(theDebtor);
    nav.setupButtons(theDebtor);
    super.display();
  }

  /**
   * Refreshes after a popup edit. setRequiredFields keeps the panel checking the same object as
   * theDebtor, and setupButtons re-evaluates which customer and terms buttons show.
   */
  public void resume()
  {
    gui.setRequiredFields(theDebtor);
    nav.setupButtons(theDebtor);
    gui.revalidate();
    gui.repaint();
  }

  public void start()
  {
    start(null);
  }

  public AbstractDebtor getDebtor()
  {
    return theDebtor;
  }

  public void display()
  {
    super.display();
  }

  public JComponent getMainArea()
  {
    return gui;
  }

  public NavBar getNavBar()
  {
    return nav;
  }

  public void gotAddDebtor(AbstractDebtor debtor)
  {
    debtor.save();
  }

  public void gotOK()
  {
    // A group that is not yet stored is replaced by an existing matching group when one is found,
    // and is otherwise saved first, so the debtor is saved after the group it refers to.
    if(!theDebtor.getGroup().isPersistent())
    {
      DebtorGroup grp = DebtorGroup.getMatchingGroup(theDebtor.getGroup());
      if(grp != null)
      {
        theDebtor.setGroup(grp);
      } else
      {
        theDebtor.getGroup().save();
      }
    }
    theDebtor.save();
    saveDebtorSignal.emit(theDebtor);
  }

  public void gotValidityChanged()
  {
    nav.getOkButton().setEnabled(gui.hasPanelMetRequirements());
  }

  public void gotSetDebtorGroup()
  {

    // A fresh dialog each time keeps an earlier choice or create-new flag from carrying over. Its
    // result is read right after start() returns; if neither a group nor create-new was chosen,
    // the group stays as it was.
    groupDialog = new DebtorGroupDialog(theDebtor);
    groupDialog.start();
    DebtorGroup newGroup = groupDialog.getSelectedGroup();
    if(newGroup != null)
    {
      theDebtor.setGroup(newGroup);
      gui.setDebtorGroup(newGroup);
    } else
    if(groupDialog.createNew())
    {
      // Clearing the group puts the panel's group field into new-group mode, and the typed name
      // later arrives through gotNewGroup.
      theDebtor.setGroup(null);
      gui.setDebtorGroup(null);
    }
    resume();
  }

  public void gotNewGroup(String newGroupName)
  {
    // The new group is only built here; gotOK stores it or swaps it for a matching existing group.
    theDebtor.setGroup(new DebtorGroup(newGroupName, theDebtor));
    gui.setRequiredFields(theDebtor);
  }

  public void gotAddCustomer()
  {
    // The customer screen and its connections are made once, so repeated presses don't connect the
    // handlers twice; its back signal returns to this screen through display().
    if(selectCustomer == null)
    {
      selectCustomer = new SelectCustomer(CustomerDebtor.getRequiredCustomerFields());
      selectCustomer.back.connect(this, "display");
      selectCustomer.selected.connect(this, "gotCustomer");
    }
    if(theDebtor.hasCustomer())
      selectCustomer.editCustomer(((CustomerDebtorInterface)theDebtor).getCustomer());
    else
      selectCustomer.start();
  }

  public void gotRemoveCustomer()
  {
    // addCustomer returns the debtor to keep, so its result replaces theDebtor before the screen
    // is restarted with it.
    theDebtor = theDebtor.addCustomer(null);
    start(theDebtor);
  }

  public void gotAddTerms()
  {
    if(addTermsPopup == null)
    {
      addTermsPopup = new PopupWindow();
      addTermsPopup.setOkButtonVisible(true);
      addTermsPopup.setCancelButtonVisible(false);
    }
    // The popup is reused but gets a new keypad on each call, and the value is read only when
    // start() returns true.
    termsKeyPad = new DebtorTermsDialog();
    addTermsPopup.setComponent(termsKeyPad);
    if(addTermsPopup.start())
    {
      int terms = termsKeyPad.getValueAsInt();
      AbstractDebtor.Terms newTerms = new AbstractDebtor.Terms(terms);
      theDebtor.setTermsValue(newTerms);
      gui.setTerms(newTerms);
    }
    resume();
  }

  public void gotCustomer(Customer newCustomer)
  {
    if(theDebtor.canAddCustomer())
    {
      theDebtor = theDebtor.addCustomer(newCustomer);
      start(theDebtor);
    } else
    {
      // Debtor types that cannot take a customer make the selection fail instead of being silently
      // ignored.
      throw new IllegalArgumentException("Could not set customer for this debtor type "+theDebtor.getType());
    }
  }

  public void setCreditLimit()
  {
    double newLimit = Dialogs.getPriceDouble("", theDebtor.getCreditLimit().doubleValue());
    // A result equal to Double.MIN_VALUE leaves the limit unchanged; any other value becomes a new
    // Price on both the debtor and the panel.
    if(newLimit != Double.MIN_VALUE)
    {
      Price creditLimit = new Price(newLimit);
      theDebtor.setCreditLimit(creditLimit);
      gui.setCreditLimit(creditLimit);
    }
    resume();
  }

  public void setAccountName(String newName)
  {
    theDebtor.setLabel(newName);
    gui.setRequiredFields(theDebtor);
  }

  public void setNoteRequired(Boolean required)
  {
    theDebtor.setNoteRequired(required);
  }



}

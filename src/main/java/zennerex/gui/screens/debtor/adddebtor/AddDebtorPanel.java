/*
 * Lays out the debtor form as toggle buttons and labels on a grid and turns each field selection
 * into either typed input or a signal for the owning screen. The account name, and a group name
 * while in new-group mode, are typed on the on-screen keyboard and reported through newInput.
 * Group, credit limit, customer and terms instead disable the keyboard and emit setGroup,
 * setCreditLimit, newCustomer or changeTerms, so the screen can open a popup and push the result
 * back. The customer and terms rows are added and removed as the debtor gains or loses them. The
 * debtor field is the object checked against the required fields, so it must stay the screen's
 * current debtor.
 */
package zennerex.gui.screens.debtor.adddebtor;

import au.com.ordermate.util.Price;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import ordermate.database.RequiredFields;
import ordermate.database.finance.debtors.AbstractDebtor;
import ordermate.database.finance.debtors.group.DebtorGroup;
import ordermate.database.finance.debtors.implementation.CustomerDebtor;
import ordermate.database.finance.debtors.implementation.SimpleDebtor;
import ordermate.database.sales.Customer;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.SecurityButtonDecorator;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.mandatory.AbstractInfoPanelTSFriendly;
import zennerex.guikit.components.CustomCheckButton;

public class AddDebtorPanel extends AbstractInfoPanelTSFriendly
{
  private JToggleButton accountName;
  private JToggleButton creditLimit;
  private JToggleButton debtorGroup;
  private JLabel customerLabel;
  private JLabel termsLabel;
  private AbstractDebtor debtor;
  /**
   * True while the group field takes a typed name for a new group rather than showing an existing
   * one; only setDebtorGroup sets it.
   */
  private boolean newDebtorGroup;
  private SecurityButtonDecorator customerButtonDecorator;
  private SecurityButtonDecorator termsButtonDecorator; // ok so this isnt really a button its a toggle button

  public final Signal setGroup = Signals.createSignal();
  public final Signal newGroup = Signals.createSignal(String.class, "new debtor group");
  public final Signal newCustomer = Signals.createSignal();
  public final Signal changeTerms = Signals.createSignal();
  public final Signal setCreditLimit = Signals.createSignal();
  public final Signal setAccountName = Signals.createSignal(String.class, "Account Name");
  public final Signal<Boolean, ?,?,?,?> setNoteRequired = Signals.createSignal(Boolean.class, "noteRequired");
  private final CustomCheckButton requiresNote;

  public AddDebtorPanel()
  {
    super("Add a new debtor account");
    debtor = new SimpleDebtor();
    autoCompletePanel.setVisible(false);

    accountName = constructButton("",AbstractDebtor.Properties.LABEL);
    creditLimit = constructButton("", AbstractDebtor.Properties.CREDIT_LIMIT);
    debtorGroup = constructButton("", AbstractDebtor.Properties.GROUP);
    requiresNote = new CustomCheckButton();
    requiresNote.setName("requiresNote");
    requiresNote.addActionListener(new ActionListener()
     {
      public void actionPerformed(ActionEvent e)
      {
        // invokeLater emits after the current click has finished being handled, reading the check
        // box's selected state at that point.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            setNoteRequired.emit(requiresNote.isSelected());
          }
        });

      }
    });



    // These are built here but placed on the form only by setCustomer and setTerms.
    customerButtonDecorator = new SecurityButtonDecorator
                              (constructButton("", CustomerDebtor.Properties.CUSTOMER),
                               AllPermissions.DEBTOR_SET_CUSTOMER);

    termsButtonDecorator = new SecurityButtonDecorator
                           (constructButton("", CustomerDebtor.Properties.TERMS),
                            AllPermissions.DEBTOR_SET_TERMS);

    JLabel accountLabel = new JLabel("Account Name:", SwingConstants.RIGHT);
    JLabel creditLabel = new JLabel("Credit Limit:", SwingConstants.RIGHT);
    JLabel requiresNoteLabel = new JLabel("Invoice requires note:", SwingConstants.RIGHT);
    customerLabel = new JLabel("Customer:", SwingConstants.RIGHT);
    termsLabel = new JLabel("Terms:", SwingConstants.RIGHT);

    // Rows step 5 apart in y (1, 6, 11, 16), with labels at x 1 and controls at x 5; the customer
    // and terms rows use x 9 and 13.
    add(accountLabel, new Rectangle(1,1,4,4));
    add(new StandardSecurityDecorator(accountName, AllPermissions.DEBTOR_EDIT_DETAILS), new Rectangle(5,1,4,4));

    add(new JLabel("Account Group:", SwingConstants.RIGHT), new Rectangle(1,6,4,4));
    add(new StandardSecurityDecorator(debtorGroup, AllPermissions.DEBTOR_EDIT_DETAILS), new Rectangle(5,6,4,4));

    add(creditLabel, new Rectangle(1,11,4,4));
    add(new StandardSecurityDecorator(creditLimit, AllPermissions.CHANGE_CREDIT_LIMIT), new Rectangle(5,11,4,4));

    add(requiresNoteLabel, new Rectangle(1,16,4,4));
    add(new StandardSecurityDecorator(requiresNote, AllPermissions.DEBTOR_EDIT_DETAILS), new Rectangle(5,16,4,4));


    // Starting on the account name enables the keyboard and emits no signal, unlike the
    // popup-backed fields.
    setSelectedButton(accountName);

    setFieldsRequired(AbstractDebtor.REQUIRED_FIELDS);
  }

  public void setDebtor(AbstractDebtor theDebtor)
  {
    debtor = theDebtor;
    // The reference is set first so the required-field feedback run inside setDebtorGroup and
    // setCustomer checks the new debtor.
    setRequiredFields(debtor);
    accountName.setText(debtor.getLabel());
    creditLimit.setText(debtor.getCreditLimit().toString());
    requiresNote.setSelected(debtor.isNoteRequired());
    // the current group label
    setDebtorGroup(debtor.getGroup());

    if(debtor.hasCustomer())
      setCustomer(((CustomerDebtor)debtor).getCustomer());
    else
    {
      setCustomer(null);
      remove(customerButtonDecorator);
      remove(customerLabel);
    }
    // A debtor without terms loses the terms row; one with terms has the row added if it is
    // missing.
    if(debtor.hasTerms())
    {
      setTerms(debtor.getTermsValue());
    } else
    {
      remove(termsLabel);
      remove(termsButtonDecorator);
    }
    // Reselecting the account name returns the keyboard to typed input in case a popup-backed
    // field was selected.
    setSelectedButton(accountName);
    invalidate();
  }

  public String getDebtorGroup()
  {
    return debtorGroup.getText();
  }

  public void setDebtorGroup(DebtorGroup group)
  {
    // A null group clears the keyboard and enables its keys, ready for typing a new group name.
    if(group == null)
    {
      debtorGroup.setText("");
      theKeyboard.clear();
      theKeyboard.enableKeys(true);
      newDebtorGroup = true;
    } else
    {
      debtorGroup.setText(group.getLabel());
      newDebtorGroup = false;
    }
    doRequiredFieldsVisualFeedback();
  }

  public void setCreditLimit(Price newLimit)
  {
    creditLimit.setText(newLimit.toString());
  }

  public String getAccountName()
  {
    return accountName.getText();
  }

  /**
   * Only stores the reference; the screen calls this to keep the panel on its current debtor, such
   * as after addCustomer returns a replacement.
   */
  protected void setRequiredFields(RequiredFields theFields)
  {
    debtor = (AbstractDebtor)theFields;
  }

  protected RequiredFields getRequiredObject()
  {
    return debtor;
  }

  protected void doAutoSuggest(String suggestFrom)
  {
  }

  public boolean hasPanelMetRequirements()
  {
    return getRequiredObject().getMeetsRequirements(getFieldsRequired());
  }

  public void setTerms(AbstractDebtor.Terms terms)
  {
    termsButtonDecorator.getButton().setText(terms.toString());
    // Adding the row only when the decorator has no parent keeps repeated calls from adding it
    // twice.
    if(termsButtonDecorator.getParent() == null)
    {
      add(termsLabel, new Rectangle(9,1,4,4));
      add(termsButtonDecorator, new Rectangle(13,1,4,4));
    }
    doRequiredFieldsVisualFeedback();
  }

  public void removeTerms()
  {
    termsButtonDecorator.getButton().setText("");
    remove(termsLabel);
    remove(termsButtonDecorator);
  }

  public void setCustomer(Customer customer)
  {
    if(customer != null)
    {
      customerButtonDecorator.getButton().setText(customer.getLabel());
      if(customerButtonDecorator.getParent() == null)
      {
        add(customerLabel, new Rectangle(9,6,4,4));
        add(customerButtonDecorator, new Rectangle(13,6,4,9));
      }
    } else
    {
      customerButtonDecorator.getButton().setText("");
      remove(customerButtonDecorator);
      remove(customerLabel);
    }
    doRequiredFieldsVisualFeedback();
  }


  protected void newInput()
  {
    // Typed text is reported for the account name, or for the group only in new-group mode, so
    // text typed on an existing group is not sent.
    if(getTarget().equals(accountName))
      setAccountName.emit(accountName.getText());
    else if(newDebtorGroup && getTarget().equals(debtorGroup))
      newGroup.emit(debtorGroup.getText());
    super.newInput();
  }

  protected void setSelectedButton(AbstractButton button)
  {
    super.setSelectedButton(button);
    // Field buttons are compared with the buttons inside the decorators, which only wrap them;
    // each popup-backed field disables the keyboard before emitting.
    if(button == debtorGroup)
    {
      theKeyboard.enableKeys(false);
      setGroup.emit();
    } else
    if(button == creditLimit)
    {
      theKeyboard.enableKeys(false);
      setCreditLimit.emit();
    } else
    if(button == customerButtonDecorator.getButton())
    {
      theKeyboard.enableKeys(false);
      newCustomer.emit();
    } else
    if(button==termsButtonDecorator.getButton())
    {
      theKeyboard.enableKeys(false);
      changeTerms.emit();
    } else
      theKeyboard.enableKeys(true);
  }

}

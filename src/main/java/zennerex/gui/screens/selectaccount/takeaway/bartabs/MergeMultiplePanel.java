/*
 * Shows a grid of selectable accounts in the centre and, along the bottom, the list of source
 * accounts beside a label naming the target they will be merged into. setSelectableAccounts fills
 * the grid, setSources copies the sources into the bottom list and puts those same instances into
 * the grid, and setTarget shows or hides the target label. The two public signals come from the
 * two renderers, so a click in the grid emits selected and a click in the bottom list emits
 * deselected. The constructor builds every component first, because all three setters dereference
 * the models, scroll panes and label it creates.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.Account;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.scroll.renderer.DisplayableRenderer;
import ordermate.signals.Signal;

class MergeMultiplePanel extends JPanel {
    /**
     * The grid renderer's own selected signal, handed out so callers can react when an account in
     * the grid is picked.
     */
    public Signal<Displayable, ?, ?, ?, ?> selected;
    /**
     * The bottom list renderer's selected signal, exposed under this name because picking an entry
     * in the source list is reported as removing it.
     */
    public Signal<Displayable, ?, ?, ?, ?> deselected;
    private CustomScrollPane accountsScroll;
    private RendererScrollPaneModel<Account> accountsModel;
    private CustomScrollPane selectedScroll;
    private RendererScrollPaneModel<Account> selectedModel;

    private Account targetAccount;
    private List<Account> sourceAccounts = new ArrayList<Account>();
    private JPanel selectedHolder;
    private JLabel targetLabel;

    MergeMultiplePanel() {
        super(new BorderLayout());
        setupComponents();
    }

    /**
     * Sets the account that the source Accounts will be moved into
     * @param value
     */
    void setTarget(Account value) {
        targetAccount = value;

        if (targetAccount != null) {
            targetLabel.setText(targetAccount.getLabel());
            targetLabel.setVisible(true);
        } else {
            targetLabel.setVisible(false);
        }

        // This is to cause the account model to deselect selected accounts
        accountsScroll.setModel(accountsModel);

    }

    /**
     * sets the list of accounts that are to be moved into the target
     * @param values
     */
    void setSources(List<? extends Account> values) {
        // sourceAccounts is one list reused across calls, so it is cleared and refilled rather
        // than replaced.
        sourceAccounts.clear();
        sourceAccounts.addAll(values);

        selectedModel.setObjects(sourceAccounts);

        // Replace matching entries with the selected instances
        List<Account> allAccounts = accountsModel.getObjects();

        // Precondition: every source must already be in the grid (equals match), otherwise indexOf
        // returns -1 and set throws IndexOutOfBoundsException.
        for (Account acc : selectedModel.getObjects()) {
            allAccounts.set(allAccounts.indexOf(acc), acc);
        }
        accountsModel.setObjects(allAccounts);

        selectedScroll.setModel(selectedModel);
        accountsScroll.setModel(accountsModel);

        validate();
        repaint();
    }

    private void setupComponents() {
        DisplayableRenderer accountRenderer = new DisplayableRenderer();
        selected = accountRenderer.selected;
        accountsModel = new RendererScrollPaneModel((Renderer) accountRenderer, 3, 6);
        accountsScroll = new CustomScrollPane(accountsModel);
        accountsScroll.setEmptyMessage("There are no BarTabs");
        add(accountsScroll,BorderLayout.CENTER);

        selectedHolder = new JPanel(new BorderLayout());

        // A second, separate renderer, so the bottom list's signal is distinct from the grid's.
        accountRenderer = new DisplayableRenderer();
        deselected = accountRenderer.selected;
        selectedModel = new RendererScrollPaneModel((Renderer) accountRenderer, 4, 1);
        selectedScroll = new CustomScrollPane(selectedModel);
        selectedScroll.setDecorationLocation(DecoratorLocation.East);

        targetLabel = new JLabel(IconLoader.get("/zennerex/images/leftarrow.png"));
        // The target name is drawn to the left of the arrow icon.
        targetLabel.setHorizontalTextPosition(JLabel.LEFT);
        selectedHolder.add(targetLabel, BorderLayout.WEST);
        // Hidden until setTarget is given a non-null account.
        targetLabel.setVisible(false);

        selectedHolder.add(selectedScroll, BorderLayout.CENTER);

        add(selectedHolder, BorderLayout.SOUTH);

    }

    /**
     * Replaces the grid contents; setSources reads this list back, so it must be called before
     * setSources.
     */
    public void setSelectableAccounts(List<Account> openAccounts) {
        accountsModel.setObjects(openAccounts);
    }
}

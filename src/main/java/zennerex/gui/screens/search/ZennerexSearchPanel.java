/*
 * Two-column search screen. The left column holds a field panel under a translated title. The
 * right column holds a paged result list that shows a translated message when it is empty. Which
 * field panel is used depends on whether the local terminal uses an onscreen keyboard. setObjects
 * loads results and returns to the first page. reset clears both the fields and the results. The
 * selected and edit signals are created in the constructor, but connectSignals can replace them.
 */
package zennerex.gui.screens.search;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.hardware.Terminal;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ZennerexSearchPanel extends JPanel {

    /**
     * Public and replaceable through connectSignals, so callers should read it after wiring is
     * complete.
     */
    public Signal selected;
    public Signal edit;
    private RendererScrollPaneModel model;
    private CustomScrollPane scrollPane;
    private AbstractZennerexSearchPanel fieldPanel;
    private Renderer renderer;

    public ZennerexSearchPanel(AbstractZennerexSearchPanel keyboardPanel,
            AbstractZennerexSearchPanel touchScreenPanel, String leftPanelTitle, String rightPanelTitle,
            RendererScrollPaneModel scrollModel, String emptyResultsTxt, Class objectType) {
        // The touch-screen panel is chosen when the terminal uses the onscreen keyboard, and the
        // keyboard panel otherwise.
        if (!Terminal.getLocalHost().isUseOnscreenKeyboard()) {
            fieldPanel = keyboardPanel;
        } else {
            fieldPanel = touchScreenPanel;
        }
        // Must run before createRightPanel, which adds scrollPane. That pane is only created here,
        // through initScrollPane.
        setModel(scrollModel, emptyResultsTxt);
        createLeftPanel(leftPanelTitle);
        createRightPanel(rightPanelTitle);

        // The layout is set after both columns are added. The grid then places them in the order
        // they were added: left, then right.
        setLayout(new GridLayout(1, 2, 2, 0));
        // Typed with the caller's object class and named "selected".
        selected = Signals.createSignal(objectType, "selected");
        edit = Signals.createSignal();
    }

    private void createLeftPanel(String leftPanelTitle) {
        JPanel left = new JPanel();
        left.setLayout(new BorderLayout(0, 1));
        left.add("West", fieldPanel);
        // The title argument is used as a lookup key for Internationalization, not as display
        // text.
        JLabel label = new JLabel(Internationalization.getLiteralFor(leftPanelTitle));
        label.setFont(OrderMateTheme.getLargeFont());
        left.add("North", label);

        add(left, new Rectangle(0, 0, 1, 1));
    }

    private void createRightPanel(String rightPanelTitle) {
        JPanel right = new JPanel();
        right.setLayout(new BorderLayout(0, 5));
        right.add("Center", scrollPane);
        JLabel label = new JLabel(Internationalization.getLiteralFor(rightPanelTitle));
        label.setFont(OrderMateTheme.getLargeFont());
        right.add("North", label);
        add(right);
    }

    public void setRenderer(Renderer objectRenderer) {
        this.renderer = objectRenderer;
    }

    private void setModel(RendererScrollPaneModel scrollPaneModel, String emptyResultsTxt) {
        this.model = scrollPaneModel;
        initScrollPane(emptyResultsTxt);
    }

    private void initScrollPane(String emptyResultsTxt) {
        scrollPane = new CustomScrollPane(model);
        scrollPane.setEmptyMessage(Internationalization.getLiteralFor(emptyResultsTxt));
    }

    /**
     * Replaces the signals instead of connecting to them. Anything already connected to the
     * signals created in the constructor is no longer reached through these fields.
     */
    public void connectSignals(Signal objectSelected, Signal editObject) {
        this.selected = objectSelected;
        this.edit = editObject;
    }

    public void setObjects(List objects) {
        model.setObjects(objects);
        // Returns to page 0 after every reload, so a shorter result set never leaves the view on a
        // page that no longer exists.
        scrollPane.displayPage(0);
    }

    /**
     * Clears the search fields and the results together, then shows page 0, which displays the
     * empty message.
     */
    public void reset() {
        fieldPanel.reset();
        model.removeAllObjects();
        scrollPane.displayPage(0);
    }

}

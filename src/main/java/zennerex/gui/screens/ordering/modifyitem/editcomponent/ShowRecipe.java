/*
 * Shows an inventory unit's ingredients and recipe in a popup, and builds a plain-text version of
 * the same content. The panel is built lazily on the first showRecipe and reused afterwards. Each
 * call clears the shared line list, then appends header, ingredients and procedure in that order
 * before the popup opens. The popup's print button emits printRecipe for a listener to handle;
 * createRawTextVersion needs no panel and can be called on its own.
 */
package zennerex.gui.screens.ordering.modifyitem.editcomponent;

import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.stock.usagelink.StockInventoryUsageLink;
import ordermate.gui.scroll.HtmlReportPanel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRex;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

class ShowRecipe{

    // signals emitted by this class
    public Signal printRecipe = Signals.createSignal();

    private JPanel ingredientsPanel;
    private JLabel ingredientLabel;
    private HtmlReportPanel ingredientsContentPanel;
    /**
     * One entry per HTML block or recipe line, handed to the report panel. It is created in
     * createPanel and cleared on every showRecipe.
     */
    private List<String> listIngredientsContentText;
    /**
     * Bounding box for the header icon; larger icons are scaled down to fit, and smaller ones are
     * never enlarged.
     */
    private static final Dimension MAX_IMAGE_SIZE = new Dimension(750, 150);

    /**
     * Displays a popup with the ingredients making up the unit (or its removable
     * ingredients when none are linked) and the recipe for how the item is built.
     * @param aUnit unit to display information about
     */
    public void showRecipe(InventoryItemUnit aUnit) {

        // The list and its panel exist only after createPanel, so this must run before the clear
        // below.
        if (ingredientsPanel == null) {
            createPanel();
        }
        // The panel and list are reused, so without this each popup would also show the previous
        // unit's lines.
        listIngredientsContentText.clear();
        setUpHeader(aUnit);
        setUpIngredients(aUnit);
        setUpProcedure(aUnit);
        ingredientsContentPanel.setListData(listIngredientsContentText);

        // The popup and its nav bar are rebuilt on every call, around the same shared panel.
        Dialogs.displayDialog(createPopup(), null, null);
    }

    private void createPanel() {
        ingredientsPanel = new JPanel(new BorderLayout());

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topPanel.add(ingredientLabel = new JLabel());
        ingredientLabel.setHorizontalTextPosition(JLabel.LEFT);
        ingredientsPanel.add(topPanel, BorderLayout.NORTH);

        ingredientsContentPanel = new HtmlReportPanel("Ingredients");
        ingredientsContentPanel.setName("IngredientsContent");
        ingredientsPanel.add(ingredientsContentPanel, BorderLayout.CENTER);

        ingredientsPanel.setMinimumSize(new Dimension(400, 300));
        ingredientsPanel.setPreferredSize(new Dimension(600, 400));

        // Created here, so showRecipe always finds the list initialised once the panel exists.
        listIngredientsContentText = new ArrayList<String>();
    }

    private void setUpHeader(InventoryItemUnit unit) {
        String ingredientIconUrl = unit.getItem().getIngredientIcon();
        ImageIcon icon = null;
        // A null or blank icon path leaves icon null, which clears any icon left from the previous
        // unit.
        if (ingredientIconUrl != null && ingredientIconUrl.trim().length() > 0) {
            try {
                icon = IconLoader.get(ingredientIconUrl);
            } catch (IconLoader.IconNotFoundException ex) {
                ZenneRex.LOG.warn("Ingredient icon cannot be found:" + ingredientIconUrl);
            }
            if(icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
                // Uses the smaller of the height and width ratios. A 1500x300 icon gives 150/300 =
                // 0.5 and 750/1500 = 0.5, so it becomes 750x150; a 300x100 icon gives 1.5, so it
                // stays as it is.
                double scaleFactor = MAX_IMAGE_SIZE.getHeight() / (double)icon.getIconHeight();
                if (MAX_IMAGE_SIZE.getWidth() / icon.getIconWidth() < scaleFactor) {
                    scaleFactor = MAX_IMAGE_SIZE.getWidth() / icon.getIconWidth();
                }
                // Only shrinks: a factor of 1 or more leaves the image alone.
                if (scaleFactor < 1.0D && scaleFactor > 0.0D) {
                    ImageHelper helper = new ImageHelper();
                    icon.setImage(helper.rescaleImage(icon.getImage(), scaleFactor));
                }
            } else { icon = null; }
        }
        ingredientLabel.setIcon(icon);
        ingredientLabel.setText("<html><h2>" + unit.getLabel() + "</h2></html>");
    }
    
    /**
     * Shows usage links if any exist, otherwise the item's removable ingredients under a heading.
     * The no-ingredients note is added only when there is no recipe either; with a recipe, this
     * adds nothing and the procedure follows directly.
     */
    private void setUpIngredients(InventoryItemUnit unit) {
        List<StockInventoryUsageLink> ingredients = unit.getStockInventoryUsageLinks();
        if(!ingredients.isEmpty()) {
            StringBuilder SB = new StringBuilder("<ul>");
            for(int i = 0; i < ingredients.size(); i++) {
                SB.append("<li>");
                // Each usage link is rendered through toUsageString here, while the raw-text
                // version uses its plain toString.
                SB.append(ingredients.get(i).toUsageString());
                SB.append("</li>");
            }
            SB.append("</ul>");
            listIngredientsContentText.add(SB.toString());
        }
        else if (unit.getItem().getMinuses().size() > 0) {    
            listIngredientsContentText.add("<h2>" + Internationalization.getLiteralFor("REMOVE_INGREDIENTS") + ":</h2>");
            StringBuilder SB = new StringBuilder("<ul>");
            Iterator i = unit.getItem().getMinuses().iterator();
            while (i.hasNext()) {
                SB.append("<li>");
                SB.append(i.next().toString());
                SB.append("</li>");
            }
            SB.append("</ul>");
            listIngredientsContentText.add(SB.toString());
        }
        else if (unit.getRecipe() == null || unit.getRecipe().length() == 0) {
            listIngredientsContentText.add(Internationalization.getLiteralFor("NO_INGREDIENTS_SET"));
        }
    }

    private void setUpProcedure(InventoryItemUnit unit) {
        String recipe = unit.getRecipe();
        if (recipe != null && recipe.length() > 0) {
            listIngredientsContentText.add("<h2>" + Internationalization.getLiteralFor("RECIPE") + ":</h2>");
            // Splits on line feeds only; each recipe line becomes a separate entry in the report
            // panel.
            String[] splits = recipe.split("\\n");
            //add each line of the recipe to the list
            for(String split : splits) {
                listIngredientsContentText.add(split);
            }
        }
    }

    private PopupWindow createPopup() {
        // Sets the same list the report panel already received in showRecipe, so the content stays
        // as built.
        ingredientsContentPanel.setListData(listIngredientsContentText);
        PopupWindow popup = new PopupWindow(false);
        popup.setComponent(ingredientsPanel); 
        popup.setText(Internationalization.getLiteralFor("INGREDIENTS"));
        NavBar bar = popup.getNavBar();
        // Pressing print emits printRecipe; the popup itself does no printing.
        JButton printBut = bar.constructButton(IconLoader.get("/zennerex/guikit/images/print.png"), Internationalization.getLiteralFor("PRINT_RECIPE"),
                                               "printRecipe", printRecipe);
        bar.addLeft(printBut);
        // Removing cancel leaves print as the only left-hand nav bar button added here.
        bar.removeLeft(bar.getCancelButton());
        return popup;
    }

    /**
     * Creates a plain text version of the recipe of an inventory item unit
     * @param unit InventoryItemUnit
     * @return plain text recipe of the unit
     */
    public String createRawTextVersion(InventoryItemUnit unit) {
        // Output starts "label RECIPE", a blank line, then a headed block of ingredients or
        // removable ingredients and, if present, the PROCEDURE block, each line ending with a
        // newline.
        StringBuilder SB = new StringBuilder(unit.getItemLabel());
        SB.append(" " + Internationalization.getLiteralFor("RECIPE") + "\n\n");
        List ingredients = unit.getStockInventoryUsageLinks();
        if(!ingredients.isEmpty()) {
            SB.append(Internationalization.getLiteralFor("INGREDIENTS") + ":\n\n");
            for(int i = 0; i < ingredients.size(); i++) {
                // Appends each usage link's toString rather than toUsageString.
                SB.append(ingredients.get(i));
                SB.append("\n");
            }
        }
        else if (unit.getItem().getMinuses().size() > 0) {
            SB.append(Internationalization.getLiteralFor("REMOVABLE_INGREDIENTS") + ":\n\n");
            Iterator i = unit.getItem().getMinuses().iterator();
            while (i.hasNext()) {
                SB.append(i.next().toString());
                SB.append("\n");
            }
        }
        else if (unit.getRecipe() == null || unit.getRecipe().length() == 0) {
            SB.append(Internationalization.getLiteralFor("NO_INGREDIENTS_SET_"));
        }

        String recipe = unit.getRecipe();
        if (recipe != null && recipe.length() > 0) {
            SB.append("\n\n" + Internationalization.getLiteralFor("PROCEDURE") + ":\n\n");
            // HTML tags are stripped before splitting, so the plain text carries no markup from
            // the recipe.
            String stringRecipe = StringUtils.removeHTMLTags(recipe);
            String[] splits = stringRecipe.split("\\n"); //split the recipe on each new line
            //add each line of the recipe to the list
            for(String split : splits) {
                SB.append(split);
                SB.append("\n");
            }
        }
        return SB.toString();
    }
}

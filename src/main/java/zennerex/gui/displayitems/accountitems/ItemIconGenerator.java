/*
 * Builds a strip of small status images for a sale line and caches one image for each combination
 * of flags. generateIcon reduces a Sellable to an IconSpecification holding six booleans, then
 * returns the cached ImageIcon for an equal specification if one exists. On a miss, the
 * specification paints one 15-pixel image for each set flag, left to right with a 10-pixel gap,
 * into a translucent image sized by getWidth. The cache is a static map shared by every caller.
 */
package zennerex.gui.displayitems.accountitems;

import au.com.ordermate.util.image.IconLoader;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.VoucherTransactionWrapper;

class ItemIconGenerator
{
    /**
     * Gap in pixels between adjacent images; getWidth and the x advance in generateIcon both use
     * it, so the computed width matches what is painted.
     */
    private static final int PAD = 10;
    /**
     * Serves as both the width of each small image and the height of the whole strip.
     */
    private static final int ICON_WIDTH = 15;
    /**
     * Keys are IconSpecification values, so there are at most 64 distinct entries (six booleans);
     * a value is null for a specification with no flags set.
     */
    private static HashMap iconCache = new HashMap(9);

    public static ImageIcon generateIcon(
            Sellable item)
    {
        final IconSpecification spec = new IconSpecification(item);
        // Testing containsKey rather than checking get for null means a cached null result (no
        // flags) is returned without being regenerated.
        if (iconCache.containsKey(spec))
        {
            return (ImageIcon)iconCache.get(spec);
        }
        ImageIcon theIcon = spec.generateIcon();
        iconCache.put(spec, theIcon);
        return theIcon;
    }
    
    /**
     * Value-style cache key whose equals and hashCode cover all six flags, so specifications built
     * from different items with the same flags share one cached image.
     */
    private static class IconSpecification
    {
        private boolean hasPluses;
        private boolean hasMinuses;
        private boolean hasPrice;
        private boolean printed;
        private boolean refund;
        private boolean isVoucher;
        
        public IconSpecification(
                boolean newHasPluses, 
                boolean newHasMinuses, 
                boolean newHasPrice, 
                boolean newPrinted,
                boolean refund,
                boolean voucher)
        {
            hasPluses = newHasPluses;
            hasMinuses = newHasMinuses;
            hasPrice = newHasPrice;
            printed = newPrinted;
            this.refund = refund;
            this.isVoucher = voucher;
        }

        public IconSpecification(
                Sellable lineItem)
        {
            hasPluses = false;
            hasMinuses = false;
            // Flags are ORed across every component of every sales item, so a single component
            // with pluses anywhere on the line sets hasPluses.
            for (Iterator itemIt = lineItem.getSalesItems().iterator(); itemIt.hasNext();)
            {
                SalesItem item = (SalesItem)itemIt.next();
                for (Iterator compIt = item.getComponentList().iterator(); compIt.hasNext();)
                {
                    SalesComponent component = (SalesComponent)compIt.next();
                    hasPluses = hasPluses || component.hasPlusses();
                    hasMinuses = hasMinuses || component.hasMinuses();
                }
            }
            hasPrice = lineItem.isPriceEdited();
            printed = lineItem.isPrinted();
            refund = false;
            // Only quantifiable items can be marked as refunds, and only when their quantity is
            // below zero.
            if(lineItem.isQuantifiable())
            {
                refund = lineItem.getQuantity().lessThan(0L);
            }
            isVoucher = false;
            // The voucher flag depends on the runtime type of the Sellable itself, not on any of
            // its contents.
            if(lineItem instanceof VoucherTransactionWrapper)
            {
                isVoucher = true;
            }
            
        }
        
        public int getWidth()
        {
            int width = 0;
            int numIcons = 0;
            if (hasPluses)
            {
                width += ICON_WIDTH;
                numIcons++;
            }
            if (hasMinuses)
            {
                width += ICON_WIDTH;
                numIcons++;
            }
            if (hasPrice)
            {
                width += ICON_WIDTH;
                numIcons++;
            }
            if(printed)
            {
                width += ICON_WIDTH;
                numIcons++;
            }
            if(refund)
            {
                width += ICON_WIDTH;
                numIcons++;
            }
            if(isVoucher)
            {
                width += ICON_WIDTH;
                numIcons++;
            }
            // Gaps sit only between images; for example, three flags give 3*15 + 2*10 = 65 pixels,
            // and with no flags this would be -10, a case generateIcon returns before ever asking
            // for.
            width += (numIcons - 1) * PAD;
            return width;
        }
        
        public ImageIcon generateIcon()
        {

            // With nothing to show the result is null, and this null is what gets cached for the
            // all-false specification.
            if (!(hasPluses || hasMinuses || hasPrice || printed || refund || isVoucher))
            {
                return null;
            }

            // Create an image to paint the icons into
            GraphicsConfiguration gConf = 
                GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration();
            // Translucent so the gaps between images stay transparent over the row background.
            Image mainIcon = gConf.createCompatibleImage(getWidth(), ICON_WIDTH, Transparency.TRANSLUCENT);
            
            // Create the icon
            int currentX = 0;
            // Painting order (printed, plus, minus, price, refund, voucher) differs from the order
            // in getWidth, which is harmless because the width depends only on how many flags are
            // set.
            if(printed)
            {
                drawIcon("/zennerex/images/smallPrint.png", mainIcon, currentX, 0, null);
                currentX += ICON_WIDTH + PAD;
            }
            if (hasPluses)
            {
                drawIcon("/zennerex/images/plus.png", mainIcon, currentX, 0, null);
                currentX += ICON_WIDTH + PAD;
            }
            if (hasMinuses)
            {
                drawIcon("/zennerex/images/minus.png", mainIcon, currentX, 0, null);
                currentX += ICON_WIDTH + PAD;
            }
            if (hasPrice)
            {
                drawIcon("/zennerex/images/price.png", mainIcon, currentX, 0, null);
                currentX += ICON_WIDTH + PAD;
            }
            if(refund)
            {
                drawIcon("/zennerex/images/redo15.png", mainIcon, currentX, 0, null);
                currentX += ICON_WIDTH + PAD;
            }
            if (isVoucher)
            {
                drawIcon("/zennerex/images/giftVoucher_15.png", mainIcon, currentX, 0, null);
                currentX += ICON_WIDTH + PAD;
            }
            return new ImageIcon(mainIcon);
        }

        private void drawIcon(
                String iconPath,
                Image mainIcon,
                int x, int y,
                ImageObserver observer)
        {
            ImageIcon icon = IconLoader.get(iconPath);
            // Each call takes a fresh Graphics from the image, and the finally block disposes of
            // it even if drawImage throws.
            Graphics g = mainIcon.getGraphics();
            try
            {
                g.drawImage(
                        icon.getImage(), 
                        x, y, 
                        observer);
            }
            finally
            {
                g.dispose();
            }
        }

        @Override
        public int hashCode()
        {
            //hasMinuses, hasPluses, hasPrice, printed, refund, isVoucher
            int hash = 13;
            
            int hasMinusesCode = hasMinuses ? 1 : 0;
            int hasPlusesCode = hasPluses ? 1 : 0;
            int hasPriceCode = hasPrice ? 1 : 0;
            int isPrintedCode =  printed ? 1 : 0;
            int isRefund = refund ? 1 : 0;
            int isVoucherCode = isVoucher ? 1 : 0;
            
            // Each flag is folded in with its own prime multiplier over the same fields equals
            // compares, so equal specifications always hash equally.
            hash = 17 * hash + hasMinusesCode;
            hash = 19 * hash + hasPlusesCode;
            hash = 23 * hash + hasPriceCode;
            hash = 29 * hash + isPrintedCode;
            hash = 31 * hash + isRefund;
            hash = 37 * hash + isVoucherCode;
            return hash;
        }

        @Override
        public boolean equals(Object other)
        {
            if(other == this)
            {
                return true;
            }
            // Comparing classes exactly, rather than using instanceof, keeps equals symmetric.
            if(other == null || other.getClass() != this.getClass())
            {
                return false;
            }
            final IconSpecification otherSpec = (IconSpecification)other;
            return (otherSpec.hasMinuses == this.hasMinuses &&
                    otherSpec.hasPluses == this.hasPluses && 
                    otherSpec.hasPrice == this.hasPrice && 
                    otherSpec.printed == this.printed &&
                    otherSpec.refund == this.refund &&
                    otherSpec.isVoucher == this.isVoucher);
        }
    }
}

/*
 * Draws a table group's floor plan on a transparent, absolutely laid-out panel and gives
 * subclasses hit-testing and clamping helpers. A paint goes through these layers in order: the
 * background image, an optional snap grid, link lines between the physical tables of each logical
 * table when the GTL is Linked, then each logical table with its name, state time, tab count and
 * reservation badge, and finally a dark fade when the subclass reports a locked state. Reservation
 * badges come from a map that refreshReservations rebuilds from the database, so badges change
 * only after that refresh. The panel's fixed size follows the group's background image dimensions,
 * set in setTableGroup.
 */
package zennerex.gui.tablelayout;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.oquery.SQLDateType;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.cache.CacheManager;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.ColourWheel;
import au.com.ordermate.util.image.IconLoader;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;

import ordermate.database.hardware.GTL;
import ordermate.database.hardware.Terminal;
import ordermate.database.queries.tables.PhysicalTableQueries;
import ordermate.database.sales.reservation.Reservation;
import ordermate.database.sales.reservation.ReservationHeader;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.LogicalTableState;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.ZenneRex;

public abstract class SectionDisplayPanel extends JPanel {

    private static final Color PRIMARY_TABLE_FONT_COLOR = Color.BLACK;
    private static final Font PRIMARY_TABLE_FONT = OrderMateTheme.getMediumFont();
    private static final Color TEXT_BACKGROUND_COLOR = Color.WHITE;

    private static final Color CHILD_TABLE_FONT_COLOR = Color.GRAY;
    private static final Font CHILD_TABLE_FONT = OrderMateTheme.getSmallFont();
    
    /**
     * State times use an 11 point plain variant of the theme's smaller font, and reservation times
     * use a 9 point variant.
     */
    private static final Font STATE_FONT = OrderMateTheme.getSmallerFont().deriveFont(Font.PLAIN, 11f);
    private static Font RESERVATION_FONT = OrderMateTheme.getSmallerFont().deriveFont(Font.PLAIN, 9f);

    private TableGroup tableGroup;
    /**
     * Keyed by physical table and holding at most one header per table, which is the earliest by
     * time, because refreshReservations inserts in time order and skips tables already present. A
     * concurrent map allows reads while a refresh clears and refills it.
     */
    private Map<PhysicalTable, ReservationHeader> reservations = new ConcurrentHashMap<PhysicalTable, ReservationHeader>();
    /**
     * The hour has no leading zero and the minutes are two digits, for example 7:05 or 19:30.
     */
    private final DateFormat timeFormat = new SimpleDateFormat("H:mm");

    /**
     * Spacing in pixels between the lines drawn by paintGrid.
     */
    protected static final int SNAP_GRID_SIZE = 24;
    protected static final int SNAP_AMOUNT = 15;
    private boolean displayGrid = false;
    /**
     * Painting compares this with GTL.Linked to decide whether link lines are drawn;
     * terminalChanged replaces it.
     */
    protected GTL gtl;

    /**
     * A 40% opacity tint goes over table images; halfComposite gives the 50% white backdrop behind
     * primary table names.
     */
    private AlphaComposite colourComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
    private AlphaComposite halfComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

    /**
     * Created on the first linked paint and discarded by terminalChanged, so the next paint
     * rebuilds it from the current terminal palette.
     */
    private ColourWheel colourWheel;
    /**
     * Set for each logical table just before paintLink, which reads it for the inner coloured
     * line.
     */
    private Color linkColour;

    /**
     * A 3px coloured stroke is drawn over a 5px dark grey one, which leaves a 1px grey edge on
     * each side; basicStroke restores a 1px stroke afterwards.
     */
    protected Stroke linkOuterStroke = new BasicStroke(5f);
    protected Stroke linkStroke = new BasicStroke(3f);
    protected Stroke basicStroke = new BasicStroke(1f);
    private boolean paintOuterLine = true;

    /**
     * The null layout lets children be positioned absolutely, and the non-opaque setting lets
     * whatever lies beneath show where nothing is drawn. The group must not be null, because
     * setTableGroup reads its background image size.
     */
    public SectionDisplayPanel(TableGroup group, GTL gtl) {
        setLayout(null);
        setOpaque(false);

        this.gtl = gtl;
        setTableGroup(group);
    }

    public boolean isGridEnabled() {
        return displayGrid;
    }

    public void setGridEnabled(boolean enabled) {
        this.displayGrid = enabled;
        repaint();
    }

    /**
     * Returns the first logical table with a physical table intersecting the given bounds.
     */
    protected LogicalTable getIntersectingTable(int x, int y, int width, int height) {
        Rectangle checkBounds = new Rectangle(x, y, width, height);

        Iterator i = tableGroup.getTables().iterator();
        while (i.hasNext()) {
            LogicalTable logicalTable = (LogicalTable) i.next();

            Iterator j = logicalTable.getPhysicalTables().iterator();
            while (j.hasNext()) {
                PhysicalTable table = (PhysicalTable) j.next();

                Rectangle tableBounds = new Rectangle(table.getX(), table.getY(), table.getTableImageWidth(),
                        table.getTableImageHeight());

                if (tableBounds.intersects(checkBounds)) {
                    return logicalTable;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first other logical table that intersects any physical table of the given one.
     */
    protected LogicalTable getIntersectingTable(LogicalTable tableToCheck) {
        Iterator i = tableGroup.getTables().iterator();
        while (i.hasNext()) {
            LogicalTable logicalTable = (LogicalTable) i.next();
            if (!logicalTable.equals(tableToCheck)) {

                Iterator j = logicalTable.getPhysicalTables().iterator();
                while (j.hasNext()) {
                    PhysicalTable table = (PhysicalTable) j.next();

                    Rectangle existingTableBounds = table.getRect();

                    Iterator k = tableToCheck.getPhysicalTables().iterator();
                    while (k.hasNext()) {
                        PhysicalTable physicalTableToCheck = (PhysicalTable) k.next();

                        Rectangle boundsToCheck = physicalTableToCheck.getRect();

                        if (existingTableBounds.intersects(boundsToCheck)) {
                            return logicalTable;
                        }
                    }

                }
            }
        }

        return null;
    }

    /**
     * Will cause the section to re-preload the data we need and redraw.
     */
    public void refreshTableGroup() {
        // Attempt to use the cached version
        TableGroup cachedGroup = (TableGroup) CacheManager.getInstance().retrieveObject(
                tableGroup.getID(), TableGroup.class);

        if (cachedGroup != null) {
            tableGroup = cachedGroup;
        }
        // It doesn't matter, preload anyway
        tableGroup = (TableGroup) PersistenceManager.preload(tableGroup);
    }

    /**
     * Rebuilds the reservation map from today's active reservations for this section that are not
     * ARRIVED and whose time is after the cutoff computed below, ordered by time.
     */
    public void refreshReservations() {
        reservations.clear();
        
        Calendar cal = java.util.Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_YEAR);

        // Grab the time an hour into the past. Reservations attached to this time will show.
        // We just want to show future reservations, but give leeway for reservations that should have been seated by now
        // And so they weren't removed from the list
        cal.add(Calendar.HOUR, -1);
        // Within the first hour of the day, start from midnight rather than the previous evening.
        if (cal.get(Calendar.DAY_OF_YEAR) != today) {
            // Example: at 00:30, going back an hour gives 23:30 yesterday. Adding the hour back
            // returns to today, and the sets below give 00:00, so the cutoff is midnight. Because
            // the cutoff is passed as a TIME, 23:30 would otherwise exclude nearly all of today's
            // reservations.
            cal.add(Calendar.HOUR, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        }

        // The date filter uses new Date() typed as DATE, so only today's reservations match; only
        // the time part of cal is used as the cutoff.
        List<Reservation> todaysReservations = PersistenceManager.getObjectList(
                Reservation.class, Query.select(Reservation.class).equals(Reservation.Properties.DATE, new Date(),
                        SQLDateType.DATE).active(Reservation.class)
                        .not().equals(Reservation.Properties.RESERVATION_STATE, "ARRIVED")
                        .greaterThan(Reservation.Properties.TIME, cal.getTime(), SQLDateType.TIME)
                        .equals(Reservation.Properties.SECTION,
                                tableGroup).orderBy(Reservation.Properties.TIME).toString());

        Iterator<Reservation> i = todaysReservations.iterator();
        while (i.hasNext()) {
            Reservation nextRes = i.next();

            String tablesString = nextRes.getTables();
            // The reservation's tables string is resolved to physical tables within this group.
            for (PhysicalTable nextTable : PhysicalTableQueries.getPhysicalTables(tablesString, tableGroup)) {

                // Null results are skipped, as are tables whose logical table is missing or cannot
                // be ordered to. A table that already has a header keeps it, so with time ordering
                // the earliest upcoming reservation wins.
                if (nextTable != null && !reservations.containsKey(nextTable) && nextTable.getLogicalTable() != null
                        && nextTable.getLogicalTable().canOrderTo()) {
                    // A reservation without a time gets an empty time string, which
                    // paintReservations treats as no badge.
                    reservations.put(nextTable, new ReservationHeader.ReservationHeaderBuilder((nextRes.getTime() != null ? timeFormat
                            .format(nextRes.getTime()) : ""), nextRes.getCustomerName()).build());
                }
            }
        }
    }

    protected int getBackgroundWidth() {
        return tableGroup.getBackgroundImageWidth();
    }

    protected int getBackgroundHeight() {
        return tableGroup.getBackgroundImageHeight();
    }

    /**
     * The upper bounds are strict. With a 100-wide background, a rect of width 10 at x 90 gives
     * 100 < 100, which fails, so the right edge must stay at least one pixel inside.
     */
    public boolean tableGroupContainsRect(int x, int y, int width, int height) {
        return x >= 0 && x + width < getBackgroundWidth() && y >= 0 && y + height < getBackgroundHeight();
    }

    /**
     * Clamps x so the rect lies between 0 and one pixel short of the background's right edge.
     * Example with background 100 and width 10: x -5 gives 0, x 89 gives 99 >= 99 and returns 89,
     * and x 95 also gives 89. A width of 120 gives a negative result of -21.
     */
    protected int forceInTableGroupBoundsX(int x, int width) {
        if (x < 0) {
            return 0;
        } else if (x + width >= getBackgroundWidth() - 1) {
            return getBackgroundWidth() - width - 1;
        } else {
            return x;
        }
    }

    /**
     * Applies the same rule vertically against the background height.
     */
    protected int forceInTableGroupBoundsY(int y, int height) {
        if (y < 0) {
            return 0;
        } else if (y + height >= getBackgroundHeight() - 1) {
            return getBackgroundHeight() - height - 1;
        } else {
            return y;
        }
    }

    /**
     * Same rule as forceInTableGroupBoundsX, but clamps to the panel's current width instead of
     * the background image.
     */
    protected int forceInBoundsX(int x, int width) {
        if (x < 0) {
            return 0;
        } else if (x + width >= getWidth() - 1) {
            return getWidth() - width - 1;
        } else {
            return x;
        }
    }

    /**
     * Vertical counterpart, clamping against the panel's current height.
     */
    protected int forceInBoundsY(int y, int height) {
        if (y < 0) {
            return 0;
        } else if (y + height >= getHeight() - 1) {
            return getHeight() - height - 1;
        } else {
            return y;
        }
    }

    /**
     * Reports the panel as focusable whatever focusable property has been set on the component.
     */
    @Override
    public boolean isFocusable() {
        return true;
    }

    public TableGroup getTableGroup() {
        return tableGroup;
    }

    /**
     * Fixes the preferred, minimum and maximum sizes to the group's background image so layouts
     * neither stretch nor shrink the panel. The group must not be null.
     */
    public void setTableGroup(TableGroup group) {
        tableGroup = group;

        Dimension size = new Dimension(getBackgroundWidth(), getBackgroundHeight());

        setPreferredSize(size);
        setMaximumSize(size);
        setMinimumSize(size);
    }

    /**
     * The test is half-open: a table at x 10 with image width 50 covers x 10 to 59, so x 60
     * misses. Returns the first match in group order, so the earlier table wins where tables
     * overlap, and returns null when none match.
     */
    public PhysicalTable getTableAt(int x, int y) {
        Iterator i = tableGroup.getTables().iterator();
        while (i.hasNext()) {
            LogicalTable logicalTable = (LogicalTable) i.next();

            Iterator j = logicalTable.getPhysicalTables().iterator();
            while (j.hasNext()) {
                PhysicalTable table = (PhysicalTable) j.next();

                int tableX = table.getX();
                int tableY = table.getY();

                // Does the coordinates we were passed lie within the table?
                if (x >= tableX && x < tableX + table.getTableImageWidth() && y >= tableY
                        && y < tableY + table.getTableImageHeight()) {
                    return table;
                }
            }

        }

        return null;
    }

    /**
     * Subclasses report the locked state. Painting uses it to skip colour tints, grey out names
     * and add the fade.
     */
    protected abstract boolean isInterfaceLocked();

    /**
     * Protected, so subclasses may override where table and background images come from.
     */
    protected Image getTableImage(PhysicalTable table) {
        return table.getTableImage().getImage();
    }

    protected Image getBackgroundImage() {
        return tableGroup.getBackgroundImageIcon().getImage();
    }

    /**
     * Paints every physical table, flagging the primary one so its name gets the larger font and
     * backdrop. If the table has an account with at least one bar tab, the tab count is drawn at
     * the primary table's top left. Then the state icon and state time text are drawn centred
     * below the logical table's bounding rect.
     */
    private void paintLogicalTable(LogicalTable logicalTable, Graphics2D g) {
        Color color = logicalTable.getBackgroundColor();

        PhysicalTable primaryTable = logicalTable.getPrimaryPhysicalTable();

        Iterator i = logicalTable.getPhysicalTables().iterator();
        while (i.hasNext()) {
            PhysicalTable table = (PhysicalTable) i.next();
            paintPhysicalTable(table, table.equals(primaryTable), color, g);
        }

        if (logicalTable.hasAccount()) {
            int numTabs = logicalTable.getBarTabs().size();
            if (numTabs > 0) {
                Point point = primaryTable.getPosition();
                // A baseline at position y plus the ascent puts the top of the digits at the
                // table's top edge. The count uses whatever font and colour the preceding drawing
                // left on g.
                int height = g.getFontMetrics().getAscent();
                g.drawString(Integer.toString(numTabs), point.x, point.y + height);
            }
        }

        LogicalTableState state = logicalTable.getTableState();
        if (state != null) {

            g.setColor(PRIMARY_TABLE_FONT_COLOR);
            g.setFont(STATE_FONT);

            Rectangle bounds = logicalTable.getBoundingRect();
            String text = logicalTable.getStateTimeAsString();

            Rectangle2D textBounds = g.getFontMetrics().getStringBounds(text, g);

            Image image = state.getImage();

            // Centres the text under the bounds and puts the baseline one text height plus 2 below
            // the bottom edge. Example: bounds x 100 and width 80 with text 30 wide give xLoc 125.
            int xLoc = bounds.x + (int)((bounds.width - textBounds.getWidth()) / 2);
            int yLoc = bounds.y + bounds.height + (int)textBounds.getHeight() + 2;

            if (image != null) {
                // Adjust placement based on image width.
                xLoc -= image.getWidth(null) / 2;

                // With an icon, the pair shifts left by half the icon's width, the icon's bottom
                // sits on yLoc and the text starts 2px to its right. For example, a 16px icon
                // moves xLoc from 125 to 117.
                g.drawImage(image, xLoc, yLoc - image.getHeight(null), null);

                g.drawString(text, xLoc + 2 + image.getWidth(null), yLoc - 2);
            } else {
                g.drawString(text, xLoc, yLoc - 2);
            }
        }
    }

    /**
     * Draws a line between the two tables' centres and rounded outlines around both tables, first
     * as a wide dark grey pass and then in linkColour on top. Antialiasing is switched on and left
     * on for later drawing, while the stroke is reset to 1px.
     */
    private void paintLink(PhysicalTable fromTable, PhysicalTable toTable, Graphics2D g2) {
        int fromX = fromTable.getX() + fromTable.getTableImageWidth() / 2;
        int fromY = fromTable.getY() + fromTable.getTableImageHeight() / 2;
        int toX = toTable.getX() + toTable.getTableImageWidth() / 2;
        int toY = toTable.getY() + toTable.getTableImageHeight() / 2;
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        paintOuterLine = true;
        if (paintOuterLine) {
            g2.setStroke(linkOuterStroke);
            g2.setColor(Color.DARK_GRAY);
            g2.drawLine(fromX, fromY, toX, toY);
            // The grey outline starts 2px outside the table and is 3px larger; the coloured one
            // starts 1px outside and is 1px larger, so the coloured ring sits inside the grey.
            g2.drawRoundRect(fromTable.getX() - 2, fromTable.getY() - 2, fromTable.getTableImageWidth() + 3, 
                    fromTable.getTableImageHeight() + 3, 6, 6);
            g2.drawRoundRect(toTable.getX() - 2, toTable.getY() - 2, toTable.getTableImageWidth() + 3, 
                    toTable.getTableImageHeight() + 3, 6, 6);
        }

        g2.setColor(linkColour);
        g2.setStroke(linkStroke);
        g2.drawLine(fromX, fromY, toX, toY);
        g2.drawRoundRect(fromTable.getX() - 1, fromTable.getY() - 1, fromTable.getTableImageWidth() + 1, 
                fromTable.getTableImageHeight() + 1, 4, 4);
        g2.drawRoundRect(toTable.getX() - 1, toTable.getY() - 1, toTable.getTableImageWidth() + 1, 
                toTable.getTableImageHeight() + 1, 4, 4);
                
        g2.setStroke(basicStroke);
    }
    
    /**
     * For each physical table with a non-empty reservation time, centres the reserved icon over
     * the table so part of it rises above the top edge, then writes the time centred just under
     * the icon.
     */
    private void paintReservations(LogicalTable logTable, Graphics2D g) {
        for (PhysicalTable table : logTable.getPhysicalTables()) {

            ReservationHeader reservationHeader = reservations.get(table);

            if (reservationHeader != null && !StringUtils.isEmpty(reservationHeader.getTime())) {

                int tableWidth = table.getTableImageWidth();

                g.setFont(RESERVATION_FONT);

                // Get and draw the icon for reserved
                Image image = IconLoader.get("/zennerex/images/reserved.png").getImage();
                // Offset that centres the icon: a 60px table and a 20px icon give 20.
                int halfwit = (tableWidth - image.getWidth(null)) / 2;
                int xLoc = table.getX() + halfwit;
                // The icon's top is half its height plus 2 above the table top; for example, a
                // 16px icon at table y 200 starts at 190.
                int yLoc = table.getY() - (image.getHeight(null) / 2) - 2;
                g.drawImage(image, xLoc, yLoc, null);

                // Draw the time label on the bottom of the icon.
                // Make sure we consider the ascent of the font.
                FontMetrics metrics = g.getFontMetrics();
                // Adding the ascent below the icon's bottom, less 1px, places the tops of the
                // glyphs at the icon's lower edge.
                yLoc = yLoc + image.getHeight(null) + (metrics.getAscent()) - 1;
                xLoc = table.getX()
                        + (tableWidth - metrics.charsWidth(reservationHeader.getTime().toCharArray(), 0,
                                reservationHeader.getTime().length())) / 2;
                g.drawString(reservationHeader.getTime(), xLoc, yLoc);

                // Reset to the default font.
                g.setFont(PRIMARY_TABLE_FONT);
            }
        }
    }

    /**
     * Draws the table image, then a translucent tint in the logical table's colour unless the
     * state is locked or there is no colour. For tables that can be ordered to, the name is then
     * drawn centred on the table.
     */
    private void paintPhysicalTable(PhysicalTable table, boolean isPrimary, Color color, Graphics2D g) {
        int tableWidth = table.getTableImageWidth();
        int tableHeight = table.getTableImageHeight();

        g.drawImage(getTableImage(table), table.getX(), table.getY(), null);

        Composite prevComp = g.getComposite();
        if (!isInterfaceLocked() && (color != null)) {
            // Tint the whole table with its colour
            g.setComposite(colourComp);
            g.setColor(color);
            g.fillRect(table.getX(), table.getY(), tableWidth, tableHeight);
            // Restoring the previous composite keeps the tint transparency from applying to later
            // drawing.
            g.setComposite(prevComp);
        }

        // Only draw the name if we can order to the table.
        if (table.isCanOrderTo()) {

            String tableName = table.getName();

            FontMetrics nameMetrics = g.getFontMetrics(isPrimary ? PRIMARY_TABLE_FONT : CHILD_TABLE_FONT);
            int strWidth = nameMetrics.stringWidth(tableName);
            int strHeight = nameMetrics.getAscent();
            // Centring example: a 60x40 table at 100,200 with a 30px-wide name of ascent 10 gives
            // x 115 and baseline 225.
            int strX = table.getX() + (tableWidth / 2) - (strWidth / 2);
            int strY = table.getY() + (tableHeight / 2) + strHeight / 2;

            if (isPrimary) {
                // Draw a white backdrop to the text
                g.setComposite(halfComposite);
                g.setColor(TEXT_BACKGROUND_COLOR);
                // The backdrop pads the box formed by the string width and the ascent above the
                // baseline by 5px on each side.
                g.fillRect(strX - 5, strY - strHeight - 5, strWidth + 10, strHeight + 10);
                g.setComposite(prevComp);

                // Change the font
                g.setFont(PRIMARY_TABLE_FONT);
                g.setColor(PRIMARY_TABLE_FONT_COLOR);
            } else {
                g.setFont(CHILD_TABLE_FONT);
                g.setColor(CHILD_TABLE_FONT_COLOR);
            }

            // Grey out the name while the interface is locked
            if (isInterfaceLocked()) {
                g.setColor(Color.gray);
            }

            g.drawString(tableName, strX, strY);
        }

    }

    /**
     * Limits drawing to the smaller of the panel size and the background size minus one. A line is
     * drawn every SNAP_GRID_SIZE pixels starting at 24, then a border around that area. Example:
     * lineWidth 100 gives vertical lines at 24, 48, 72 and 96.
     */
    private void paintGrid(Graphics2D g) {
        g.setColor(Color.LIGHT_GRAY);

        int lineWidth = Math.min(getWidth(), getBackgroundWidth() - 1);
        int lineHeight = Math.min(getHeight(), getBackgroundHeight() - 1);

        int numLinesX = lineWidth / SNAP_GRID_SIZE;
        int numLinesY = lineHeight / SNAP_GRID_SIZE;
        for (int y = 1; y <= numLinesY; y++) {
            g.drawLine(0, y * SNAP_GRID_SIZE, lineWidth, y * SNAP_GRID_SIZE);
        }
        for (int x = 1; x <= numLinesX; x++) {
            g.drawLine(x * SNAP_GRID_SIZE, 0, x * SNAP_GRID_SIZE, lineHeight);
        }

        g.drawLine(0, 0, lineWidth, 0);
        g.drawLine(lineWidth, 0, lineWidth, lineHeight);
        g.drawLine(lineWidth, lineHeight, 0, lineHeight);
        g.drawLine(0, lineHeight, 0, 0);
    }

    /**
     * Covers the panel's full current size, not just the background, and then restores the
     * previous composite.
     */
    protected void paintFadeRect(Graphics2D g) {
        Composite prevComp = g.getComposite();

        Composite newComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
        g.setComposite(newComp);
        g.setColor(Color.black);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setComposite(prevComp);
    }

    /**
     * Swing's paint entry point, which always allows the fade; the overload takes a flag to
     * suppress it.
     */
    @Override
    public void paintComponent(Graphics g) {
        paintComponent(g, true);
    }

    /**
     * Each layer draws over the previous one, so links sit under tables and badges and the fade
     * covers everything. The outer try logs any failure and still lets the fade step run.
     */
    protected void paintComponent(Graphics g, boolean allowDrawFadeRect) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;

        // Set our rendering hints
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        // Now draw the provided tablegroup.
        if (tableGroup != null) {
            try {
                // Draw the backing image
                if (getBackgroundImage() != null) {
                    Composite original = g2.getComposite();
                    // SRC_ATOP keeps the destination's alpha, so the image shows only where pixels
                    // already exist, blended at half strength.
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
                    g2.drawImage(getBackgroundImage(), 0, 0, this);
                    g2.setComposite(original);

                }

                if (displayGrid) {
                    paintGrid(g2);
                }

                // Draw the links between the physical tables of each linked logical table
                if (GTL.Linked.equals(gtl)) {
                    if (colourWheel == null) {
                        colourWheel = new ColourWheel(50, Terminal.getLocalHost().getPalette());
                    }

                    List<LogicalTable> tables = tableGroup.getTables();
                    for (int i = 0; i < tables.size(); i++) {
                        LogicalTable logicalTable = tables.get(i);
                        // A failure on one logical table is logged and skipped so the other links
                        // still paint.
                        try {
                            PhysicalTable primaryTable = logicalTable.getPrimaryPhysicalTable();
                            // Links form a chain from the primary table through each physical
                            // table in list order. When the primary table is listed first, the
                            // first step links it to itself.
                            PhysicalTable lastTable = primaryTable;
                            for (PhysicalTable table : logicalTable.getPhysicalTables()) {
                                // Logical tables with a single physical table draw no links.
                                // Colour is chosen by list index, so a logical table keeps its
                                // colour between paints while the order holds.
                                if (logicalTable.getNumberOfTables() > 1) {
                                    linkColour = colourWheel.getColour(i);
                                    paintLink(lastTable, table, g2);
                                    lastTable = table;
                                }
                            }
                        } catch (Exception ex) {
                            ZenneRex.LOG.warn("Could not paint link : " + logicalTable + " attempting to continue", ex);
                        }
                    }
                }

                // Each logical table and then its reservation badges are painted; a failure is
                // logged and the remaining tables still paint.
                for (LogicalTable table : tableGroup.getTables()) {
                    try {
                        paintLogicalTable(table, g2);
                        paintReservations(table, g2);
                    } catch (Exception ex) {
                        ZenneRex.LOG.warn("Could not paint table : " + table + " attempting to continue", ex);
                    }
                }
            } catch (Exception ex) {
                ZenneRex.LOG.warn("Could not paint section : " + tableGroup + " attempting to continue", ex);
            }

        }

        // When the caller passes false, the fade is skipped even while locked.
        if (allowDrawFadeRect && isInterfaceLocked()) {
            paintFadeRect(g2);
        }
    }

    /**
     * Re-reads the GTL from the local terminal and drops the colour wheel so the next paint
     * rebuilds it from that terminal's palette. This method does not repaint.
     */
    public void terminalChanged() {
        gtl = Terminal.getLocalHost().getGtl();
        colourWheel = null;
    }
}

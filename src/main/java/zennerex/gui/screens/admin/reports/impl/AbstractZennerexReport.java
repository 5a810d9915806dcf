/*
 * Keeps a report as a growing list of text lines that subclasses fill by calling clear() and then
 * add() once per printed line, with column, centring and rule helpers for the fixed-width layout.
 * getStringData hands back that same list object, so the caller sees lines added later too. The
 * withDialog flag is shared state that SalesZennerexReport reads to choose between a progress
 * dialog and a direct local run.
 */
package zennerex.gui.screens.admin.reports.impl;

import java.util.ArrayList;
import java.util.List;

import zennerex.gui.screens.admin.reports.ZennerexReport;

abstract public class AbstractZennerexReport
    implements ZennerexReport
{
    protected static final int PRINT_WIDTH = 42;
    protected static final int BORDER_WIDTH = 5; // "border" at side of printer
    protected static final int LINE_WIDTH = 2;
    protected static final int TAB = 4;
    private List<String> data = new ArrayList<>();
    protected boolean withDialog = true;

    public void setWithDialog(boolean value)
    {
        withDialog = value;
    }

    @Override
    public List<String> getStringData()
    {
        return data;
    }

    protected void add(String value)
    {
        data.add(value);
    }

    protected void clear()
    {
        data.clear();
    }

    /**
     * Pads with spaces so col2 ends at width, e.g. columns("Total", "12.50", 42) gives pad = 42 -
     * (5 + 5) = 32 spaces between them. When the two strings are already at or over width, pad is
     * zero or negative, no spaces are added and they are joined directly. Both arguments are
     * turned into text with toString(), so neither may be null.
     */
    protected String columns(Object col1, Object col2, int width)
    {
        String string1 = col1.toString();
        String string2 = col2.toString();
        StringBuffer newBuffer = new StringBuffer(string1);
        int pad = width - (string1.length() + string2.length());

        for (int i = 0; i < pad; i++) {
            newBuffer.append(' ');
        }

        newBuffer.append(string2);
        return newBuffer.toString();
    }

    /**
     * Adds only left padding of (width - length) / 2 spaces, with no trailing spaces, e.g. "ABC"
     * at width 10 gets 3 spaces and a result of length 6. Text at or over width comes back
     * unchanged.
     */
    protected String centred(String toCentre, int width)
    {
        int stringLength = toCentre.length();

        if (stringLength >= width) {
            return toCentre;
        }

        StringBuilder SB = new StringBuilder();
        int counter = (width - stringLength) / 2;

        for (int i = 0; i < counter; i++) {
            SB.append(" ");
        }

        SB.append(toCentre);

        return SB.toString();
    }

    /**
     * Gives width dashes, or an empty string when width is zero or negative.
     */
    protected String line(int width)
    {
        StringBuilder SB = new StringBuilder();
        for (int i = 0; i < width; i++) {
            SB.append("-");
        }
        return SB.toString();
    }
}

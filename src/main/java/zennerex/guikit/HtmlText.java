package zennerex.guikit;

/**
 * Text put into a Swing HTML label: a customer's or booking's own words must show as written, so
 * the characters that HTML reads as markup are escaped. A null value shows as "null", as it did
 * when appended unescaped.
 */
public final class HtmlText {

    private HtmlText() {
    }

    public static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

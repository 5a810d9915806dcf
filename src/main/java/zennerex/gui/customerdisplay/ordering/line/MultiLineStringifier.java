/*
 * Turns a list into one string: the prefix followed by each element's text from the wrapped
 * stringifier, separated by ", ". A null prefix is treated as empty.
 */
package zennerex.gui.customerdisplay.ordering.line;

import au.com.ordermate.util.Stringifier;

import java.util.List;

public class MultiLineStringifier<T> implements Stringifier<List<T>> {


    private Stringifier<T> baseStringy;

    private String prefix;
    

    public MultiLineStringifier(String yourPrefix, Stringifier<T> wrappedStringy) {
        prefix = yourPrefix;
        if(prefix == null) prefix = "";
        baseStringy = wrappedStringy;
    }

    public String stringify(List<T> object) {
        StringBuilder SB = new StringBuilder(prefix);
        for(T nextT: object) {
            SB.append(baseStringy.stringify(nextT));
            SB.append(", ");
        }
        // Strips the trailing ", " left by the loop, so with prefix "+ " and items A and B, "+ A,
        // B, " becomes "+ A, B". An empty list yields just the prefix.
        if(!object.isEmpty()) {
            SB.replace(SB.length() - 2, SB.length(), "");
        }
        return  SB.toString();
    }


}

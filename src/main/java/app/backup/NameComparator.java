/*
 * Sorts pairs by their String second value, largest first, with null names placed last.
 */
package app.backup;

import app.result.Pair;

import java.util.Comparator;

/* Orders pairs by their second value in descending order, with nulls last. */
public final class NameComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Operands are swapped (b's name against a's) so that compareTo yields descending order:
        // "pear" sorts before "apple".
        String name = (String)((Pair)b).second;
        String otherName = (String)((Pair)a).second;
        if (name == otherName) {
            return 0;
        } else if (name == null) {
            return -1;
        } else {
            return otherName == null ? 1 : name.compareTo(otherName);
        }
    }
}

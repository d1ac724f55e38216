/*
 * Position made of a line, a column and two non-null strings, ordered by line and then by column.
 */
package ordering;

import checks.NullChecks;

public final class Span implements Comparable {

    public final int line;

    public final int column;

    public final String from;

    public final String to;

    public Span(int line, int column, String from, String to) {
        NullChecks.checkParameter("from", from);
        NullChecks.checkParameter("to", to);
        this.line = line;
        this.column = column;
        this.from = from;
        this.to = to;
    }

    @Override
    public final int compareTo(Object o) {
        Span other = (Span) o;
        NullChecks.checkParameter("other", other);
        int i = this.line - other.line;
        return i == 0 ? this.column - other.column : i;
    }
}

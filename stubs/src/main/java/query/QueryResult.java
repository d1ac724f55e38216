// Stand-in for Play Billing's QueryProductDetailsResult.
package query;

import java.util.List;

public final class QueryResult {
    public final List results;

    public QueryResult(List results) {
        this.results = results;
    }
}

package app.offline;

import java.util.regex.Pattern;

/** Local hash-route validation. */
public abstract class RouteSanitizer {
    /** A lowercase hash route name with an optional query string. */
    public static final Pattern routePattern = Pattern.compile("^#[a-z][a-z0-9-]*(\\?[-a-zA-Z0-9_=&%.]+)?$");

    /** Anything malformed navigates to the dashboard instead of the given string. */
    public static String sanitizeRoute(String candidate) {
        // A missing '#' is added, so "settings" becomes "#settings". Null or blank input becomes
        // "#", which fails the pattern and yields "#dashboard".
        final String route = candidate == null ? "" : candidate.trim();
        final String normalized = route.startsWith("#") ? route : "#" + route;
        return routePattern.matcher(normalized).matches() ? normalized : "#dashboard";
    }
}

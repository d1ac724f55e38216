// Stand-in for AndroidX core's InputContentInfoCompat API 25 impl (R8-renamed; only the members this app's copied code uses).
package i0;

import android.content.ClipDescription;
import android.net.Uri;

public class f {
    public Uri contentUri;
    public ClipDescription description;
    public Uri linkUri;

    public f(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}

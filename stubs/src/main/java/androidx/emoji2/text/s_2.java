// Stand-in for an R8-merged class (Play Billing params builder, AndroidX browser CustomTabsClient, AndroidX emoji2 EditText helper; only the members this app's copied code uses).
package androidx.emoji2.text;

import android.content.ComponentName;
import android.widget.EditText;

public class s_2 {
    // Billing params builder role: the product details object and the offer token.
    public Object d;
    public String e;

    private int kind;
    private EditText editText;
    private customtabs.TabsService service;
    private ComponentName componentName;

    public s_2(int kind) {
        this.kind = kind;
    }

    public s_2(EditText editText) {
        this.editText = editText;
    }

    public s_2(int kind, customtabs.TabsService service, ComponentName componentName) {
        this.kind = kind;
        this.service = service;
        this.componentName = componentName;
    }
}

// Stand-in for AndroidX annotation's @Nullable (only the members this app's copied code uses).
package androidx.annotation;

public @interface Nullable {
}

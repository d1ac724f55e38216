// Stand-in for AndroidX annotation's @NonNull (only the members this app's copied code uses).
package androidx.annotation;

public @interface NonNull {
}

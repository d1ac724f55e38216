// Stand-in for AndroidX emoji2's EmojiProcessor callback interface (R8-renamed; only the members this app's copied code uses).
package androidx.emoji2.text;

public interface t_2 {
    boolean h(CharSequence text, int start, int end, b0_2 rasterizer);

    Object c();
}

// Stand-in for AndroidX emoji2's TypefaceEmojiRasterizer (R8-renamed; only the members this app's copied code uses).
package androidx.emoji2.text;

public class b0_2 {
    public int c;
}

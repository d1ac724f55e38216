/*
 * Builds a space-separated list of "name/version" entries once, at construction. On each describe
 * call it appends the entries currently in a shared TypedHolder set. The holder's value must be a
 * HashSet of LibraryVersion, which is what TypedHolder(int) stores for every type other than 15,
 * 22 or 23.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {

  public final String versions;
  public final TypedHolder holder;

  public LibraryVersionSet(Set<LibraryVersion> libraryVersions, TypedHolder holder) {
    this.versions = joinVersions(libraryVersions);
    this.holder = holder;
  }

  /**
   * Joins entries in the set's iteration order and adds a space only between entries. For example,
   * {a/1, b/2} gives "a/1 b/2", and an empty set yields no text.
   */
  public static String joinVersions(Set<LibraryVersion> libraryVersions) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<LibraryVersion> iterator = libraryVersions.iterator();
        iterator.hasNext(); ) {
      LibraryVersion libraryVersion = iterator.next();
      builder.append(libraryVersion.libraryName).append('/').append(libraryVersion.version);
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  public String describe() {
    String userAgent = versions;
    // The holder's set may be changed by other threads, so it is copied under its own lock.
    Set<LibraryVersion> suffixes;
    synchronized ((HashSet) holder.value) {
      suffixes = Collections.unmodifiableSet(new HashSet<>((HashSet<LibraryVersion>) holder.value));
    }
    // With no suffixes the base string comes back alone, with no trailing space. Otherwise base
    // "a/1" and a holder set {x/2} give "a/1 x/2".
    if (suffixes.isEmpty()) {
      return userAgent;
    }
    StringBuilder builder = new StringBuilder().append(userAgent).append(' ');
    synchronized ((HashSet) holder.value) {
      suffixes = Collections.unmodifiableSet(new HashSet<>((HashSet<LibraryVersion>) holder.value));
    }
    return builder.append(joinVersions(suffixes)).toString();
  }
}

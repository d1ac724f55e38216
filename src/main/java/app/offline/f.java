/*
 * An empty interface: it declares no members and only extends s4.a_2.
 */
package app.offline;

public interface f extends s4.a_2
{
}

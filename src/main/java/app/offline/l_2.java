package app.offline;

/**
 * A mapper of an arbitrary value.
 */
public interface l_2 extends s4.a_2
{
	/**
	 * Input and result are both plain Object, so any cast is left to callers.
	 */
	Object h( Object x );
}

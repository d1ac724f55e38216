package app.offline;

/**
 * A mapper of an arbitrary value.
 */
public interface ValueMapper extends s4.a_2
{
	/**
	 * Input and result are both plain Object, so any cast is left to callers.
	 */
	Object invoke( Object x );
}

package app.offline;

/**
 * A mapper of two arbitrary values.
 */
public interface PairMapper	extends s4.a_2
{
	/**
	 * Both inputs and the result are plain Object; casting is left to callers.
	 */
	Object invoke( Object x , Object y );
}

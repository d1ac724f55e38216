package app.offline;

/**
 * A mapper of three arbitrary values.
 */
public interface TripleMapper extends s4.a_2
{
	/**
	 * All three inputs and the result are plain Object; nothing here checks types.
	 */
	Object invoke( Object x , Object y , Object z );
}

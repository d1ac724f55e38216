package app.offline;

/**
 * A mapper of three arbitrary values.
 */
public interface q_2 extends s4.a_2
{
	/**
	 * All three inputs and the result are plain Object; nothing here checks types.
	 */
	Object d( Object x , Object y , Object z );
}

package app.offline;

/**
 * A supplier of an arbitrary value.
 */
public interface ValueSupplier extends s4.a_2
{
	/**
	 * Takes no input; the result is a plain Object the caller must interpret.
	 */
	Object invoke();
}

package errors;

/** A bounded store is full. */
public final class LimitExceededException extends IllegalStateException {
    public LimitExceededException(String message) {
        super(message);
    }
}

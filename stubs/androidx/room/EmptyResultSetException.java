// Stand-in for room-rxjava2's EmptyResultSetException (androidx.room), which is not served here.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception for engine misuse such as duplicate or missing asset keys.
 */
package enginebase.objectentity;

public class MonteException extends RuntimeException {
    public MonteException (String msg) {
        super(msg);
    }
}

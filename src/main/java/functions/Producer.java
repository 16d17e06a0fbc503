/*
 * A generic interface that declares no methods, so implementing it requires nothing.
 */
package functions;

public interface Producer<V> {
}

/*
 * A generic interface that declares no methods, so implementing it requires nothing.
 */
package ui.base;

public interface ValueSource<V> {
}

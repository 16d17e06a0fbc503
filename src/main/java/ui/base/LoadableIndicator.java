/*
 * Joins ValueSource and Producer for one value type, adding no members.
 */
package ui.base;

import functions.Producer;

public interface LoadableIndicator<V> extends ValueSource<V>, Producer<V> {
}

/*
 * Declares a two-argument function from D and E to V that is also a Kotlin property, with begin()
 * returning its Step accessor.
 */
package app.visibility;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;

public interface PairResolver<D, E, V> extends KProperty<V>, Function2<D, E, V> {
    interface Step<D, E, V> extends KProperty.Accessor, Function2<D, E, V> {
    }

    Step<D, E, V> begin();

    V combine(D first, E second);
}

package app.visibility;

import functions.BinaryFunction;

public interface PairResolver<D, E, V> extends Resolver<V>, BinaryFunction<D, E, V> {
    interface Step<D, E, V> extends Accessor, BinaryFunction<D, E, V> {
    }

    Step<D, E, V> begin();

    V combine(D first, E second);
}

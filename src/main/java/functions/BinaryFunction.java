package functions;

public interface BinaryFunction<D, E, V> {
}

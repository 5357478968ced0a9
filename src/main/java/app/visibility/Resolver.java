package app.visibility;

public interface Resolver<V> {
}

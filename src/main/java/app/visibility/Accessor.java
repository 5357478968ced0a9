package app.visibility;

public interface Accessor {
}

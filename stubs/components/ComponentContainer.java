package components;

/** Stand-in: gives the value registered for a type. */
public interface ComponentContainer {
    Object get(Class<?> type);
}

package components;

/** Stand-in: makes a component's value from a container. */
public interface ComponentFactory {
    Object create(ComponentContainer container);
}

package components;

/** Stand-in: a container that gives a component only the dependencies it declared. */
public final class RestrictedContainer implements ComponentContainer {
    public final Component<?> component;
    public final ComponentContainer delegate;

    public RestrictedContainer(Component<?> component, ComponentContainer delegate) {
        this.component = component;
        this.delegate = delegate;
    }

    @Override
    public Object get(Class<?> type) {
        for (Dependency dependency : component.dependencies) {
            if (dependency.anInterface == type) {
                return delegate.get(type);
            }
        }
        throw new IllegalArgumentException("Attempting to request an undeclared dependency " + type + ".");
    }
}

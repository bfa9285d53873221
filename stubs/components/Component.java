package components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the small component container that library.version is written against: a
 * component provides a value of one type, made by its factory from the dependencies it declares.
 */
public final class Component<T> {
    public final Class<T> type;
    /** 0: the value itself; 1: the value joins the set of values of its type. */
    public final int kind;
    public final ComponentFactory factory;
    public final Set<Dependency> dependencies;

    Component(Class<T> type, int kind, ComponentFactory factory, Set<Dependency> dependencies) {
        this.type = type;
        this.kind = kind;
        this.factory = factory;
        this.dependencies = Collections.unmodifiableSet(dependencies);
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    /** Makes the value; the factory sees only the dependencies this component declared. */
    @SuppressWarnings("unchecked")
    public T create(ComponentContainer container) {
        return (T) factory.create(new RestrictedContainer(this, container));
    }

    public static final class Builder<T> {
        public final Class<T> type;
        public int kind;
        public ComponentFactory factory;
        public final Set<Dependency> dependencies = new HashSet<>();

        Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Component<T> build() {
            return new Component<>(type, kind, factory, new HashSet<>(dependencies));
        }
    }
}

package components;

/** Stand-in: a type that a component needs from its container. */
public final class Dependency {
    public final Class<?> anInterface;
    /** 0: optional, 1: required, 2: a set. */
    public final int type;
    /** 0: given directly, 1: through a provider, 2: deferred. */
    public final int injection;

    public Dependency(Class<?> anInterface, int type, int injection) {
        this.anInterface = anInterface;
        this.type = type;
        this.injection = injection;
    }
}

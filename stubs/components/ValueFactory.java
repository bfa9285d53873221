package components;

/** Stand-in: a factory that gives one value it already holds, whatever the container. */
public final class ValueFactory implements ComponentFactory {
    public final Object value;
    /** The caller's tag for this factory; it does not change what is given. */
    public final int tag;

    public ValueFactory(Object value, int tag) {
        this.value = value;
        this.tag = tag;
    }

    @Override
    public Object create(ComponentContainer container) {
        return value;
    }
}

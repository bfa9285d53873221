package library.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import components.Component;
import components.ComponentContainer;

import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import util.random.RandomSource;
import util.random.ThreadLocalRandomProvider;

/** Library versions from components, their description, and the default random source. */
public class LibraryVersionTest {
    private static final ComponentContainer NOTHING = type -> null;

    @Test
    public void componentsGiveLibraryVersions() {
        assertEquals(new LibraryVersion("a", "1"), LibraryVersionComponents.createComponent("a", "1").create(NOTHING));

        final Context context = new ContextWrapper(null);
        final Component<?> extracted = LibraryVersionComponents.createComponentWithExtractor("b",
                given -> given == context ? "2" : null);
        assertEquals(new LibraryVersion("b", "2"), extracted.create(type -> type == Context.class ? context : null));
        // The version is extracted when the value is made: none there fails then.
        assertThrows(NullPointerException.class, () -> extracted.create(NOTHING));
    }

    @Test
    public void setDescribesItsVersionsThenTheRegistry() {
        final Set<VersionedLibrary> versions = new LinkedHashSet<>();
        versions.add(new LibraryVersion("a", "1"));
        versions.add(new LibraryVersion("b", "2"));
        final LibraryVersionRegistry registry = new LibraryVersionRegistry();
        final LibraryVersionSet set = new LibraryVersionSet(versions, registry);
        assertEquals("a/1 b/2", set.describe());
        registry.getVersions().add(new LibraryVersion("c", "3"));
        assertEquals("a/1 b/2 c/3", set.describe());
    }

    @Test
    public void nullNameOrVersionAndUndeclaredDependencyFail() {
        assertThrows(NullPointerException.class, () -> LibraryVersionComponents.createComponent(null, "1"));
        assertThrows(NullPointerException.class, () -> LibraryVersionComponents.createComponent("a", null));

        final Component.Builder<VersionedLibrary> builder = Component.builder(VersionedLibrary.class);
        builder.factory = new LibraryVersionFactory("a", context -> "1");
        assertThrows(IllegalArgumentException.class, () -> builder.build().create(NOTHING));
    }

    @Test
    public void defaultRandomDrawsFromTheThreadsRandom() throws Exception {
        final Random random = ((ThreadLocalRandomProvider) RandomSource.platformRandom).getRandom();
        random.setSeed(42);
        assertEquals(new Random(42).nextInt(), RandomSource.defaultInstance.nextInt());

        final AtomicReference<Random> other = new AtomicReference<>();
        final Thread thread = new Thread(() -> other.set(((ThreadLocalRandomProvider) RandomSource.platformRandom).getRandom()));
        thread.start();
        thread.join();
        assertNotSame(random, other.get());
    }
}

/*
 * Plain JUnit tests that build Firebase component runtimes by hand to check how the
 * library-version components yield VersionedLibrary entries, how LibraryVersionSet describes its
 * own versions followed by the live registry, which inputs fail, and that the default random
 * source draws from the current thread's Random.
 */
package library.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.DependencyException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import util.random.RandomSource;
import util.random.ThreadLocalRandomProvider;

/** Library versions from components, their description, and the default random source. */
public class LibraryVersionTest {
    @Test
    public void componentsGiveLibraryVersions() {
        // The wrapper serves only as an identity: the extractor below compares contexts by
        // reference.
        final Context context = new ContextWrapper(null);
        // The extractor answers "2" for this very context and null for any other.
        final Component<?> extracted = LibraryVersionComponents.createComponentWithExtractor("b",
                given -> given == context ? "2" : null);
        assertEquals(new HashSet<>(Arrays.asList(new LibraryVersion("a", "1"), new LibraryVersion("b", "2"))),
                runtime(Component.of(context, Context.class), LibraryVersionComponents.createComponent("a", "1"), extracted)
                        .setOf(VersionedLibrary.class));
        // The version is extracted when the value is made: none there fails then.
        final ComponentRuntime other = runtime(Component.of(new ContextWrapper(null), Context.class), extracted);
        assertThrows(NullPointerException.class, () -> other.setOf(VersionedLibrary.class));
    }

    @Test
    public void setDescribesItsVersionsThenTheRegistry() {
        final Set<VersionedLibrary> versions = new LinkedHashSet<>();
        versions.add(new LibraryVersion("a", "1"));
        versions.add(new LibraryVersion("b", "2"));
        final LibraryVersionRegistry registry = new LibraryVersionRegistry();
        final LibraryVersionSet set = new LibraryVersionSet(versions, registry);
        // Each entry reads as name/version, joined by spaces, in the set's insertion order.
        assertEquals("a/1 b/2", set.describe());
        // Added after the set was built, yet it shows up, so describe reads the registry each
        // time.
        registry.getVersions().add(new LibraryVersion("c", "3"));
        assertEquals("a/1 b/2 c/3", set.describe());
    }

    @Test
    public void nullNameOrVersionAndUndeclaredDependencyFail() {
        assertThrows(NullPointerException.class, () -> LibraryVersionComponents.createComponent(null, "1"));
        assertThrows(NullPointerException.class, () -> LibraryVersionComponents.createComponent("a", null));

        // The factory needs a Context, but the component declares no dependency on it.
        final Component<VersionedLibrary> undeclared = Component.intoSetBuilder(VersionedLibrary.class)
                .factory(new LibraryVersionFactory("a", context -> "1")).build();
        final ComponentRuntime runtime = runtime(Component.of(new ContextWrapper(null), Context.class), undeclared);
        // Asking for the set runs the factory, whose undeclared lookup fails with
        // DependencyException.
        assertThrows(DependencyException.class, () -> runtime.setOf(VersionedLibrary.class));
    }

    private static ComponentRuntime runtime(Component<?>... components) {
        // Runnable::run as executor runs the runtime's work on the calling thread, so results are
        // ready when setOf returns.
        final ComponentRuntime.Builder builder = ComponentRuntime.builder(Runnable::run);
        for (Component<?> component : components) {
            builder.addComponent(component);
        }
        return builder.build();
    }

    @Test
    public void defaultRandomDrawsFromTheThreadsRandom() throws Exception {
        // The cast holds because platformRandom is a ThreadLocalRandomProvider; getRandom gives
        // this thread's instance.
        final Random random = ((ThreadLocalRandomProvider) RandomSource.platformRandom).getRandom();
        random.setSeed(42);
        // After seeding with 42 the next int equals a fresh Random(42)'s, proving defaultInstance
        // draws from this thread's Random.
        assertEquals(new Random(42).nextInt(), RandomSource.defaultInstance.nextInt());

        final AtomicReference<Random> other = new AtomicReference<>();
        final Thread thread = new Thread(() -> other.set(((ThreadLocalRandomProvider) RandomSource.platformRandom).getRandom()));
        thread.start();
        thread.join();
        // A second thread gets its own Random, not the one seeded here.
        assertNotSame(random, other.get());
    }
}

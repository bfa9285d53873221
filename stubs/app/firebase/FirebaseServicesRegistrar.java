package app.firebase;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import crash.CrashReporter;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the registrars of Firebase Crashlytics and Remote Config: gives the app's Firebase
 * a CrashReporter and a ConfigComponent (declared in the manifest under ComponentDiscoveryService).
 */
public final class FirebaseServicesRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(
                Component.builder(CrashReporter.class).factory(container -> new CrashReporter()).build(),
                Component.builder(ConfigComponent.class).factory(container -> new ConfigComponent()).build());
    }
}

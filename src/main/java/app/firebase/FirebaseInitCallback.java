package app.firebase;

import com.google.firebase.FirebaseApp;

import config.ConfigSettings;

import startup.Initialization;

public final class FirebaseInitCallback implements Initialization.Callback {

    /**
     * Runs as an Initialization.Callback and looks up ConfigComponent from the app returned by
     * FirebaseApp.getInstance().
     */
    @Override
    public void onInitialized() {
        final ConfigSettings developerMode = ConfigComponent.settings;
        final FirebaseApp app = FirebaseApp.getInstance();
        final ConfigComponent instance = app.get(ConfigComponent.class);
    }
}

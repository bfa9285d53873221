package base;

import android.app.Application;

import app.firebase.FirebaseInitCallback;

import com.google.firebase.FirebaseApp;

import startup.Initialization;

/**
 * Starts Firebase (its components come from the registrars the manifest declares), then runs the
 * Initialization callbacks.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        Initialization.run(new FirebaseInitCallback());
    }
}

/*
 * Registers Kotlin function listeners that each receive CameraEvent values.
 */
package app.camera;

import kotlin.jvm.functions.Function1;

import event.CameraEvent;

import kotlin.Unit;

public interface CameraEventSource {
    void addListener(Function1<? super CameraEvent, Unit> listener);
}

package app.camera;

import callback.UnaryFunction;

import event.CameraEvent;

import result.VoidResult;

public interface CameraEventSource {
    /**
     * The wildcard lets a listener typed on any supertype of CameraEvent be added.
     */
    void addListener(UnaryFunction<? super CameraEvent, VoidResult> listener);
}

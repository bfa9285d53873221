package event;

/**
 * Stand-in for the camera library's camera event: the type a CameraEventSource's listeners
 * receive. The stand-in session sends no events.
 */
public class CameraEvent {
}

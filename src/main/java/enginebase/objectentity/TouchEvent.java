package enginebase.objectentity;

/**
 * One touch as the screen hands it on: device pixels, scene, camera-unit (origin) and HUD
 * coordinates.
 */
public class TouchEvent {
    public enum EventType {
        DOWN, UP, DRAG
    }

    public EventType eventType;
    public int pointer;
    public int deviceX, deviceY;
    public float sceneX, sceneY;
    public float originX, originY;
    public float hudX, hudY;

    /**
     * Copies the coordinates only; the type and pointer stay.
     */
    public void copyAxisFrom(TouchEvent other) {
        deviceX = other.deviceX;
        deviceY = other.deviceY;
        sceneX = other.sceneX;
        sceneY = other.sceneY;
        originX = other.originX;
        originY = other.originY;
        hudX = other.hudX;
        hudY = other.hudY;
    }
}

/*
 * A plain x, y pair of floats; both fields can be changed freely.
 */
package enginebase.objectentity;

public class PositionModel {
    public float x, y;

    public PositionModel(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

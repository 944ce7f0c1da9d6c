/*
 * Gives an entity button behaviour through its own click listener. The tile shown follows press,
 * cancel and the enabled flag, and the action given to setOnClickAction runs on a click. While the
 * button is disabled, presses, cancels and clicks do nothing, and the disabled tile stays.
 */
package enginebase.objectentity.controls;

import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextureCommon;

/**
 * A button drawn from three tiles of one texture: normal, pressed and disabled. A press shows the
 * pressed tile, a release that stays a click shows the normal tile again and runs the action.
 */
public class ButtonAnd extends ObjectEntity {
    int tileNormal, tilePressed, tileDisabled;
    boolean enable = true;
    Runnable onClickAction;

    public ButtonAnd(float width, float height, int tileNormal, int tilePressed, TextureCommon texture) {
        // With no disabled tile given, the normal tile serves instead, so disabling does not
        // change the look.
        this(width, height, tileNormal, tilePressed, tileNormal, texture);
    }

    public ButtonAnd(float width, float height, int tileNormal, int tilePressed, int tileDisabled, TextureCommon texture) {
        super(width, height, texture);
        setTileIndex(tileNormal, tilePressed, tileDisabled);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick() {
                if (!enable) return;
                // The normal tile is set before the action runs, so an action that calls
                // setEnable(false) leaves the disabled tile showing.
                setTileIndex(ButtonAnd.this.tileNormal);
                if (onClickAction != null) onClickAction.run();
            }

            @Override
            public void onClickDown() {
                if (enable) setTileIndex(ButtonAnd.this.tilePressed);
            }

            @Override
            public void onClickCancel() {
                if (enable) setTileIndex(ButtonAnd.this.tileNormal);
            }
        });
    }

    public void setOnClickAction(Runnable action) {
        onClickAction = action;
    }

    public void setTileIndex(int tileNormal, int tilePressed, int tileDisabled) {
        this.tileNormal = tileNormal;
        this.tilePressed = tilePressed;
        this.tileDisabled = tileDisabled;
        // Changing the tiles while disabled shows the new disabled tile at once.
        setTileIndex(enable ? tileNormal : tileDisabled);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        setTileIndex(enable ? tileNormal : tileDisabled);
    }

    public boolean isEnable() {
        return enable;
    }
}

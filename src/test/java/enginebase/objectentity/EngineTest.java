/*
 * Checks engine rules inside the running headless game, using its icon texture and menu font. The
 * rules cover single parenthood of entities, ping-pong animation order, text and centre handling,
 * texture sharing between slicings, and how a frame treats stage actors and dialogs. Each engine
 * call runs on the GL thread through onGl.
 */
package enginebase.objectentity;

import static com.garvonor.kingdomdefense.HeadlessGame.onGl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garvonor.kingdomdefense.HeadlessGame;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.desktop.DesktopData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The engine's rules, on the textures and fonts of the running game. */
public class EngineTest {
    static TextureCommon icons;

    @BeforeClass
    public static void startGame() throws Exception {
        HeadlessGame.start(new DesktopData());
        icons = BaseGame.assetLoader().getTextureCommon("TEXTURE_ICONS");
    }

    @Test
    public void anEntityHasOneParentAtATimeAndIsFreeOnceDetached() throws Exception {
        onGl(() -> {
            ObjectEntity first = new ObjectEntity(10, 10, icons);
            ObjectEntity second = new ObjectEntity(10, 10, icons);
            ObjectEntity child = new ObjectEntity(10, 10, icons);
            first.attachChild(child);
            // A second parent is refused with MonteException while the first still holds the
            // child. After detachChild and one update of the old parent, attaching elsewhere
            // succeeds.
            try {
                second.attachChild(child);
                fail("attached to two parents");
            } catch (MonteException expected) {
            }
            first.detachChild(child);
            first.update(0);
            second.attachChild(child);
            return null;
        });
    }

    @Test
    public void aPingPongAnimationTurnsBackAndReportsEachTurn() throws Exception {
        List<String> seen = onGl(() -> {
            List<String> shown = new ArrayList<>();
            ObjectEntity entity = new ObjectEntity(10, 10, icons);
            entity.startAnimation(0, 3, 0.1f, ObjectEntity.AnimationType.PING_PONG, 1, new ObjectEntity.AnimationListener() {
                @Override public void onAnimationEnd(boolean isEndAll) { shown.add("end " + isEndAll); }
                @Override public void onFrameChange(int tileIndex, int frameIndex) { }
            });
            for (int i = 0; i < 8; i++) {
                shown.add("" + entity.tileIndex);
                // Each step is a hair over 0.1 s, so every update crosses one frame despite float
                // rounding.
                entity.update(0.1001f);
            }
            return shown;
        });
        // The animation runs forward to 3, reports a turn with false, goes back to 0 and reports
        // the end with true. The next tile shown is 1.
        assertEquals(List.of("0", "1", "2", "3", "end false", "2", "1", "0", "end true", "1"), seen);
    }

    @Test
    public void aTextCanStartFromNull() throws Exception {
        String content = onGl(() -> new TextEntity(null, BaseGame.assetLoader().getFont(MyGdxGame.FONT_MENU_LIFE)).content);
        // A null text becomes a single space.
        assertEquals(" ", content);
    }

    @Test
    public void centersComeFromTheConstructorAndStayWhenARotationCenterIsSet() throws Exception {
        onGl(() -> {
            PositionModel given = new ObjectEntity(10, 10, 3, 4, icons).getObjectCenter();
            assertEquals(3, given.x, 0);
            assertEquals(4, given.y, 0);
            TextEntity text = new TextEntity("text", BaseGame.assetLoader().getFont(MyGdxGame.FONT_MENU_LIFE));
            text.setObjectCenterByRate(0.5f, 0.5f);
            PositionModel center = text.getObjectCenter();
            text.setRotationCenterByRate(0, 0);
            // setRotationCenterByRate keeps the same centre object instead of replacing it.
            assertSame(center, text.getObjectCenter());
            return null;
        });
    }

    @Test
    public void disposingOneSlicingOfAnImageLeavesTheOthersTexture() throws Exception {
        onGl(() -> {
            // A 2x2 slicing of the same image file is loaded under its own key and then disposed.
            // The icons texture's GL handle must stay non-zero, since libgdx sets a deleted
            // texture's handle to 0.
            TextureCommon other = new TextureCommon(icons.assetsPath, 2, 2);
            BaseGame.assetLoader().loadTexture("TEXTURE_ICONS_2X2", other);
            BaseGame.assetLoader().assetManager().finishLoading();
            other.finishLoadAssets();
            other.dispose();
            assertNotEquals(0, icons.getTexture().getTextureObjectHandle());
            return null;
        });
    }

    @Test
    public void aFrameActsTheStageOnceAndDetachAllDialogClosesEveryDialog() throws Exception {
        onGl(() -> {
            BaseGameScreen screen = (BaseGameScreen) HeadlessGame.game.getScreen();
            int[] acts = {0};
            screen.addStageActor(new Actor() {
                @Override public void act(float delta) { acts[0]++; }
            });
            screen.attachDialog(new ObjectEntity(10, 10, icons));
            screen.render(0.01f);
            screen.detachAllDialog();
            screen.render(0.01f);
            // Two renders gave two acts, so each frame acts the stage once even with a dialog
            // attached. detachAllDialog emptied listDialog.
            assertEquals(2, acts[0]);
            assertTrue(HeadlessGame.<List<?>>field(screen, "listDialog").isEmpty());
            return null;
        });
    }
}

package com.garvonor.kingdomdefense.screens;

import static com.garvonor.kingdomdefense.HeadlessGame.field;
import static com.garvonor.kingdomdefense.HeadlessGame.onGl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvonor.kingdomdefense.HeadlessGame;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.desktop.DesktopData;
import com.garvonor.kingdomdefense.model.MapModel;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.utility.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

import enginebase.objectentity.controls.ButtonAnd;

public class StageFightTest {
    static MyGdxGame game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = HeadlessGame.start(new DesktopData());
        onGl(() -> { UserData.getInstance().guideLineShown(); return null; });
    }

    @Before
    public void backToMenu() throws Exception {
        onGl(() -> { game.setScreenMenu(); return null; });
    }

    /** Opens stage 1 from the menu and returns its stage dialog. */
    static Object openStageDialog() throws Exception {
        Menu menu = (Menu) game.getScreen();
        onGl(() -> { menu.stageItems[0].clickAction(); return null; });
        HeadlessGame.frames(3);
        return menu.dialogStage;
    }

    static Play fight() throws Exception {
        Object dialog = openStageDialog();
        onGl(() -> { ((ButtonAnd) field(dialog, "btnOK")).clickAction(); return null; });
        HeadlessGame.waitFor(() -> game.getScreen() instanceof Play);
        return (Play) game.getScreen();
    }

    /** Plays on in quarter-second steps, skipping each wait, until a result shows. */
    static void playToTheEnd(Play play) throws Exception {
        for (int step = 0; step < 4000 && game.currentState == MyGdxGame.ScreenState.PLAYING; step++) {
            onGl(() -> {
                if (play.btnNext.isEnable()) play.btnNext.clickAction();
                play.render(0.25f);
                return null;
            });
        }
        assertEquals(MyGdxGame.ScreenState.PLAY_RESULT, game.currentState);
    }

    @Test
    public void stageDialogShowsTheMapsEnemiesAndGold() throws Exception {
        Object dialog = openStageDialog();
        MapModel map = Utils.readMapModelFromFile(1);
        assertEquals("ENEMIES: " + map.generateEnemyGold(), field(field(dialog, "txtNum"), "content"));
        assertEquals(map.generateEnemyCodes().size(), ((List<?>) field(dialog, "entitiesEn")).size());
    }

    @Test
    public void wonStageSavesItsStarsAndOpensTheNext() throws Exception {
        Play play = fight();
        // spearmen on both sides of the road before the castle
        for (int cell : new int[]{6 * 24 + 11, 6 * 24 + 13, 6 * 24 + 15, 6 * 24 + 17, 8 * 24 + 12, 8 * 24 + 14, 8 * 24 + 16, 8 * 24 + 18}) {
            onGl(() -> {
                play.armiesSlots[0].clickDownAction();
                play.tileSelected = cell;
                play.armiesSlots[0].clickAction();
                return null;
            });
        }
        playToTheEnd(play);
        assertTrue(game.getScreen() instanceof ResultWin);
        Integer[] saved = new DesktopData().loadStageStar();
        assertTrue(saved[0] > 0);
        assertEquals(0, (int) saved[1]);
    }

    @Test
    public void lostStageLeavesTheStarsAsTheyWere() throws Exception {
        Integer[] before = new DesktopData().loadStageStar();
        playToTheEnd(fight());
        assertTrue(game.getScreen() instanceof ResultLost);
        Integer[] after = new DesktopData().loadStageStar();
        assertEquals(before[0], after[0]);
        assertEquals(before[1], after[1]);
    }
}

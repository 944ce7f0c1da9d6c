/*
 * Plays stage 1 in the running headless game, from the menu's stage dialog to a result screen. It
 * checks unit placement, upgrade and sale, spell casting, and what the result saves.
 * openStageDialog and fight lead from the menu into a Play screen, callSpearman and defend place
 * units, and playToTheEnd renders until the game leaves PLAYING. Toasts are logged into toasts and
 * each test starts at the menu. Gold and spell stock set through the UserData singleton carry over
 * from test to test.
 */
package com.garvonor.kingdomdefense.screens;

import static com.garvonor.kingdomdefense.HeadlessGame.field;
import static com.garvonor.kingdomdefense.HeadlessGame.onGl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvonor.kingdomdefense.HeadlessGame;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.desktop.DesktopData;
import com.garvonor.kingdomdefense.model.MapModel;
import com.garvonor.kingdomdefense.model.ResultModel;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.utility.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import enginebase.objectentity.IEntity;
import enginebase.objectentity.TouchEvent;
import enginebase.objectentity.controls.ButtonAnd;

public class StageFightTest {
    static MyGdxGame game;
    static final List<String> toasts = new java.util.ArrayList<>();

    @BeforeClass
    public static void startGame() throws Exception {
        game = HeadlessGame.start(new DesktopData() {
            @Override
            public void showToast(String message) {
                toasts.add(message);
            }
        });
        onGl(() -> { UserData.getInstance().guideLineShown(); return null; });
    }

    @Before
    public void backToMenu() throws Exception {
        onGl(() -> { game.setScreenMenu(); return null; });
    }

    /** Opens stage 1 from the menu and returns its stage dialog. */
    static Object openStageDialog() throws Exception {
        Menu menu = (Menu) game.getScreen();
        // Clicking the first stage item opens its dialog, and three frames let the dialog settle
        // before it is read.
        onGl(() -> { menu.stageItems[0].clickAction(); return null; });
        HeadlessGame.frames(3);
        return menu.dialogStage;
    }

    static Play fight() throws Exception {
        Object dialog = openStageDialog();
        onGl(() -> { ((ButtonAnd) field(dialog, "btnOK")).clickAction(); return null; });
        // The Play screen comes some frames after the OK click, so the test waits for it instead
        // of counting frames.
        HeadlessGame.waitFor(() -> game.getScreen() instanceof Play);
        return (Play) game.getScreen();
    }

    /** Plays on in quarter-second steps, skipping each wait, until a result shows. */
    static void playToTheEnd(Play play) throws Exception {
        // Runs at most 4000 steps of 0.25 s, or 1000 s of game time. The assertion below fails the
        // test if the stage is still running then.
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
        // The dialog's count line and its row of enemy figures both come from map 1, with one
        // figure per distinct enemy code.
        assertEquals("ENEMIES: " + map.generateEnemyGold(), field(field(dialog, "txtNum"), "content"));
        assertEquals(map.generateEnemyCodes().size(), ((List<?>) field(dialog, "entitiesEn")).size());
    }

    @Test
    public void wonStageSavesItsStarsAndOpensTheNext() throws Exception {
        Play play = fight();
        defend(play);
        playToTheEnd(play);
        assertTrue(game.getScreen() instanceof ResultWin);
        Integer[] saved = new DesktopData().loadStageStar();
        assertTrue(saved[0] > 0);
        // Stage 2 is stored as open with no stars, 0.
        assertEquals(0, (int) saved[1]);
    }

    /** Spearmen on both sides of the road before the castle. */
    static void defend(Play play) throws Exception {
        // A cell number is row * 24 + column. These cells lie in rows 6 and 8, at alternate
        // columns from 11 to 18.
        for (int cell : new int[]{6 * 24 + 11, 6 * 24 + 13, 6 * 24 + 15, 6 * 24 + 17, 8 * 24 + 12, 8 * 24 + 14, 8 * 24 + 16, 8 * 24 + 18}) {
            callSpearman(play, cell);
        }
    }

    @Test
    public void aReplayWonWithFewerStarsKeepsTheBestAndTakesNoGold() throws Exception {
        onGl(() -> { UserData.getInstance().getStageStar()[0] = 3; return null; });
        Play play = fight();
        defend(play);
        // lifeLost is private, so reflection sets it before the fight ends.
        Field lifeLost = Play.class.getDeclaredField("lifeLost");
        lifeLost.setAccessible(true);
        onGl(() -> { lifeLost.setInt(play, 3); return null; });   // three lives lost: one star
        playToTheEnd(play);
        // A 1-star win over a stored 3 gives starAward 0 and leaves the 3 in storage.
        ResultModel result = field(game.getScreen(), "result");
        assertEquals(1, result.starNum);
        assertEquals(0, result.starAward);
        assertEquals(3, (int) new DesktopData().loadStageStar()[0]);
    }

    static void callSpearman(Play play, int cell) throws Exception {
        onGl(() -> {
            // Press on the spearman slot, set the target cell, then release. The spell test uses
            // the same order with its drop point.
            play.armiesSlots[0].clickDownAction();
            play.tileSelected = cell;
            play.armiesSlots[0].clickAction();
            return null;
        });
    }

    @Test
    public void aUnitIsRefusedWhenGoldIsShort() throws Exception {
        onGl(() -> { UserData.getInstance().setGold(0); return null; });
        Play play = fight();
        // Twelve tries along row 10, columns 1 to 12. The last four find only 1 gold left and are
        // refused with a toast.
        for (int column = 1; column < 13; column++) {
            callSpearman(play, 10 * 24 + column); // 25 gold buys eight at 3 each
        }
        assertEquals(8, play.defArmies.size());
        assertEquals("Not enough gold", toasts.get(toasts.size() - 1));
    }

    @Test
    public void aUnitIsUpgradedAndSoldThroughItsDialogs() throws Exception {
        onGl(() -> { UserData.getInstance().setGold(0); return null; });
        Play play = fight();
        callSpearman(play, 6 * 24 + 11);
        HeadlessGame.frames(2);
        onGl(() -> {   // a tap on the unit's cell selects it
            for (TouchEvent.EventType type : new TouchEvent.EventType[]{TouchEvent.EventType.DOWN, TouchEvent.EventType.UP}) {
                TouchEvent tap = new TouchEvent();
                tap.eventType = type;
                // Cell 6 * 24 + 11 is column 11, row 6 from the top. With 100-unit tiles and a
                // 1600-high scene whose y grows upward, its centre is x 1150, y 1600 - 700 + 50 =
                // 950.
                tap.sceneX = 11 * 100 + 50;
                tap.sceneY = 1600 - 7 * 100 + 50;
                play.onSceneTouch(0, tap);
            }
            return null;
        });
        onGl(() -> { play.characterInfoBtnUpg.clickAction(); return null; });
        onGl(() -> { ((IEntity) field(field(play, "dialogConfirmUpgrade"), "btnOK")).clickAction(); return null; });
        // Stage gold starts at 25. Less 3 for the spearman and 2 for its upgrade, 20 remain.
        assertEquals(25 - 3 - 2, (int) HeadlessGame.<Integer>field(play, "goldStage"));
        onGl(() -> { play.characterInfoBtnRemove.clickAction(); return null; });
        onGl(() -> { ((IEntity) field(field(play, "dialogConfirm"), "btnOK")).clickAction(); return null; });
        HeadlessGame.frames(2);
        assertEquals(0, play.defArmies.size());
        // Selling gives some gold back, so more than 20 remains once the unit is gone.
        assertTrue(HeadlessGame.<Integer>field(play, "goldStage") > 20);
    }

    @Test
    public void spellItemsDraggedOntoTheFieldAreCastAndUsedUp() throws Exception {
        onGl(() -> {
            for (int spell : new int[]{17, 10, 15, 16}) UserData.getInstance().addSpellItemByCode(1, spell);
            return null;
        });
        Play play = fight();
        java.util.Map<Integer, IEntity> slots = field(play, "mapSpellItem");
        for (int spell : new int[]{17, 10, 15, 16}) {
            onGl(() -> {
                // Press the slot, set a drop point on the road, then release. Each cast spends the
                // only copy.
                slots.get(spell).clickDownAction();
                play.sceneXSpell = 800;   // dropped on the road
                play.sceneYSpell = 850;
                slots.get(spell).clickAction();
                return null;
            });
            assertEquals(0, UserData.getInstance().getSpellItemQuantity(spell));
        }
    }

    @Test
    public void aSpellTappedWithoutADropSpotIsKept() throws Exception {
        onGl(() -> { UserData.getInstance().addSpellItemByCode(1, 17); return null; });
        Play play = fight();
        IEntity fire = HeadlessGame.<java.util.Map<Integer, IEntity>>field(play, "mapSpellItem").get(17);
        // Press and release with no drop point set: the spell is kept and a toast explains the
        // drag.
        onGl(() -> { fire.clickDownAction(); fire.clickAction(); return null; });
        assertEquals(1, UserData.getInstance().getSpellItemQuantity(17));
        assertEquals("Drag item into the battlefield to cast spell.", toasts.get(toasts.size() - 1));
        // Takes the copy back so that later tests start without it.
        onGl(() -> { UserData.getInstance().addSpellItemByCode(-1, 17); return null; });
    }

    @Test
    public void lostStageLeavesTheStarsAsTheyWere() throws Exception {
        Integer[] before = new DesktopData().loadStageStar();
        // With no defenders the stage is lost, and stages 1 and 2 keep the stars they had.
        playToTheEnd(fight());
        assertTrue(game.getScreen() instanceof ResultLost);
        Integer[] after = new DesktopData().loadStageStar();
        assertEquals(before[0], after[0]);
        assertEquals(before[1], after[1]);
    }
}

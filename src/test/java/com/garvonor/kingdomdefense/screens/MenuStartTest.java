/*
 * Starts a headless game on a fresh DesktopData and checks the first menu: which stages are open,
 * and how the page buttons move through pages of 15 stages. It also checks that saved stars reach
 * a new data bridge.
 */
package com.garvonor.kingdomdefense.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvonor.kingdomdefense.HeadlessGame;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.desktop.DesktopData;

import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.garvonor.kingdomdefense.StoredData;
import com.garvonor.kingdomdefense.model.UserData;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuStartTest {
    static MyGdxGame game;
    static Menu menu;

    @BeforeClass
    public static void startGame() throws Exception {
        game = HeadlessGame.start(new DesktopData());
        menu = (Menu) game.getScreen();
    }

    @Test
    public void firstStartShowsStageOneOpenAndTheRestLocked() throws Exception {
        assertEquals("1", "" + menu.stageItems[0].stageNum);
        assertTrue(menu.stageItems[0].isEnable());
        assertFalse(menu.stageItems[1].isEnable());
        assertFalse(menu.stageItems[14].isEnable());
    }

    @Test
    public void pageButtonsTurnThePagesAndStopAtTheEnds() throws Exception {
        // These clicks run straight on the GL thread with no frames after them, so each page
        // change is checked as the click leaves it.
        HeadlessGame.onGl(() -> { menu.buttonNext.clickAction(); return null; });
        assertEquals(16, menu.stageItems[0].stageNum);
        assertTrue(menu.buttonPrev.isEnable());
        HeadlessGame.onGl(() -> { menu.buttonPrev.clickAction(); return null; });
        assertEquals(1, menu.stageItems[0].stageNum);
        assertFalse(menu.buttonPrev.isEnable());
    }

    @Test
    public void savedDataIsThereForTheNextStart() throws Exception {
        HeadlessGame.onGl(() -> {
            UserData.getInstance().getStageStar()[0] = 3;
            UserData.getInstance().getStageStar()[1] = 0;
            UserData.getInstance().saveStageStar();
            return null;
        });
        // A second bridge, whose preferences point at the headless game's preferences folder,
        // reads the file the running game wrote, as the next start would.
        StoredData nextStart = new DesktopData() {
            @Override
            protected com.badlogic.gdx.Preferences preferences() {
                return new HeadlessPreferences(PREFERENCES_NAME, HeadlessGame.preferencesDir.getAbsolutePath() + "/");
            }
        };
        Integer[] stars = nextStart.loadStageStar();
        // There are 105 stages stored. Stage 3 was never set and comes back as -1, while the 0
        // written for stage 2 comes back as 0.
        assertEquals(105, stars.length);
        assertEquals(3, (int) stars[0]);
        assertEquals(0, (int) stars[1]);
        assertEquals(-1, (int) stars[2]);
    }
}

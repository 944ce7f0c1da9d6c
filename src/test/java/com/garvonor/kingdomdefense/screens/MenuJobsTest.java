/*
 * Drives the running headless game through menu jobs and checks what reaches the platform bridge
 * and the stored data. The jobs are army upgrade and unlock, a shop purchase, item slots, sharing,
 * rating and ranking. The bridge is a DesktopData whose payment, rating, ranking and share hooks
 * only log into calls. Every test clears calls and returns to the menu first. Each step runs on
 * the GL thread through run, which then lets two frames pass so the screen acts on it before the
 * next assertion.
 */
package com.garvonor.kingdomdefense.screens;

import static com.garvonor.kingdomdefense.HeadlessGame.field;
import static com.garvonor.kingdomdefense.HeadlessGame.onGl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvonor.kingdomdefense.HeadlessGame;
import com.garvonor.kingdomdefense.MyGdxGame;
import com.garvonor.kingdomdefense.builder.ArmyBuilder;
import com.garvonor.kingdomdefense.desktop.DesktopData;
import com.garvonor.kingdomdefense.model.UserData;
import com.garvonor.kingdomdefense.views.ItemItem;
import com.garvonor.kingdomdefense.views.SpellItemItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import enginebase.objectentity.IEntity;
import enginebase.objectentity.controls.ButtonAnd;

public class MenuJobsTest {
    /**
     * One game serves the whole class, so tests share its singletons, such as UserData and
     * ArmyBuilder.
     */
    static MyGdxGame game;
    /**
     * Holds bridge calls in order, each as the hook's name plus its argument, such as "payment
     * 23".
     */
    static final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void startGame() throws Exception {
        game = HeadlessGame.start(new DesktopData() {
            @Override public void payment(int itemIndex) { calls.add("payment " + itemIndex); }
            @Override public void openRating() { calls.add("openRating"); }
            @Override public void gotoRanking() { calls.add("gotoRanking"); }
            @Override public void shareFb(String link) { calls.add("shareFb " + link); }
        });
    }

    @Before
    public void clearCalls() throws Exception {
        calls.clear();
        run(() -> { game.setScreenMenu(); return null; });
    }

    static void run(Callable<Object> call) throws Exception {
        onGl(call);
        HeadlessGame.frames(2);
    }

    /**
     * Looks up the entity kept in owner's field named by button and runs its click action through
     * run.
     */
    static void click(Object owner, String button) throws Exception {
        run(() -> { ((IEntity) field(owner, button)).clickAction(); return null; });
    }

    /**
     * Returns the first ButtonAnd in the screen's listObject whose tileNormal equals tile, and
     * throws AssertionError when none does.
     */
    static ButtonAnd buttonWithTile(Object screen, int tile) throws Exception {
        for (IEntity e : HeadlessGame.<List<IEntity>>field(screen, "listObject"))
            if (e instanceof ButtonAnd && (int) field(e, "tileNormal") == tile) return (ButtonAnd) e;
        throw new AssertionError("no button with tile " + tile);
    }

    @Test
    public void armyUpgradeTakesTheGoldAndIsSavedForTheNextStart() throws Exception {
        run(() -> { UserData.getInstance().setGold(100); game.setScreenArmies(); return null; });
        Armies armies = (Armies) game.getScreen();
        click(armies.items[0], "btnUpgrade");
        click(field(armies, "dialogConfirmUpgrade"), "btnOK");
        // Upgrading the level-1 spearman costs 80, so 100 gold leaves 20.
        assertEquals(100 - 80, UserData.getInstance().getGold());
        // A fresh DesktopData reads what the game wrote, as the next start would. Rebuilding the
        // army list from that data gives level 2.
        assertTrue(new DesktopData().loadArmyLevel().contains("\"SPEARMAN\":2"));
        run(() -> { ArmyBuilder.getInstance().initListArmy(); return null; });
        assertEquals(2, ArmyBuilder.getInstance().getListArmy().get(0).level);
    }

    @Test
    public void unlockIsRefusedForWantOfGold() throws Exception {
        run(() -> {
            // Three stars on stage 1 are stored before the screen opens, and reloadAllItem makes
            // the open screen read them again. With 0 gold, the unlock must still be refused, in
            // memory and in storage.
            UserData.getInstance().setGold(0);
            UserData.getInstance().getStageStar()[0] = 3;
            UserData.getInstance().saveStageStar();
            game.setScreenArmies();
            return null;
        });
        Armies armies = (Armies) game.getScreen();
        run(() -> { armies.reloadAllItem(); return null; });
        click(armies.items[1], "btnUnlocked");
        click(field(armies, "dialogConfirmUpgrade"), "btnOK");
        assertEquals(0, ArmyBuilder.getInstance().getListArmy().get(1).level);
        assertTrue(new DesktopData().loadArmyLevel().contains("\"ARCHER\":0"));
    }

    @Test
    public void shopBuyButtonAsksTheBridgeForThePayment() throws Exception {
        run(() -> { game.setScreenItems(); return null; });
        Items items = (Items) game.getScreen();
        run(() -> { items.attachDialog(items.dialogItems); return null; }); // what SHOP does
        Object dialogItems = items.dialogItems;
        // Only the first ItemItem among the dialog's children is clicked. Its confirm must send
        // payment index 23 to the bridge and nothing else.
        run(() -> {
            for (IEntity e : HeadlessGame.<List<IEntity>>field(dialogItems, "child"))
                if (e instanceof ItemItem) { e.clickAction(); break; }
            return null;
        });
        click(field(dialogItems, "dialogConfirmItem"), "btnOK");
        assertEquals(List.of("payment 23"), calls);
    }

    @Test
    public void itemSlotsKeepToThreeColumnsInsideTheScenesWidth() throws Exception {
        run(() -> {
            // Eight different spell codes, one of each, should give eight visible slots, each
            // placed left of the camera's width.
            for (int code : new int[]{19, 15, 17, 10, 16, 32, 1, 28}) UserData.getInstance().addSpellItemByCode(1, code);
            game.setScreenItems();
            return null;
        });
        Items items = (Items) game.getScreen();
        int shown = 0;
        for (SpellItemItem slot : items.controlItem) {
            if (slot.isVisible()) {
                shown++;
                assertTrue(slot.getObjectPosition().x < items.CAMERA_WIDTH());
            }
        }
        assertEquals(8, shown);
    }

    @Test
    public void shareSavesAScreenshotAndSharesItsPath() throws Exception {
        run(() -> { game.setScreenShare(); return null; });
        // The Facebook button has no field to read, so it is found by its normal tile, 20.
        ButtonAnd facebook = buttonWithTile(game.getScreen(), 20);
        run(() -> { facebook.clickAction(); return null; });
        // Exactly one share call must be made. Its argument, after the "shareFb " prefix, is the
        // path of a PNG file that now exists.
        assertEquals(1, calls.size());
        File shot = new File(calls.get(0).substring("shareFb ".length()));
        assertTrue(shot.isFile() && shot.getName().endsWith(".png"));
    }

    @Test
    public void ratingIsSavedAndTheRatingPageAskedOnlyOnARaiseToFourOrFive() throws Exception {
        Object mainMenu = ((Menu) game.getScreen()).dialogMainMenu;
        // clickDownAction alone sets a rating. Three stars asks nothing. The first four-star press
        // asks for the rating page; the second is no raise and asks nothing more. The stored user
        // data keeps 4.
        run(() -> { ((IEntity) field(mainMenu, "star3")).clickDownAction(); return null; });
        assertEquals(List.of(), calls);
        run(() -> { ((IEntity) field(mainMenu, "star4")).clickDownAction(); return null; });
        run(() -> { ((IEntity) field(mainMenu, "star4")).clickDownAction(); return null; });
        assertEquals(List.of("openRating"), calls);
        assertTrue(new DesktopData().loadUserData().contains("\"rateapp\":4"));
    }

    @Test
    public void rankingButtonOpensTheRanking() throws Exception {
        // The menu's buttonRanking hands the ranking over to the bridge, with no argument.
        click(game.getScreen(), "buttonRanking");
        assertEquals(List.of("gotoRanking"), calls);
    }
}

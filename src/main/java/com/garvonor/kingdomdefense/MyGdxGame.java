/*
 * Registers the game's textures, fonts and sounds under string keys, builds the reusable screens
 * and switches between them, tracking the shown screen in currentState. The constructor stores the
 * instance statically and starts in LOADING; createLoadingScreen supplies the loading screen, and
 * finishLoadingResource or startGameScreen builds the menu-side screens and shows the menu. Play
 * and LoadingFight screens are created anew on each request, while the others are reused.
 * eventBackPressed reads currentState to route the back key, and a static LoadDataInterface, set
 * from outside, carries storage, ads, payment, sharing and ranking calls to the platform.
 */
package com.garvonor.kingdomdefense;

import com.badlogic.gdx.graphics.Color;
import com.garvonor.kingdomdefense.model.ResultModel;
import com.garvonor.kingdomdefense.model.ShareObject;
import com.garvonor.kingdomdefense.screens.Armies;
import com.garvonor.kingdomdefense.screens.Items;
import com.garvonor.kingdomdefense.screens.Loading;
import com.garvonor.kingdomdefense.screens.LoadingFight;
import com.garvonor.kingdomdefense.screens.Menu;
import com.garvonor.kingdomdefense.screens.Play;
import com.garvonor.kingdomdefense.screens.ResultLost;
import com.garvonor.kingdomdefense.screens.ResultWin;
import com.garvonor.kingdomdefense.screens.Share;

import enginebase.objectentity.BaseGame;
import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.BaseLoadingScreen;
import enginebase.objectentity.TextureCommon;

/**
 * Extends BaseGame and overrides its hooks loadAssets, startGameScreen, createLoadingScreen and
 * finishLoadingResource. The setScreenX methods wrap setScreen so that currentState keeps in step
 * with the screen passed to it.
 */
public class MyGdxGame extends BaseGame {


    /**
     * Each key constant's value repeats its own name, and loadAssets passes these values to
     * assetLoader. Any code that looks an asset up must therefore use the same string, and two
     * constants sharing a value would share a key.
     */
    public static final String TEXTURE_CHEST = "TEXTURE_CHEST";
    public static final String TEXTURE_BACKGROUND_GRAY = "TEXTURE_BACKGROUND_GRAY";
    public static final String TEXTURE_BACKBROWN = "TEXTURE_BACKBROWN";
    public static final String TEXTURE_BACKGROUND_TOPMENU = "TEXTURE_BACKGROUND_TOPMENU";
    public static final String TEXTURE_WINLOST = "TEXTURE_WINLOST";
    public static final String TEXTURE_ICONS = "TEXTURE_ICONS";
    public static final String TEXTURE_BUTTON_SQUARE = "TEXTURE_BUTTON_SQUARE";
    public static final String TEXTURE_BUTTON_RECT = "TEXTURE_BUTTON_RECT";
    public static final String TEXTURE_STAGE_SLOT = "TEXTURE_STAGE_SLOT";
    public static final String TEXTURE_STAGE_STAR = "TEXTURE_STAGE_STAR";
    public static final String TEXTURE_STAGE_STAR_BIG = "TEXTURE_STAGE_STAR_BIG";
    public static final String TEXTURE_PROGRESS_BAR = "TEXTURE_PROGRESS_BAR";
    public static final String TEXTURE_SCROLL_1 = "TEXTURE_SCROLL_1";
    public static final String TEXTURE_SCROLL_BAR = "TEXTURE_SCROLL_BAR";
    public static final String TEXTURE_GOLD_LABEL = "TEXTURE_GOLD_LABEL";
    public static final String TEXTURE_BUY_ITEM = "TEXTURE_BUY_ITEM";
    public static final String TEXTURE_CHAR_ICON = "TEXTURE_CHAR_ICON";
    public static final String TEXTURE_ENEMY_ICON = "TEXTURE_ENEMY_ICON";
    public static final String TEXTURE_DIALOG_TEMP = "TEXTURE_DIALOG_TEMP";
    public static final String TEXTURE_DIALOG_BIGGER = "TEXTURE_DIALOG_BIGGER";
    public static final String TEXTURE_DIALOG_BIGGER_LARGE = "TEXTURE_DIALOG_BIGGER_LARGE";
    public static final String TEXTURE_DIALOG_STAGE = "TEXTURE_DIALOG_STAGE";
    public static final String TEXTURE_DIALOG_ITEMS = "TEXTURE_DIALOG_ITEMS";
    public static final String TEXTURE_PLAY_TILE_GRASS = "TEXTURE_PLAY_TILE_GRASS";
    public static final String TEXTURE_PLAY_TILE_WINTER = "TEXTURE_PLAY_TILE_WINTER";
    public static final String TEXTURE_FIGHTING_HUD = "TEXTURE_FIGHTING_HUD";
    public static final String TEXTURE_FORT = "TEXTURE_FORT";

    public static final String TEXTURE_ARROW = "TEXTURE_ARROW";
    public static final String TEXTURE_CASTLE = "TEXTURE_CASTLE";
    public static final String TEXTURE_CHAR_ARCHER_GREEN = "TEXTURE_CHAR_ARCHER_GREEN";
    public static final String TEXTURE_CHAR_ARCHER_UPG1 = "TEXTURE_CHAR_ARCHER_UPG1";
    public static final String TEXTURE_CHAR_ARCHER_UPG2 = "TEXTURE_CHAR_ARCHER_UPG2";
    public static final String TEXTURE_CHAR_BARBARIAN = "TEXTURE_CHAR_BARBARIAN";
    public static final String TEXTURE_CHAR_CYCLOPS_1 = "TEXTURE_CHAR_CYCLOPS_1";
    public static final String TEXTURE_CHAR_CYCLOPS_2 = "TEXTURE_CHAR_CYCLOPS_2";
    public static final String TEXTURE_CHAR_FAIRY_YELLOW = "TEXTURE_CHAR_FAIRY_YELLOW";
    public static final String TEXTURE_CHAR_FIRE = "TEXTURE_CHAR_FIRE";
    public static final String TEXTURE_CHAR_GOBLIN_1 = "TEXTURE_CHAR_GOBLIN_1";
    public static final String TEXTURE_CHAR_GOBLIN_2 = "TEXTURE_CHAR_GOBLIN_2";
    public static final String TEXTURE_CHAR_KNIGHT_DARK = "TEXTURE_CHAR_KNIGHT_DARK";
    public static final String TEXTURE_CHAR_KNIGHT_DARK_ENVOLVE = "TEXTURE_CHAR_KNIGHT_DARK_ENVOLVE";
    public static final String TEXTURE_CHAR_NINJA_BLACK = "TEXTURE_CHAR_NINJA_BLACK";
    public static final String TEXTURE_CHAR_NINJA_GREEN = "TEXTURE_CHAR_NINJA_GREEN";
    public static final String TEXTURE_CHAR_ORGRE_1 = "TEXTURE_CHAR_ORGRE_1";
    public static final String TEXTURE_CHAR_ORGRE_2 = "TEXTURE_CHAR_ORGRE_2";
    public static final String TEXTURE_CHAR_ORGRE_3 = "TEXTURE_CHAR_ORGRE_3";
    public static final String TEXTURE_CHAR_PIRATE_1 = "TEXTURE_CHAR_PIRATE_1";
    public static final String TEXTURE_CHAR_PIRATE_3 = "TEXTURE_CHAR_PIRATE_3";
    public static final String TEXTURE_CHAR_PRIEST_BLUE = "TEXTURE_CHAR_PRIEST_BLUE";
    public static final String TEXTURE_CHAR_PRIEST_WHITE = "TEXTURE_CHAR_PRIEST_WHITE";
    public static final String TEXTURE_CHAR_SKULL_1 = "TEXTURE_CHAR_SKULL_1";
    public static final String TEXTURE_CHAR_SKULL_2 = "TEXTURE_CHAR_SKULL_2";
    public static final String TEXTURE_CHAR_SPEARMAN_WHITE = "TEXTURE_CHAR_SPEARMAN_WHITE";
    public static final String TEXTURE_CHAR_SPEARMAN_WHITE_ENVOLVE = "TEXTURE_CHAR_SPEARMAN_WHITE_ENVOLVE";
    public static final String TEXTURE_CHAR_SWORDMASTER = "TEXTURE_CHAR_SWORDMASTER";
    public static final String TEXTURE_CHAR_SWORDMASTER_UPG = "TEXTURE_CHAR_SWORDMASTER_UPG";
    public static final String TEXTURE_CHAR_TOWER = "TEXTURE_CHAR_TOWER";
    public static final String TEXTURE_CHAR_VIKING = "TEXTURE_CHAR_VIKING";
    public static final String TEXTURE_CHAR_WARRIOR = "TEXTURE_CHAR_WARRIOR";
    public static final String TEXTURE_CHAR_WITCH_BLUE = "TEXTURE_CHAR_WITCH_BLUE";
    public static final String TEXTURE_CHAR_WITCH_BLUE_ENVOLVE = "TEXTURE_CHAR_WITCH_BLUE_ENVOLVE";
    public static final String TEXTURE_CHAR_WITCH_RED = "TEXTURE_CHAR_WITCH_RED";
    public static final String TEXTURE_CHAR_WITCH_RED_ENVOLVE = "TEXTURE_CHAR_WITCH_RED_ENVOLVE";
    public static final String TEXTURE_CHAR_WIZARD_BLACK = "TEXTURE_CHAR_WIZARD_BLACK";
    public static final String TEXTURE_CHAR_WIZARD_BLACK_ENVOLVE = "TEXTURE_CHAR_WIZARD_BLACK_ENVOLVE";
    public static final String TEXTURE_EFFECT_ATTACK = "TEXTURE_EFFECT_ATTACK";
    public static final String TEXTURE_EFFECT_CAST = "TEXTURE_EFFECT_CAST";
    public static final String TEXTURE_EFFECT_ENVOLVE = "TEXTURE_EFFECT_ENVOLVE";
    public static final String TEXTURE_ENEMY_SHIP = "TEXTURE_ENEMY_SHIP";
    public static final String TEXTURE_FIGHTING_GRASS_GROUND = "TEXTURE_FIGHTING_GRASS_GROUND";
    public static final String TEXTURE_GROUND_24x15 = "TEXTURE_GROUND_24x15";
    public static final String TEXTURE_GROUND_24x15_WINTER = "TEXTURE_GROUND_24x15_WINTER";
    public static final String TEXTURE_GROUND_BLUE_SEA = "TEXTURE_GROUND_BLUE_SEA";
    public static final String TEXTURE_GUIDELINE = "TEXTURE_GUIDELINE";
    public static final String TEXTURE_ITEM_SLIDER = "TEXTURE_ITEM_SLIDER";
    public static final String TEXTURE_PLAY_CHAR_INFO = "TEXTURE_PLAY_CHAR_INFO";
    public static final String TEXTURE_PLAY_HITPONT_BAR = "TEXTURE_PLAY_HITPONT_BAR";
    public static final String TEXTURE_SPELL_BULLET = "TEXTURE_SPELL_BULLET";
    public static final String TEXTURE_SPELL_WATER = "TEXTURE_SPELL_WATER";
    public static final String TEXTURE_TREE = "TEXTURE_TREE";

    /**
     * Sound keys, registered in loadAssets with loadSound against mp3 files under audio/.
     */
    public static final String SOUND_THUD = "SOUND_THUD";
    public static final String SOUND_ARCHER = "SOUND_ARCHER";
    public static final String SOUND_WIZZING = "SOUND_WIZZING";
    public static final String SOUND_EXPLODE = "SOUND_EXPLODE";
    public static final String SOUND_COINBUY = "SOUND_COINBUY";
    public static final String SOUND_COINEAT = "SOUND_COINEAT";
    public static final String SOUND_ENERGY = "SOUND_ENERGY";
    public static final String SOUND_FOOTSTEP = "SOUND_FOOTSTEP";
    public static final String SOUND_LOST = "SOUND_LOST";
    public static final String SOUND_START_FIGHT = "SOUND_START_FIGHT";
    public static final String SOUND_SWORD = "SOUND_SWORD";
    public static final String SOUND_WIN = "SOUND_WIN";
    public static final String SOUND_WHOOS = "SOUND_WHOOS";
    public static final String SOUND_STONE_BREAK = "SOUND_STONE_BREAK";



    // FONTS
    public static final String FONT_MENU_LIFE = "FONT_MENU_LIFE";
    public static final String FONT_STAGE_NUM = "FONT_STAGE_NUM";
    public static final String FONT_MENU_LEVEL = "FONT_MENU_LEVEL";
    public static final String FONT_MENU_BUTTON = "FONT_MENU_BUTTON";
    public static final String FONT_YOUR_ARMY = "FONT_YOUR_ARMY";
    public static final String FONT_AMRY_ITEM_NAME = "FONT_AMRY_ITEM_NAME";
    public static final String FONT_AMRY_ITEM_LEVEL = "FONT_AMRY_ITEM_LEVEL";
    public static final String FONT_AMRY_ITEM_NUM = "FONT_AMRY_ITEM_NUM";
    public static final String FONT_AMRY_ITEM_GOLD_UPG = "FONT_AMRY_ITEM_GOLD_UPG";
    public static final String FONT_AMRY_ITEM_DESC = "FONT_AMRY_ITEM_DESC";
    public static final String FONT_AMRY_ITEM_UPG_DESC = "FONT_AMRY_ITEM_UPG_DESC";
    public static final String FONT_AMRY_ITEM_UPG_LOCKED = "FONT_AMRY_ITEM_UPG_LOCKED";
    public static final String FONT_AMRY_ITEM_UPG_UNLOCK = "FONT_AMRY_ITEM_UPG_UNLOCK";
    public static final String FONT_AMRY_ITEM_UPG_CANNOT_UNLOCK = "FONT_AMRY_ITEM_UPG_CANNOT_UNLOCK";
    public static final String FONT_AMRY_ITEM_UPG_STAR_NUM = "FONT_AMRY_ITEM_UPG_STAR_NUM";
    public static final String FONT_STAGE_NAME = "FONT_STAGE_NAME";
    public static final String FONT_ITEM_NAME = "FONT_ITEM_NAME";
    public static final String FONT_LOADING = "FONT_LOADING";
    public static final String FONT_PLAY_TURN = "FONT_PLAY_TURN";
    public static final String FONT_PLAY_TIME = "FONT_PLAY_TIME";
    public static final String FONT_PLAY_ITEM_GOLD = "FONT_PLAY_ITEM_GOLD";
    public static final String FONT_PLAY_MENU_LIFE = "FONT_PLAY_MENU_LIFE";
    public static final String FONT_PLAY_MENU_BUTTON = "FONT_PLAY_MENU_BUTTON";
    public static final String FONT_PLAY_INFO_BUTTON = "FONT_PLAY_INFO_BUTTON";
    public static final String FONT_PLAY_INFO_BUTTON_RED = "FONT_PLAY_INFO_BUTTON_RED";
    public static final String FONT_PLAY_ENVOLVE = "FONT_PLAY_ENVOLVE";

    /**
     * Static bridge to the platform, shared by every MyGdxGame instance. It stays null until
     * setDataInterface is called, and setScreenResult calls through it without a null check.
     */
    static LoadDataInterface dataInterface;
    /**
     * Holds the most recently constructed game, so getInstance returns null until the constructor
     * has run at least once.
     */
    private static MyGdxGame game;

    public static MyGdxGame getInstance() {
        return game;
    }

    /**
     * Publishes this instance before anything else, so any code can reach the game statically
     * through getInstance from here on.
     */
    public MyGdxGame() {
        game = this;
        // eventBackPressed sees LOADING until a setScreenX method runs, and its switch has no case
        // for LOADING, so a back press does nothing during that time.
        currentState = ScreenState.LOADING;
    }

    /**
     * Textures are registered first, then fonts, then sounds, each under one of the key constants
     * above. The numeric pair after each texture path is passed to TextureCommon unchanged.
     */
    @Override
    public void loadAssets() {
        assetLoader().loadTexture(TEXTURE_CHEST, new TextureCommon("gfx/chest.png", 4, 1));
        assetLoader().loadTexture(TEXTURE_BACKGROUND_GRAY, new TextureCommon("gfx/background_gray.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_BACKBROWN, new TextureCommon("gfx/back_brown.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_BACKGROUND_TOPMENU, new TextureCommon("gfx/top_menu.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_WINLOST, new TextureCommon("gfx/winlost.png", 1, 3));
        assetLoader().loadTexture(TEXTURE_ICONS, new TextureCommon("gfx/icons.png", 10, 10));
        assetLoader().loadTexture(TEXTURE_BUTTON_SQUARE, new TextureCommon("gfx/buttons_square.png", 10, 10));
        assetLoader().loadTexture(TEXTURE_BUTTON_RECT, new TextureCommon("gfx/button_rec.png", 4, 8));
        assetLoader().loadTexture(TEXTURE_STAGE_SLOT, new TextureCommon("gfx/stage_slot.png", 4, 4));
        assetLoader().loadTexture(TEXTURE_STAGE_STAR, new TextureCommon("gfx/star.png", 1, 4));
        assetLoader().loadTexture(TEXTURE_STAGE_STAR_BIG, new TextureCommon("gfx/star_big.png", 1, 4));
        assetLoader().loadTexture(TEXTURE_PROGRESS_BAR, new TextureCommon("gfx/progress.png", 1, 5));
        assetLoader().loadTexture(TEXTURE_GOLD_LABEL, new TextureCommon("gfx/gold_label.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_SCROLL_1, new TextureCommon("gfx/scroll_1.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_SCROLL_BAR, new TextureCommon("gfx/scroll_bar.png", 1, 2));
        assetLoader().loadTexture(TEXTURE_BUY_ITEM, new TextureCommon("gfx/buy_item.png", 3, 1));
        assetLoader().loadTexture(TEXTURE_CHAR_ICON, new TextureCommon("gfx/char_icons.png", 10, 10));
        assetLoader().loadTexture(TEXTURE_ENEMY_ICON, new TextureCommon("gfx/enemies_icon.png", 10, 2));
        assetLoader().loadTexture(TEXTURE_DIALOG_TEMP, new TextureCommon("gfx/dialog_basic.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_DIALOG_BIGGER, new TextureCommon("gfx/dialog_bigger.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_DIALOG_BIGGER_LARGE, new TextureCommon("gfx/dialog_bigger_large.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_DIALOG_STAGE, new TextureCommon("gfx/stage_game.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_DIALOG_ITEMS, new TextureCommon("gfx/dialog_buy_items.png", 1, 1));
        // Both map tile sheets come from map/ rather than gfx/, and they use the same numeric pair
        // as each other.
        assetLoader().loadTexture(TEXTURE_PLAY_TILE_GRASS, new TextureCommon("map/tile_small.png", 10, 10));
        assetLoader().loadTexture(TEXTURE_PLAY_TILE_WINTER, new TextureCommon("map/tiles_snow.png", 10, 10));
        assetLoader().loadTexture(TEXTURE_FIGHTING_HUD, new TextureCommon("gfx/fighting.png", 1, 1));
        assetLoader().loadTexture(TEXTURE_FORT, new TextureCommon("gfx/fort.png", 2, 2));


        //font
        assetLoader().buildFont(FONT_MENU_LIFE, "fonts/Dimbo Regular.ttf").setSize(60)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#53535333"), 2, 2)
                .setBorder(Color.valueOf("#353535"), 2)
                .build();

        // Color.valueOf reads hex as RRGGBB or RRGGBBAA, so in the eight-digit shadow colors here
        // and in the other fonts the last pair is alpha. For example, "#53535333" is grey 0x53
        // at alpha 0x33, 0.2 opacity. Six-digit colors are fully opaque.
        assetLoader().buildFont(FONT_STAGE_NUM, "fonts/Dimbo Regular.ttf").setSize(120)
                .setColor(Color.valueOf("#FFD201"))
                .setShadow(Color.valueOf("#53535333"), 7, 7)
                .setBorder(Color.valueOf("#353535"), 5)
                .build();

        assetLoader().buildFont(FONT_MENU_LEVEL, "fonts/Dimbo Regular.ttf").setSize(50)
                .setColor(Color.valueOf("#00DF0A"))
                .setShadow(Color.valueOf("#53535333"), 2, 2)
                .setBorder(Color.valueOf("#353535"), 2)
                .build();

        // "#53535366" differs from "#53535333" only in the alpha pair: the same grey at 0.4.
        assetLoader().buildFont(FONT_MENU_BUTTON, "fonts/Dimbo Regular.ttf").setSize(65)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#53535366"), 4, 4)
                .setBorder(Color.valueOf("#353535"), 5)
                .build();

        // Here the border color equals the fill color, unlike the menu fonts above with their dark
        // #353535 border, so the outline thickens the letters instead of edging them in a
        // contrasting color.
        assetLoader().buildFont(FONT_YOUR_ARMY, "fonts/Dimbo Regular.ttf").setSize(80)
                .setColor(Color.valueOf("#42B349"))
                .setShadow(Color.valueOf("#4E4E4E"), 7, 7)
                .setBorder(Color.valueOf("#42B349"), 1)
                .build();

        // From here on most fonts take an opaque #4E4E4E shadow and a thin fractional border, such
        // as 0.7f, in their own fill color.
        assetLoader().buildFont(FONT_AMRY_ITEM_NAME, "fonts/Dimbo Regular.ttf").setSize(50)
                .setColor(Color.valueOf("#F5F5F5"))
                .setShadow(Color.valueOf("#4E4E4E"), 5, 5)
                .setBorder(Color.valueOf("#F5F5F5"), 0.7f)
                .build();

        assetLoader().buildFont(FONT_AMRY_ITEM_LEVEL, "fonts/Dimbo Regular.ttf").setSize(40)
                .setColor(Color.valueOf("#66A0FF"))
                .setShadow(Color.valueOf("#4E4E4E"), 4, 4)
                .setBorder(Color.valueOf("#66A0FF"), 0.5f)
                .build();

        assetLoader().buildFont(FONT_AMRY_ITEM_DESC, "fonts/Dimbo Regular.ttf").setSize(45)
                .setColor(Color.valueOf("#D8D8D8"))
                .setShadow(Color.valueOf("#4E4E4E"), 5, 5)
                .setBorder(Color.valueOf("#D8D8D8"), 0.7f)
                .build();

        assetLoader().buildFont(FONT_AMRY_ITEM_NUM, "fonts/Dimbo Regular.ttf").setSize(50)
                .setColor(Color.valueOf("#F5F5F5"))
                .setShadow(Color.valueOf("#4E4E4E"), 6, 6)
                .setBorder(Color.valueOf("#F5F5F5"), 0.5f)
                .build();

        // There is no setBorder call here, so this font keeps whatever border the builder applies
        // by default; FONT_AMRY_ITEM_UPG_UNLOCK below is built the same way.
        assetLoader().buildFont(FONT_AMRY_ITEM_GOLD_UPG, "fonts/Dimbo Regular.ttf").setSize(45)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#4E4E4E"), 4, 4)
                .build();

        // This is the only font loaded from Dimbo Italic.ttf; every other font uses Dimbo
        // Regular.ttf.
        assetLoader().buildFont(FONT_AMRY_ITEM_UPG_DESC, "fonts/Dimbo Italic.ttf").setSize(33)
                .setColor(Color.valueOf("#7C7C7C"))
                .setShadow(Color.valueOf("#4E4E4E"), 5, 5)
                .setBorder(Color.valueOf("#7C7C7C"), 0.3f)
                .build();

        assetLoader().buildFont(FONT_AMRY_ITEM_UPG_LOCKED, "fonts/Dimbo Regular.ttf").setSize(40)
                .setColor(Color.valueOf("#FF0000"))
                .setShadow(Color.valueOf("#4E4E4E"), 4, 4)
                .setBorder(Color.valueOf("#FF0000"), 0.5f)
                .build();

        assetLoader().buildFont(FONT_AMRY_ITEM_UPG_UNLOCK, "fonts/Dimbo Regular.ttf").setSize(30)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#4E4E4E"), 4, 4)
                .build();

        assetLoader().buildFont(FONT_AMRY_ITEM_UPG_CANNOT_UNLOCK, "fonts/Dimbo Regular.ttf").setSize(30)
                .setColor(Color.valueOf("#E57A06"))
                .setShadow(Color.valueOf("#4E4E4E"), 4, 4)
                .setBorder(Color.valueOf("#E57A06"), 0.5f)
                .build();

        assetLoader().buildFont(FONT_AMRY_ITEM_UPG_STAR_NUM, "fonts/Dimbo Regular.ttf").setSize(40)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#53535333"), 4, 4)
                .setBorder(Color.valueOf("#FFFF00"), 0.5f)
                .build();

        assetLoader().buildFont(FONT_STAGE_NAME, "fonts/Dimbo Regular.ttf").setSize(70)
                .setColor(Color.valueOf("#F5F5F5"))
                .setShadow(Color.valueOf("#4E4E4E"), 5, 5)
                .setBorder(Color.valueOf("#F5F5F5"), 1)
                .build();

        assetLoader().buildFont(FONT_ITEM_NAME, "fonts/Dimbo Regular.ttf").setSize(35)
                .setColor(Color.valueOf("#F5F5F5"))
                .setShadow(Color.valueOf("#4E4E4E"), 3, 3)
                .setBorder(Color.valueOf("#F5F5F5"), 0.2f)
                .build();

        // Unlike every other font, this one ends with buildImmediately rather than build; all the
        // others end with build.
        assetLoader().buildFont(FONT_LOADING, "fonts/Dimbo Regular.ttf").setSize(90)
                .setColor(Color.valueOf("#F5F5F5"))
                .setShadow(Color.valueOf("#4E4E4E"), 8, 8)
                .setBorder(Color.valueOf("#F5F5F5"), 1).buildImmediately();

        assetLoader().buildFont(FONT_PLAY_TURN, "fonts/Dimbo Regular.ttf").setSize(65)
                .setColor(Color.valueOf("#F5F5F5"))
                .setShadow(Color.valueOf("#4E4E4E"), 5, 5)
                .setBorder(Color.valueOf("#F5F5F5"), 0.7f)
                .build();

        assetLoader().buildFont(FONT_PLAY_TIME, "fonts/Dimbo Regular.ttf").setSize(52)
                .setColor(Color.valueOf("#FF9600"))
                .setShadow(Color.valueOf("#4E4E4E"), 2, 2)
                .setBorder(Color.valueOf("#FF9600"), 0.3f)
                .build();

        // Copies FONT_MENU_LIFE's fill, shadow and border exactly, at size 50 instead of 60.
        assetLoader().buildFont(FONT_PLAY_ITEM_GOLD, "fonts/Dimbo Regular.ttf").setSize(50)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#53535333"), 2, 2)
                .setBorder(Color.valueOf("#353535"), 2)
                .build();

        // The same style again at size 70, with the border widened from 2 to 3.
        assetLoader().buildFont(FONT_PLAY_MENU_LIFE, "fonts/Dimbo Regular.ttf").setSize(70)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#53535333"), 2, 2)
                .setBorder(Color.valueOf("#353535"), 3)
                .build();

        // A larger FONT_MENU_BUTTON: it keeps the same fill and shadow colors, but uses size 85,
        // shadow offsets 6 and border 7 where that font has 65, 4 and 5.
        assetLoader().buildFont(FONT_PLAY_MENU_BUTTON, "fonts/Dimbo Regular.ttf").setSize(85)
                .setColor(Color.valueOf("#FFFF00"))
                .setShadow(Color.valueOf("#53535366"), 6, 6)
                .setBorder(Color.valueOf("#353535"), 7)
                .build();

        //sounds
        assetLoader().loadSound(SOUND_THUD, "audio/thud.mp3");
        // File names need not match their key names. For example, SOUND_COINEAT reads
        // coin-eat2.mp3 and SOUND_SWORD reads sword2.mp3.
        assetLoader().loadSound(SOUND_ARCHER, "audio/archer-shot.mp3");
        assetLoader().loadSound(SOUND_WIZZING, "audio/bullet_wizzing.mp3");
        assetLoader().loadSound(SOUND_EXPLODE, "audio/canon-explode.mp3");
        assetLoader().loadSound(SOUND_COINBUY, "audio/coin_buy.mp3");
        assetLoader().loadSound(SOUND_COINEAT, "audio/coin-eat2.mp3");
        assetLoader().loadSound(SOUND_ENERGY, "audio/energy.mp3");
        assetLoader().loadSound(SOUND_FOOTSTEP, "audio/footstep.mp3");
        assetLoader().loadSound(SOUND_LOST, "audio/lost.mp3");
        assetLoader().loadSound(SOUND_START_FIGHT, "audio/start_fight.mp3");
        assetLoader().loadSound(SOUND_SWORD, "audio/sword2.mp3");
        assetLoader().loadSound(SOUND_WIN, "audio/win.mp3");
        assetLoader().loadSound(SOUND_WHOOS, "audio/Whoosh.mp3");
        assetLoader().loadSound(SOUND_STONE_BREAK, "audio/stone_break.mp3");
    }


    /**
     * Creates the Armies, Items, Menu, ResultWin and Share screens, replacing any earlier
     * instances, then shows the menu. The screens must exist before setScreenMenu runs, since it
     * passes the screenMenu field to setScreen.
     */
    @Override
    public void startGameScreen() {
        screenArmies = new Armies(this);
        screenItems = new Items(this);
        screenMenu = new Menu(this);
        screenResultWin = new ResultWin(this);
        screenShare = new Share(this);

        setScreenMenu();
    }

    /**
     * Asks the Armies, Items and Menu screens to refresh from stored data. Each call has its own
     * try block, so an exception from one screen is swallowed and the remaining screens still
     * refresh. That includes a NullPointerException when a field has not been created yet and a
     * ClassCastException if it holds another screen type. Nothing reports the failure to the
     * caller.
     */
    public void reloadDataInScreens() {
        try {
            ((Armies) screenArmies).reloadAllItem();
        } catch (Exception e) {
        }
        try {
            ((Items) screenItems).reloadData();
        } catch (Exception e) {
        }
        try {
            ((Menu) screenMenu).reloadInfo();
        } catch (Exception e) {
        }
    }

    /**
     * A new Loading is built on every call rather than reused.
     */
    @Override
    public BaseLoadingScreen createLoadingScreen() {
        return new Loading(this);
    }

    /**
     * Builds the six reusable screens, ResultLost included, then shows the menu, which moves
     * currentState from LOADING to MENU.
     */
    @Override
    public void finishLoadingResource() {
        screenArmies = new Armies(this);
        screenItems = new Items(this);
        screenMenu = new Menu(this);
        screenResultWin = new ResultWin(this);
        screenResultLost = new ResultLost(this);

        screenShare = new Share(this);

        setScreenMenu();
    }

    /**
     * These reusable screens are held under the base type, so calls that need a specific screen,
     * such as reloadAllItem or showMainMenu, cast them first.
     */
    BaseGameScreen screenMenu, screenArmies, screenItems;
    /**
     * Replaced on each setScreenPlay call and null until the first one; eventBackPressed checks
     * for null before forwarding to it.
     */
    Play screenPlay;
    ResultWin screenResultWin;
    ResultLost screenResultLost;
    Share screenShare;


    /**
     * This method and the other reusable-screen switches set currentState before calling
     * setScreen, so code running during the switch already sees the new state.
     */
    public void setScreenMenu() {
        currentState = ScreenState.MENU;
        setScreen(screenMenu);
    }

    public void setScreenArmies() {
        currentState = ScreenState.ARMY;
        setScreen(screenArmies);
    }

    public void setScreenItems() {
        currentState = ScreenState.ITEMS;
        setScreen(screenItems);
    }

    public void setScreenShare() {
        currentState = ScreenState.SHARE;
        setScreen(screenShare);
    }

    /**
     * A new Play is built for every call, so each fight starts from the given map number with
     * fresh screen state, and the previous Play is dropped from screenPlay.
     */
    public void setScreenPlay(int mapNum) {
        screenPlay = new Play(this, mapNum);
        setScreen(screenPlay);
        // Unlike the other switches, the state is set after setScreen, so anything that reads
        // currentState while setScreen runs still sees the earlier state.
        currentState = ScreenState.PLAYING;
    }

    /**
     * Private and only ever assigned true, in setScreenLoadingPlay, so once a fight loading screen
     * has been shown the flag stays true for the life of this object.
     */
    private boolean hasLoadedGamePlayResource = false;

    /**
     * Builds a new LoadingFight each time and gives it the map number before setScreen is called,
     * so the number is already in place when the screen is shown.
     */
    public void setScreenLoadingPlay(int mapNum) {
        currentState = ScreenState.PLAY_LOADING;
        LoadingFight lf = new LoadingFight(this);
        lf.setMapNum(mapNum);
        setScreen(lf);
        // Set only after setScreen returns, so isHasLoadedGamePlayResource still reports false
        // while the first LoadingFight is being switched in.
        hasLoadedGamePlayResource = true;
    }

    /**
     * Shows the win or loss screen for a finished fight, then sends a ranking for either outcome.
     * Requires result to be non-null, screenResultWin to exist for a win, and the data interface
     * to be set; otherwise a NullPointerException is thrown.
     */
    public void setScreenResult(ResultModel result) {
        if (result.isWin) {
            currentState = ScreenState.PLAY_RESULT;
            // The win screen receives this result before it is shown, and startAction runs only
            // after setScreen, so the animation works on this fight's data rather than a previous
            // one's.
            screenResultWin.setDataToDefault(result);
            setScreen(screenResultWin);
            screenResultWin.startAction();
        } else {
            currentState = ScreenState.PLAY_RESULT;
            setScreen(screenResultLost);
        }
        //send ranking
        ShareObject shareObject = new ShareObject();
        // The ShareObject is newly constructed, with no fields set in this method, and it is sent
        // whether the fight was won or lost.
        dataInterface().sendRanking(shareObject);
    }

    public boolean isHasLoadedGamePlayResource() {
        return hasLoadedGamePlayResource;
    }

    /**
     * Public and written by every screen switch; eventBackPressed relies on it matching the screen
     * currently shown.
     */
    public ScreenState currentState;

    /**
     * Maps the back key to navigation. ARMY, ITEMS and SHARE return to the menu, PLAYING forwards
     * to the current Play, and MENU asks the menu to show its main view. LOADING, PLAY_LOADING and
     * PLAY_RESULT have no case and do nothing. A null currentState would throw
     * NullPointerException at the switch.
     */
    public boolean eventBackPressed() {
        switch (currentState) {
            case ARMY:
                setScreenMenu();
                break;
            case ITEMS:
                setScreenMenu();
                break;
            case PLAYING:
                // screenPlay is null until the first setScreenPlay, so a back press in PLAYING
                // before then is ignored.
                if (screenPlay != null)
                    screenPlay.eventBackPressed();
                break;
            case MENU:
                ((Menu) screenMenu).showMainMenu();
                break;
            case SHARE:
                setScreenMenu();
                break;
        }
        // Returns false in every case, whatever the switch did.
        return false;
    }


    /**
     * Each value is assigned by exactly one member of this class. LOADING is set by the
     * constructor, PLAY_RESULT by setScreenResult on both branches, and each of the rest by its
     * matching setScreenX method.
     */
    public enum ScreenState {
        LOADING, MENU, ARMY, ITEMS, PLAY_LOADING, PLAYING, PLAY_RESULT, SHARE
    }


    /**
     * ====================================================================================================================================
     * ================================================= IMPLEMENT A INTERFACE ===========================================================
     */

    public static void setDataInterface(MyGdxGame.LoadDataInterface dataInterface) {
        // Replaces any earlier bridge in the static field shared by all instances. It must be
        // called before setScreenResult runs.
        MyGdxGame.dataInterface = dataInterface;
    }

    /**
     * Returns the stored bridge, or null if setDataInterface has not been called.
     */
    public static LoadDataInterface dataInterface() {
        return dataInterface;
    }

    /**
     * Calls the game makes into the hosting platform for saved data, ads, purchases, rating,
     * sharing, login and ranking.
     */
    public interface LoadDataInterface {

        /**
         * loadUserData and saveUserData, like loadArmyLevel and saveArmyLevel, exchange their data
         * as a single String, so any structure inside it is defined by the implementation and its
         * callers.
         */
        String loadUserData();

        /**
         * Stage stars travel as a boxed Integer[] in both directions, so, unlike in an int[],
         * elements may be null.
         */
        Integer[] loadStageStar();

        String loadArmyLevel();

        void saveStageStar(Integer[] array);

        void saveArmyLevel(String data);

        void saveUserData(String data);

        void showAds(int numberOfAdsCallBack);

        /**
         * payment takes an item index and, like showAds, returns void, so any outcome can reach
         * the game only through some other call.
         */
        void payment(int itemIndex);

        void openRating();

        void gotoRanking();

        void quitGame();

        void showToast(String message);

        void shareFb(String link);

        void loginFacebook();

        /**
         * Called from setScreenResult after every finished fight, won or lost.
         */
        void sendRanking(ShareObject shareObject);
    }
}

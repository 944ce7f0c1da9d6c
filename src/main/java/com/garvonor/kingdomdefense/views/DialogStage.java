/*
 * Shows a stage preview dialog with a title, level and enemy-count labels, a miniature map and a
 * row of enemy icons. The owner fills it in through setTitle, setLevel, setEnemiesNum, setRoad and
 * setEnemiesIcons, and installs the PLAY callback with setActions. Map sprites are tracked in
 * entitiesRoad and enemy icons in entitiesEn, so each refill can detach the previous set first.
 * PLAY runs the callback and then clears the map. CANCEL plays a sound, asks the screen to detach
 * the dialog and clears the map, without calling any callback.
 */
package com.garvonor.kingdomdefense.views;

import com.garvonor.kingdomdefense.MyGdxGame;

import enginebase.objectentity.BaseGameScreen;
import enginebase.objectentity.ObjectEntity;
import enginebase.objectentity.TextEntity;
import enginebase.objectentity.controls.ButtonAndText;

import java.util.ArrayList;

public class DialogStage extends ObjectEntity {

    // CONFIG
    static final float MAP_SIZE_W = 560.0f;
    /**
     * Size of the miniature map. setRoad splits the width into 24 columns, so each cell is 560/24
     * ≈ 23.33 units square.
     */
    static final float MAP_SIZE_H = 350.0f;
    // END CONFIG

    ObjectEntity mapBack;
    ButtonAndText btnOK,btnCancel;
    /**
     * actionOK stays null until setActions is called. While it is null, PLAY does nothing, and it
     * also skips clearing the map.
     */
    Runnable actionOK = null,actionCancel=null;
    BaseGameScreen screen;

    TextEntity txtStageName,txtLevel,txtNum;

    /**
     * Holds the enemy icons attached directly to the dialog, so the next setEnemiesIcons call can
     * detach them.
     */
    ArrayList<ObjectEntity> entitiesEn = new ArrayList<ObjectEntity>();
    /**
     * Holds every sprite setRoad creates, including trees and the fort, so removeRoad can detach
     * all of them in one pass.
     */
    ArrayList<ObjectEntity> entitiesRoad = new ArrayList<ObjectEntity>();

    public DialogStage(final BaseGameScreen screen) {
        // Width works out as 1080 * 1.2 = 1296.
        super(1080.0f*(1+1.0f/5.0f),
                963.0f,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_DIALOG_STAGE"));
        this.screen = screen;
        setObjectCenterByRate(0.5f, 0.5f);

        // SET UP BACKGROUND
        ObjectEntity backgroundDialog = new ObjectEntity(screen.CAMERA_WIDTH(),screen.CAMERA_HEIGHT(),
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ICONS"));
        backgroundDialog.setObjectCenterByRate(0.5f, 0.5f);
        backgroundDialog.setTileIndex(27);
        backgroundDialog.setZIndex(-1);
        attachChild(backgroundDialog);
        // END OF BACKGROUND

        // SET UP MAP
        final float MAP_POS_X = -260;
        final float MAP_POS_Y = 0;
        // Sea layer sharing mapBack's centre but larger than it: 620 wide and 350 * 41 / 35 = 410
        // high. It is attached before mapBack, so it frames the map.
        ObjectEntity mapBackSea = new ObjectEntity(620.0f,MAP_SIZE_H*41.0f/35.0f,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        mapBackSea.setTileIndex(30);
        mapBackSea.setObjectCenterByRate(0.5f,0.5f);
        mapBackSea.setObjectPosition(MAP_POS_X,MAP_POS_Y);
        attachChild(mapBackSea);

        // mapBack is the parent of every road, tree and fort sprite, so those sprites are
        // positioned relative to its centre.
        mapBack = new ObjectEntity(MAP_SIZE_W,MAP_SIZE_H,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
        mapBack.setTileIndex(27);
        mapBack.setObjectCenterByRate(0.5f,0.5f);
        mapBack.setObjectPosition(MAP_POS_X,MAP_POS_Y);
        attachChild(mapBack);
        // END OF MAP

        // SET UP BUTTON
        btnOK = new ButtonAndText(280.0f, 140,
                0,1,2,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"),
                "PLAY!!",
                MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnOK.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                // The map is cleared only when a callback exists, and only after that callback has
                // returned.
                if(actionOK!=null) {
                    actionOK.run();
                    removeRoad();
                }
            }
        });

        // Shared offset for both buttons: they end up at x = -150 and +150, with y = -210 - 80 =
        // -290.
        final float aX=0,aY=-80;
        btnOK.setObjectCenterByRate(0.5f,0.5f);
        btnOK.setObjectPosition(-150+aX,-210+aY);
        attachChild(btnOK);

        btnCancel = new ButtonAndText(280.0f, 140,
                3,4,2,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_BUTTON_RECT"),
                "CANCEL",
                MyGdxGame.assetLoader().getFont("FONT_MENU_BUTTON"));
        btnCancel.setOnClickAction(new Runnable() {
            @Override
            public void run() {
                MyGdxGame.assetLoader().playSound("SOUND_THUD");
                // CANCEL clears the map whether or not actionOK is set.
                screen.detachDialog(DialogStage.this);
                removeRoad();
            }
        });
        btnCancel.setObjectCenterByRate(0.5f,0.5f);
        btnCancel.setObjectPosition(+150+aX,-210+aY);
        attachChild(btnCancel);
        // END OF BUTTON

        // TEXT

        txtStageName = new TextEntity("HAHA",MyGdxGame.assetLoader().getFont("FONT_STAGE_NAME"));
        txtStageName.setObjectCenterByRate(0.5f,0.5f);
        txtStageName.setObjectPosition(0,336);
        attachChild(txtStageName);

        txtLevel = new TextEntity("LEVEL: 0",MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_NAME"));
        // Left-anchored at rate 0.0, so these labels extend rightward from x = 140 however long
        // the text gets.
        txtLevel.setObjectCenterByRate(0.0f,0.5f);
        txtLevel.setObjectPosition(140,180);
        attachChild(txtLevel);

        txtNum = new TextEntity("ENEMIES: 100",MyGdxGame.assetLoader().getFont("FONT_AMRY_ITEM_LEVEL"));
        txtNum.setObjectCenterByRate(0.0f,0.5f);
        txtNum.setObjectPosition(140,110);
        attachChild(txtNum);

    }

    public void setTitle(String title){
        txtStageName.setText(title);
    }

    public void setLevel(int level){
        txtLevel.setText("LEVEL: "+level);
    }

    public void setEnemiesNum(int num){
        txtNum.setText("ENEMIES: "+num);
    }

    public void setActions(Runnable actionOK) {
        this.actionOK = actionOK;
    }

    /**
     * Detaches every tracked map sprite and empties the list; calling it when nothing is tracked
     * does nothing.
     */
    public void removeRoad() {
        for(ObjectEntity en: entitiesRoad) {
            en.detachSelf();
        }
        entitiesRoad.clear();
    }

    /**
     * Reads roadCells and terrainTile as parallel row-major arrays over a 24-column grid, and
     * terrainTile must be at least as long as roadCells. Terrain values are compared after
     * subtracting 1.
     */
    public void setRoad(int[] roadCells,int[] terrainTile) {
        // Clearing first means repeated calls replace the map instead of stacking sprites on top
        // of it.
        removeRoad();
        final float CELL_SIZE = (MAP_SIZE_W/24.0f);
        // Centre of cell 0, the top-left cell: x = -280 + 11.67 = -268.33 and y = 175 - 11.67 =
        // 163.33, relative to mapBack.
        final float MAP_ROOT_X = -MAP_SIZE_W/2f + CELL_SIZE/2,MAP_ROOT_Y = MAP_SIZE_H/2f - CELL_SIZE/2;
        int castleIndex=0;
        ArrayList<ObjectEntity> trees = new ArrayList<ObjectEntity>();
        for(int i=0;i<roadCells.length;i++) {
            int terrainIndex = terrainTile[i]-1;
            // Only cells with a positive road value or the tree terrain get a sprite. A fort cell
            // with road value 0 is therefore neither drawn nor recorded.
            if(roadCells[i]>0 || terrainIndex==80 || terrainIndex==81){
                ObjectEntity obj = new ObjectEntity(CELL_SIZE,CELL_SIZE,
                        MyGdxGame.assetLoader().getTextureCommon("TEXTURE_CHAR_ICON"));
                obj.setObjectCenterByRate(0.5f,0.5f);
                // Cell i sits in column i % 24 and row i / 24, with rows going downward. For
                // example, i = 50 is column 2, row 2, at (-268.33 + 46.67, 163.33 - 46.67).
                obj.setObjectPosition(MAP_ROOT_X + CELL_SIZE* (i%24),MAP_ROOT_Y - CELL_SIZE* (i/24));
                if(terrainIndex==89) {
                    //fort(castle)
                    castleIndex = i;
                    // castleIndex keeps the last fort cell found. If there is none, it stays 0 and
                    // the fort ends up on the top-left cell.
                    obj.setTileIndex(30);
                    mapBack.attachChild(obj);
                }else if(terrainIndex==80 || terrainIndex==81) {
                    //trees
                    obj.setTileIndex(31);
                    // Trees are 1.5 cells wide so they overlap their neighbours. They are held
                    // back and attached after all road cells.
                    obj.setObjectSize(1.5f*CELL_SIZE,1.5f*CELL_SIZE);
                    obj.setObjectCenterByRate(0.5f,0.5f);
                    trees.add(obj);
                } else if(roadCells[i]==79) {
                    obj.setTileIndex(29);
                    mapBack.attachChild(obj);
                } else {
                    obj.setTileIndex(28);
                    mapBack.attachChild(obj);
                }
                entitiesRoad.add(obj);
            }

        }

        for(ObjectEntity tree : trees) {
            mapBack.attachChild(tree);
        }

        // The fort sprite is 3.5 cells across and is added on every call, including when no fort
        // cell was found.
        ObjectEntity obj = new ObjectEntity(3.5f*CELL_SIZE,3.5f*CELL_SIZE,
                MyGdxGame.assetLoader().getTextureCommon("TEXTURE_FORT"));
        obj.setObjectCenterByRate(0.5f,0.5f);
        obj.setObjectPosition(MAP_ROOT_X + CELL_SIZE* (castleIndex%24),MAP_ROOT_Y - CELL_SIZE* (castleIndex/24));
        mapBack.attachChild(obj);
        entitiesRoad.add(obj);

    }

    /**
     * Replaces the old icons with one per code, in a row centred on x = 280 with bottoms at y =
     * -190. Each icon uses tile code - 101. An empty list just clears the old icons.
     */
    public void setEnemiesIcons(ArrayList<Integer> codes) {

        for(ObjectEntity en: entitiesEn) {
            en.detachSelf();
        }
        entitiesEn.clear();


        int size = codes.size();
        float ADD_X = 280;
        float ADD_Y = -100;

        float OBJ_SIZE = 250;
        final float OBJ_Y_START = -90;
        float y = OBJ_Y_START + ADD_Y;
        final float X_START = -210 + ADD_X,X_END = 210 + ADD_X;
        float[] x = new float[size];
        // With four or more icons, they spread evenly from 70 to 490 and shrink as the count
        // rises. With one to three, fixed offsets are used at full size.
        if(size>3) {
            // For example, 5 icons give range = 420 / 4 = 105, placing them at x = 70, 175, 280,
            // 385 and 490.
            float range = (X_END - X_START)/((float)(size-1));
            for (int i = 0; i < size; i++) {
                x[i] = i * range + X_START;
            }
            if(size<6) {
                OBJ_SIZE = 250.0f;
            } else if(size<8) {
                OBJ_SIZE = 220.0f;
            } else if(size<10) {
                OBJ_SIZE = 190.0f;
            } else {
                OBJ_SIZE = 160.0f;
            }
        } else if(size==1) {
            x[0] = 0+ADD_X;
        } else if(size==2) {
            x[0] = -70+ADD_X;
            x[1] = 70+ADD_X;
        } else if(size==3) {
            x[0] = -100+ADD_X;
            x[1] = 0+ADD_X;
            x[2] = 100+ADD_X;
        }

        for(int i=0;i<size;i++) {
            ObjectEntity en = new ObjectEntity(OBJ_SIZE,OBJ_SIZE,
                    MyGdxGame.assetLoader().getTextureCommon("TEXTURE_ENEMY_ICON"));
            // Bottom-centre anchor, so icons of different sizes share the same baseline at y.
            en.setObjectCenterByRate(0.5f,0.0f);
            en.setObjectPosition(x[i], y);
            en.setTileIndex(codes.get(i)-101);
            attachChild(en);
            entitiesEn.add(en);
        }
    }
}

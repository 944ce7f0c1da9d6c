/*
 * Runs a libGDX screen that keeps four entity layers (ground, scene objects, HUD and dialogs),
 * each fed by attach and detach queues that render drains at the start of a frame, so entities can
 * be added or removed from update or input callbacks without changing a list that is being
 * iterated. Each frame, render applies the queues, advances a half-second tick and updates scene
 * entities while the state is RUNNING. It then draws the backgrounds, ground and scene entities
 * through the zoomable world camera, and HUD entities and dialogs through a fixed HUD camera. As
 * its own input processor it converts window pixels to scene and HUD units and routes a press to
 * the topmost dialog, the HUD or scene objects as a click. One-finger drags pan the camera, and
 * two-finger drags pan and pinch-zoom it, clamped to the scene plus margins; subclasses supply the
 * scene and camera sizes and the lifecycle hooks.
 */
package enginebase.objectentity;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import enginebase.objectentity.comparator.ObjectZIndexComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * Subclasses must be built on the render thread once libGDX is running, because the constructor
 * reads the window size and creates sprite batches and a Stage.
 */
public abstract class BaseGameScreen implements Screen, InputProcessor {

    /**
     * Drawn first in the world batch, stretched over SCENE_WIDTH x SCENE_HEIGHT scene units, so it
     * pans and zooms with the camera.
     */
    TextureRegion background;
    /**
     * Drawn through the HUD camera over the full camera size before the world batch, so it stays
     * fixed behind everything whatever the pan or zoom.
     */
    TextureRegion hideBackground;
    /**
     * Zoom changes from keys and pinch stay within [cameraZoomMin, cameraZoomMax]; for an
     * OrthographicCamera a smaller zoom shows less of the scene, so 0.4 is the closest view and
     * 1.0 shows exactly the camera size.
     */
    float cameraZoomMin = 0.4f;     //<----- gia tri max zoom cua camera;
    float cameraZoomMax = 1.0f;     //<----- gia tri min zoom cua camera;
    /**
     * Multiplies finger travel when panning: a 100-unit drag at zoom 1 moves the camera 160 units;
     * at zoom 0.5 it moves 80.
     */
    float cameraScrollSpeed = 1.6f;
    /**
     * When true, setCameraPosition clamps the camera so the view stays inside the scene, widened
     * by the margins.
     */
    private boolean isCameraMoveLimitScene = true;
    /**
     * While set, drags neither pan the camera nor cancel a pending click; touchUp clears it, so a
     * pause lasts one gesture at most.
     */
    private boolean isPauseCameraDrag = false;
    /**
     * Live layer lists are changed only inside render. listHudObject also holds every dialog, and
     * the last element of listDialog is the only dialog that receives presses.
     */
    private Vector<IEntity> listGroundObject = new Vector<IEntity>();
    private Vector<IEntity> listObject = new Vector<IEntity>();
    private Vector<IEntity> listHudObject = new Vector<IEntity>();
    private Vector<IEntity> listDialog = new Vector<IEntity>();
    private boolean isAutoSortChildren = false;
    private Vector<IEntity> listSortObject = new Vector<IEntity>();

    /**
     * Scene sizes are in world units. Camera sizes give the visible area at zoom 1 and the HUD
     * coordinate space. All four are called from this class's constructor before a subclass
     * constructor body runs, so they must not depend on subclass fields assigned there.
     */
    public abstract float SCENE_WIDTH();                   ///<----------- Khoi tao thong so man choi;

    public abstract float SCENE_HEIGHT();                  ///<-----------

    public abstract float CAMERA_WIDTH();                  ///<--- khoi tao thong so khung cua camera
    ///     ( do lon tam mat cua camera so voi man choi);

    public abstract float CAMERA_HEIGHT();                 ///<---

    /**
     * pauseGame and resumeGame write only gameStateWaiting. render copies it into gameState after
     * the update phase, so a change made during a frame lets that frame's updates finish and takes
     * effect on the next one.
     */
    private State gameState = State.RUNNING;
    private State gameStateWaiting = State.RUNNING;

    public abstract void onShow();          ///<--- xu ly truoc khi game hien len;

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onHide();

    public abstract void onDispose();

    /**
     * Called with DOWN and UP events only when no dialog is shown and the press hit no HUD item,
     * and with DRAG events whenever no dialog is shown; the returned value is ignored.
     */
    public abstract boolean onSceneTouch(int pointer, TouchEvent touchEvent);  ///<--- xu ly su kien click tren man choi;

    /**
     * Empty by default. Because timeOnGame counts half seconds, i is whole seconds of running time
     * and dif is how many half-second steps passed since the last call, which exceeds 1 when a
     * frame spans more than one step.
     */
    public void onTimeTickHalfSecond(int i, int dif) { ///<-- Game se goi dong tick sau moi 1/2 sec
        //  i== timeEllapse
    }

    /**
     * Set by resortChildren and consumed on the next frame that runs in the RUNNING state.
     */
    boolean markResortChildren = false;
    /**
     * Written by the public attach/detach methods and drained at the start of render. In each
     * layer the detach queue is drained before the attach queue, so an entity detached in the same
     * frame it was attached still ends up in the list.
     */
    Vector<IEntity> attachingChild = new Vector<IEntity>();
    Vector<IEntity> detachingChild = new Vector<IEntity>();
    Vector<IEntity> attachingGroundChild = new Vector<IEntity>();
    Vector<IEntity> detachingGroundChild = new Vector<IEntity>();
    Vector<IEntity> attachingHud = new Vector<IEntity>();
    Vector<IEntity> detachingHud = new Vector<IEntity>();
    Vector<IEntity> attachingDialog = new Vector<IEntity>();
    Vector<IEntity> detachingDialog = new Vector<IEntity>();
    /**
     * Set by detachAllDialog() and turned into detach requests for every dialog on the next
     * render, even while paused.
     */
    boolean detachAllDialog = false;
    int zoomLevel = 0;

    /**
     * Counts only scene objects already in the live list; entities still waiting in attachingChild
     * are not included.
     */
    public int childCount() {
        return listObject.size();
    }

    public static AssetLoader assetLoader() {
        return BaseGame.assetLoader();
    }

    Game game;

    public BaseGameScreen(Game game) {
        this.game = game;
        int ver = Gdx.app.getVersion();
        Gdx.app.log("HEHE " , "HOHIHIHO " + ver);
        timeOnGame = 0;
        timeOnGameCurrentSec = 0;
        // Registers this screen for input at once. show() registers it again, because constructing
        // another screen later takes input away from this one.
        Gdx.input.setInputProcessor(this);                                                  //<---- !!!!! input cua game
        batch = new SpriteBatch();                                                          //<----- game render
        hudBatch = new SpriteBatch();                                                       //<----- HUD render
        backgroundBatch = new SpriteBatch();                                                //<----- HIDE BACKGROUND render
        // Both cameras centre on the camera rectangle, so world and HUD coordinates start at the
        // bottom-left corner; guiCam is updated every frame in render, hudCam only here.
        guiCam = new OrthographicCamera(CAMERA_WIDTH(), CAMERA_HEIGHT());   ///<===================CAMERA================
        guiCam.position.set(CAMERA_WIDTH() / 2f, CAMERA_HEIGHT() / 2f, 0);
        hudCam = new OrthographicCamera(CAMERA_WIDTH(), CAMERA_HEIGHT());   ///<===================HUD CAMERA================
        hudCam.position.set(CAMERA_WIDTH() / 2f, CAMERA_HEIGHT() / 2f, 0);
        hudCam.update();
        float stageWidth;
        float stageHeight;
        // Covers the whole scene along the axis where the scene is largest relative to the camera
        // and takes the other axis from the camera aspect. Example: scene 1600x900 and camera
        // 800x600 give 2 > 1.5, so the stage is 1600x1200.
        if (SCENE_WIDTH() / CAMERA_WIDTH() > SCENE_HEIGHT() / CAMERA_HEIGHT()) {
            stageWidth = SCENE_WIDTH();
            stageHeight = CAMERA_HEIGHT() * stageWidth / CAMERA_WIDTH();
        } else {
            stageHeight = SCENE_HEIGHT();
            stageWidth = CAMERA_WIDTH() * stageHeight / CAMERA_HEIGHT();
        }

        stage = new Stage(new FitViewport(stageWidth, stageHeight));
        // Camera units per window pixel on each axis, computed once from the window size at
        // construction; resize() does not recompute them.
        RATE_GRAP_W = CAMERA_WIDTH() / Gdx.graphics.getWidth();
        RATE_GRAP_H = CAMERA_HEIGHT() / Gdx.graphics.getHeight();
        // Widens the camera along the axis where the window is relatively larger, so its aspect
        // matches the window. Example: camera 800x480 on a 1920x1080 window gives W = 0.4167 and H
        // = 0.4444, so the width becomes 480*1920/1080 = 853.33 and the height stays 480.
        if (RATE_GRAP_W < RATE_GRAP_H) {
            CAMERA_WIDTH_BYRATE = CAMERA_HEIGHT() * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
            CAMERA_HEIGHT_BYRATE = CAMERA_HEIGHT();
        } else if (RATE_GRAP_W > RATE_GRAP_H) {
            CAMERA_WIDTH_BYRATE = CAMERA_WIDTH();
            CAMERA_HEIGHT_BYRATE = CAMERA_WIDTH() * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        } else {
            CAMERA_WIDTH_BYRATE = CAMERA_WIDTH();
            CAMERA_HEIGHT_BYRATE = CAMERA_HEIGHT();
        }
        // Uses the larger ratio for both axes so pixels stay square; in the example it is 0.4444,
        // mapping 1920 pixels to 853.33 units.
        TOUCH_GRAP = RATE_GRAP_H > RATE_GRAP_W ? RATE_GRAP_H : RATE_GRAP_W ;
    }

    public void setBackground(Texture texture) {
        // Wraps the whole texture as one region.
        this.background = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public void setBackground(TextureRegion textureRegion) {
        this.background = textureRegion;
    }

    public void setHideBackground(TextureRegion textureRegion) {
        this.hideBackground = textureRegion;
    }

    public void setHideBackground(Texture textureRegion) {
        this.hideBackground = new TextureRegion(textureRegion, 0, 0, textureRegion.getWidth(), textureRegion.getHeight());
    }

    @Override
    public void render(float delta) {
        ///<------HUD----------------------------------------------
        if (!detachingHud.isEmpty()) {
            while (!detachingHud.isEmpty()) {

                listHudObject.remove(detachingHud.remove(0));
            }
        }
        ///<------DIALOG----------------------------------------------
        if (detachAllDialog) {
            // Only dialogs already in listDialog are queued. Dialogs still waiting in
            // attachingDialog are added further down in this frame and survive.
            detachAllDialog = false;
            detachingDialog.addAll(listDialog);
        }
        if (!detachingDialog.isEmpty()) {
            while (!detachingDialog.isEmpty()) {
                IEntity tmp = detachingDialog.remove(0);
                listHudObject.remove(tmp);
                listDialog.remove(tmp);
            }
        }
        ///<------HUD----------------------------------------------
        if (!attachingHud.isEmpty()) {
            ArrayList<IEntity> queued = new ArrayList<>(attachingHud);
            attachingHud.clear();
            listHudObject.addAll(queued);
        }

        ///<------DIALOG----------------------------------------------
        if (!attachingDialog.isEmpty()) {
            ArrayList<IEntity> queued = new ArrayList<>(attachingDialog);
            attachingDialog.clear();
            listDialog.addAll(queued);
            // Each dialog joins the HUD list so it is updated and drawn after the existing HUD
            // items, and it is also kept in listDialog for input routing.
            listHudObject.addAll(queued);
        }

        ///<------RUNNING GAME----------------------------------------------
        ArrayList<IEntity> objs = new ArrayList<>(listObject);
        if (this.gameState == State.RUNNING) {
            ///<------ Ground OBJ
            if (!detachingGroundChild.isEmpty()) {
                while (!detachingGroundChild.isEmpty()) {
                    IEntity obj = detachingGroundChild.remove(0);
                    listGroundObject.remove(obj);
                    obj.onDetachFromScreen();
                    obj.dispose();
                }
            }

            if (!attachingGroundChild.isEmpty()) {
                // The queue is copied and cleared before the loop, so an entity that attaches
                // another from onAttachToScreen puts it into the emptied queue for the next frame
                // instead of losing it to the clear.
                ArrayList<IEntity> queued = new ArrayList<>(attachingGroundChild);
                attachingGroundChild.clear();
                while (!queued.isEmpty()) {
                    IEntity obj = queued.remove(0);
                    listGroundObject.add(obj);
                    obj.onAttachToScreen();
                }
            }
            ///<------OBJ----------------------------------------------
            if (!detachingChild.isEmpty()) {
                while (!detachingChild.isEmpty()) {
                    IEntity obj = detachingChild.remove(0);
                    listObject.remove(obj);
                    obj.onDetachFromScreen();
                    obj.dispose();
                }
            }

            if (!attachingChild.isEmpty()) {

                ArrayList<IEntity> queued = new ArrayList<>(attachingChild);
                attachingChild.clear();
                while (!queued.isEmpty()) {
                    IEntity obj = queued.remove(0);
                    listObject.add(obj);
                    obj.onAttachToScreen();
                }

            }
            // Sorting reorders listObject in place, which sets the draw order of scene objects for
            // all later frames; an exception thrown while sorting is swallowed and the frame
            // continues.
            if (markResortChildren) {
                markResortChildren = false;
                if (!listObject.isEmpty()) {
                    try {
                        Collections.sort(listObject, new ObjectZIndexComparator());
                    } catch (Exception e) {
                    }

                }
            }
            // timeOnGame is counted in half seconds. Example: going from 0.9 to 1.1 gives
            // timeOnGameCurr = 1 > 0, so the hook gets (0, 1); a long frame from 1.1 to 3.4 gives
            // (1, 2).
            timeOnGame += delta * 2;
            int timeOnGameCurr = (int) timeOnGame;
            if (timeOnGameCurr > timeOnGameCurrentSec) {
                onTimeTickHalfSecond(timeOnGameCurr / 2, timeOnGameCurr - timeOnGameCurrentSec);
                timeOnGameCurrentSec = timeOnGameCurr;
            }
            // The subclass hook runs after the queues and the tick but before entity updates;
            // anything it attaches or detaches waits for the next frame.
            this.update(delta);
            objs = new ArrayList<>(listObject);
            // Only visible scene entities are updated, so a hidden entity is frozen as well as not
            // drawn.
            for (IEntity obj : objs) {
                if (obj.isVisible()) {
                    obj.update(delta);
                }
            }
        }
        // Applied after the update phase, so a pause requested during this frame lets the frame's
        // updates finish first.
        if (gameStateWaiting != gameState) {
            gameState = gameStateWaiting;
        }
        stage.getViewport().apply();

        batch.setProjectionMatrix(guiCam.combined);
        stage.draw();

        ///<------RENDER----------------------------------------------
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        guiCam.update();

        // Blending is switched off only while this opaque full-view image is drawn and turned back
        // on before end().
        if (this.hideBackground != null) {
            backgroundBatch.setProjectionMatrix(hudCam.combined);
            backgroundBatch.begin();
            backgroundBatch.disableBlending();
            backgroundBatch.draw(hideBackground, 0, 0, CAMERA_WIDTH(), CAMERA_HEIGHT());
            backgroundBatch.enableBlending();
            backgroundBatch.end();
        }
        ///<------OBJ BATCH----------------------------------------------
        batch.begin();
        // Drawn opaque and first, so the hook, ground and scene entities all land on top of it.
        if (this.background != null) {
            // cho background xuat hien dau tien
            batch.disableBlending();
            batch.draw(this.background, 0, 0, SCENE_WIDTH(), SCENE_HEIGHT());
            batch.enableBlending();

        }
        // The subclass hook draws between the background and the ground layer, using the world
        // camera.
        this.drawBehindObject(batch);
        ArrayList<IEntity> groundobjs = new ArrayList<>(listGroundObject);
        // Ground entities are drawn before scene objects, and each layer in list order, so later
        // entries overlap earlier ones.
        for (IEntity obj : groundobjs) {
            if (obj.isVisible()) {
                obj.draw(batch);
            }
        }
        for (IEntity obj : objs) {
            if (obj.isVisible()) {
                obj.draw(batch);
            }
        }
        batch.end();
        // Stage actors advance every frame whatever the game state.
        stage.act();
        hudBatch.setProjectionMatrix(hudCam.combined);
        stage.draw();
        hudBatch.begin();
        // HUD entities, dialogs included, are updated every frame even while paused, and each is
        // drawn after all are updated. The last dialog added is drawn on top.
        ArrayList<IEntity> hudobjs = new ArrayList<>(listHudObject);
        for (IEntity obj : hudobjs) {
            if (obj.isVisible()) {
                obj.update(delta);
            }
        }
        for (IEntity obj : hudobjs) {
            if (obj.isVisible()) {
                obj.draw(hudBatch);
            }
        }
        hudBatch.end();
    }

    /**
     * Empty hook, called inside the world batch, so it can draw with the scene camera.
     */
    public void drawBehindObject(SpriteBatch batch) {
    }

    public void addStageActor(Actor actor) {
        stage.addActor(actor);
    }

    /**
     * Empty hook called once per frame only while the state is RUNNING.
     */
    public void update(float delta) {
    }


    @Override
    public void resize(int width, int height) {
        // Only logs; cameras, stage viewport and touch scaling keep the sizes computed in the
        // constructor.
        Gdx.app.log("EHIHU", "PIPPII o");
    }

    @Override
    public void show() {
        // onShow runs before input is re-registered, so this screen receives input after it is
        // shown.
        this.onShow();
        Gdx.input.setInputProcessor(this);
        Gdx.app.log("AAA", "BINH SHOW");

    }//<------- when go to screen

    @Override
    public void pause() {
        this.onPause();
    }

    @Override
    public void resume() {
        this.onResume();

    }

    @Override
    public void hide() {
        this.onHide();
        Gdx.app.log("AAA", "BINH HIDE");

    }         //<------- when go out of screen

    @Override
    public void dispose() {
        // onDispose runs first, while the batches and stage can still be used.
        this.onDispose();
        batch.dispose();
        hudBatch.dispose();
        backgroundBatch.dispose();
        stage.dispose();
    }

    public void resortChildren() {
        // The sort happens on the next RUNNING frame, after that frame's attachments, so objects
        // attached in the same frame are sorted too.
        this.markResortChildren = true;
    }


    public void attachChild(IEntity objectEntity) {
        // The parent link is set at once, but the entity joins listObject only on the next RUNNING
        // frame, and it stays queued while paused.
        if (objectEntity.hasParent()) {
            throw new MonteException("method attachChild: child already has parent");
        }
        objectEntity.parentScr = this;
        this.attachingChild.add(objectEntity);
    }

    public void detachChild(IEntity objectEntity) {
        // The link is cleared at once; the entity is removed, notified and disposed on the next
        // RUNNING frame. Nothing checks that it was ever attached.
        objectEntity.parentScr = null;
        this.detachingChild.add(objectEntity);
    }

    public void attachGroundObj(IEntity objectEntity) {
        // Same rules as attachChild, for the ground layer drawn beneath scene objects.
        if (objectEntity.hasParent()) {
            throw new MonteException("method attachGroundObj: child already has parent");
        }
        objectEntity.parentScr = this;

        this.attachingGroundChild.add(objectEntity);
    }

    public void detachGroundObj(IEntity objectEntity) {
        objectEntity.parentScr = null;
        this.detachingGroundChild.add(objectEntity);
    }

    public void attachHud(IEntity objectEntity) {
        // Applied on the next render even while paused, and without any attach callback.
        if (objectEntity.hasParent()) {
            throw new MonteException("method attachHud: child already has parent");
        }
        objectEntity.parentScr = this;
        this.attachingHud.add(objectEntity);
    }

    public void detachHud(IEntity objectEntity) {
        objectEntity.parentScr = null;
        this.detachingHud.add(objectEntity);
    }

    public void attachDialog(IEntity dialogEntity) {
        // While any dialog is attached, touchDown hit-tests only the last one and every touch
        // handler returns true.
        if (dialogEntity.hasParent()) {
            throw new MonteException("method attachDialog: child already has parent");
        }
        this.attachingDialog.add(dialogEntity);
    }

    public void detachDialog(IEntity dialogEntity) {
        this.detachingDialog.add(dialogEntity);
    }

    public void detachAllDialog() {
        // All current dialogs are removed at the start of the next render.
        detachAllDialog = true;
    }

    public float getTimeOnGame() {
        // Returned in half-second units: 10 seconds of running time returns 20.
        return timeOnGame;
    }

    private float timeOnGame;
    /**
     * Half-second count reached at the last tick call, used to detect when timeOnGame crosses the
     * next whole step.
     */
    private int timeOnGameCurrentSec;

    /// GRAPHIC-------------------------------------------------------------------

    public SpriteBatch batch;
    SpriteBatch hudBatch;
    SpriteBatch backgroundBatch;
    OrthographicCamera guiCam;
    OrthographicCamera hudCam;
    Stage stage;
    float RATE_GRAP_W;
    float RATE_GRAP_H;
    private float CAMERA_WIDTH_BYRATE;
    private float  CAMERA_HEIGHT_BYRATE;
    float TOUCH_GRAP;

    /// CONTROL-------------------------------------------------------------------

    @Override
    public boolean keyDown(int keycode) {
        // X steps the zoom up and Z steps it down through min, midpoint and max. With 0.4 and 1.0
        // the midpoint is 0.7, so X goes 0.4 -> 0.7 -> 1.0 and then does nothing. The new zoom is
        // applied when render updates guiCam, and the position is not re-clamped.
        float averageZoom = (cameraZoomMin + cameraZoomMax) / 2;
        switch (keycode) {
            case Input.Keys.X:
                if (cameraZoomMin <= guiCam.zoom && guiCam.zoom < averageZoom) {
                    guiCam.zoom = averageZoom;
                } else if (averageZoom <= guiCam.zoom && guiCam.zoom < cameraZoomMax) {
                    guiCam.zoom = cameraZoomMax;
                }
                break;
            case Input.Keys.Z:
                if (cameraZoomMax >= guiCam.zoom && guiCam.zoom > averageZoom) {
                    guiCam.zoom = averageZoom;
                } else if (averageZoom >= guiCam.zoom && guiCam.zoom > cameraZoomMin) {
                    guiCam.zoom = cameraZoomMin;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }


    /**
     * touchingPointer holds each pointer's start event, rebased when a drag turns into a pan or
     * another finger lifts; draggingPointer holds each pointer's latest event.
     */
    HashMap<Integer, TouchEvent> touchingPointer = new HashMap<>();
    HashMap<Integer, TouchEvent> draggingPointer = new HashMap<>();
    private TouchEvent touchStartPosition = null;
    private PositionModel cameraOriginPosition = null;
    /**
     * True between a press that hit click items and its release; a second finger or a horizontal
     * drag over 50 units clears it.
     */
    private boolean isWaitingForClickEvent = false;
    private Vector<IEntity> clickedItems = new Vector<IEntity>();
    /**
     * Set when a press hits a HUD item and cleared only by touchUp when no dialog is shown; while
     * set, scene DOWN and UP events are not reported.
     */
    private boolean isHudClicked = false;
    private boolean isDragToMoveCamera;
    private boolean isPinchToZoomCamera;
    /**
     * Finger distance and camera zoom when the second finger went down; pinch zoom scales from
     * these.
     */
    private float lengthZoomOrigin;
    private float cameraSizeRateOrigin;

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        float coordinates[] = calculateTouchOnScene(screenX, screenY);
        float touchX = coordinates[0];
        float touchY = coordinates[1];
        float originX = coordinates[2];
        float originY = coordinates[3];
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.eventType = TouchEvent.EventType.DOWN;
        touchEvent.deviceX = screenX;
        touchEvent.deviceY = screenY;
        touchEvent.sceneX = touchX;
        touchEvent.sceneY = touchY;

        touchEvent.originX = originX;
        touchEvent.originY = originY;
        touchEvent.pointer = pointer;
        touchEvent.hudX = coordinates[4];
        touchEvent.hudY = coordinates[5];
        touchingPointer.put(pointer, touchEvent);
        draggingPointer.put(pointer, touchEvent);

        //check neu dang co item click
        while (!clickedItems.isEmpty()) {
            clickedItems.remove(0).clickCancelAction();
        }
        if (touchingPointer.size() > 1) {
            this.isWaitingForClickEvent = false;

        } else if (touchingPointer.size() == 1) {
            // find something item
            // neu dang hien cac hop thoai
            if (!listDialog.isEmpty()) {
                // Only the topmost dialog is hit-tested, in HUD coordinates, so presses never
                // reach the HUD or scene behind it.
                IEntity obj = listDialog.get(listDialog.size() - 1);
                ArrayList<IEntity> tmp = obj.getClickObjects(touchEvent.hudX, touchEvent.hudY);
                if (!tmp.isEmpty()) {
                    clickedItems.addAll(tmp);
                    for (IEntity objtmp : tmp) {
                        objtmp.clickDownAction();
                    }
                }
            } else {
                // neu khong co hop thoai
                // kiem tra hud
                ArrayList<IEntity> huds = new ArrayList<IEntity>(listHudObject);
                // Every HUD item that reports a hit gets clickDownAction, so overlapping items can
                // all fire.
                for (IEntity obj : huds) {
                    ArrayList<IEntity> tmp = obj.getClickObjects(touchEvent.hudX, touchEvent.hudY);
                    if (!tmp.isEmpty()) {
                        clickedItems.addAll(tmp);
                        for (IEntity objtmp : tmp) {
                            objtmp.clickDownAction();
                            isHudClicked = true;
                        }
                    }
                }
                // neu khong trong hud thi kiem tra scene
                if (clickedItems.isEmpty()) {
                    // Scene objects are hit-tested in scene coordinates only when no HUD item was
                    // hit.
                    ArrayList<IEntity> objs = new ArrayList<IEntity>(listObject);
                    for (IEntity obj : objs) {
                        ArrayList<IEntity> tmp = obj.getClickObjects(touchX, touchY);
                        if (!tmp.isEmpty()) {
                            clickedItems.addAll(tmp);
                            for (IEntity objtmp : tmp) {
                                objtmp.clickDownAction();
                            }
                        }
                    }
                }
            }

            if (!clickedItems.isEmpty()) {
                isWaitingForClickEvent = true;
            }

        }
        if (!listDialog.isEmpty()) {
            // dang hien thoai -> luon true
            return true;
        } else {
            // khong hien thoai
            if (touchingPointer.size() < 3) {
                this.cameraOriginPosition = new PositionModel(guiCam.position.x, guiCam.position.y);
                if (touchingPointer.size() == 2) {
                    ArrayList<TouchEvent> touchEvents = new ArrayList<>(touchingPointer.values());
                    TouchEvent te0 = touchEvents.get(0);
                    TouchEvent te1 = touchEvents.get(1);
                    float lengthZoomOrigin = (te0.originX - te1.originX) * (te0.originX - te1.originX) + (te0.originY - te1.originY) * (te0.originY - te1.originY);
                    this.lengthZoomOrigin = (float) Math.sqrt(lengthZoomOrigin);
                    cameraSizeRateOrigin = guiCam.zoom;
                }
            }


            if (!isHudClicked) {
                // Returns false in this branch, so the press is reported as unhandled even when a
                // click item was hit.
                this.onSceneTouch(pointer, touchEvent);
            }
            return false;
        }
    }


    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        float coordinates[] = calculateTouchOnScene(screenX, screenY);
        float touchX = coordinates[0];
        float touchY = coordinates[1];
        float originX = coordinates[2];
        float originY = coordinates[3];
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.eventType = TouchEvent.EventType.DRAG;
        touchEvent.deviceX = screenX;
        touchEvent.deviceY = screenY;
        touchEvent.sceneX = touchX;
        touchEvent.sceneY = touchY;
        touchEvent.pointer = pointer;
        touchEvent.originX = originX;
        touchEvent.originY = originY;
        touchEvent.hudX = coordinates[4];
        touchEvent.hudY = coordinates[5];
        // Only the latest position is stored; the start position in touchingPointer stays fixed
        // until a rebase.
        draggingPointer.put(pointer, touchEvent);
        if (listDialog.isEmpty()) {
            this.onSceneTouch(pointer, touchEvent);
        }
        ArrayList<TouchEvent> touchEvents = new ArrayList<>(touchingPointer.values());
        ArrayList<TouchEvent> dragEvents = new ArrayList<>(draggingPointer.values());

        // The pressed pointer may move up to 50 units horizontally in unzoomed touch units and
        // still count as a click; vertical movement is not checked. Example: a press at originX
        // 100 dragged to 140 stays a click; at 151 the items are cancelled and this point becomes
        // the new start for panning.
        if (!this.isPauseCameraDrag && isWaitingForClickEvent) {
            TouchEvent te0 = touchEvents.get(0);
            if (Math.abs(touchEvent.originX - te0.originX) > 50) {
                isWaitingForClickEvent = false;
                while (!clickedItems.isEmpty()) {
                    clickedItems.remove(0).clickCancelAction();
                }
                // Rebasing both the camera origin and the start event here makes panning begin
                // from the current finger position without a jump.
                this.cameraOriginPosition = new PositionModel(guiCam.position.x, guiCam.position.y);
                touchingPointer.put(pointer, touchEvent);
                draggingPointer.put(pointer, touchEvent);
            } else {

                // While a click is still possible, the camera does not move.
                return false;
            }
        }
        if (!listDialog.isEmpty()) {
            // dang hien thoai -> luon true
            return true;
        } else {
            // khong hien thoai
            if (!isPauseCameraDrag && isDragToMoveCamera && touchingPointer.size() < 3 && touchingPointer.get(pointer) != null) {

                float centerStartTouchX = touchingPointer.get(pointer).originX;
                float centerStartTouchY = touchingPointer.get(pointer).originY;
                float centerTouchX = touchEvent.originX;
                float centerTouchY = touchEvent.originY;
                // Midpoints and finger distance don't depend on which event comes first in either
                // map.
                if (touchingPointer.size() == 2) {
                    TouchEvent te0 = touchEvents.get(0);
                    TouchEvent te1 = touchEvents.get(1);
                    centerStartTouchX = (te0.originX + te1.originX) / 2;
                    centerStartTouchY = (te0.originY + te1.originY) / 2;

                    TouchEvent de0 = dragEvents.get(0);
                    TouchEvent de1 = dragEvents.get(1);
                    centerTouchX = (de0.originX + de1.originX) / 2;
                    centerTouchY = (de0.originY + de1.originY) / 2;

                    if (isPinchToZoomCamera) {
                        float lengthZoomCurrent = (de0.originX - de1.originX) * (de0.originX - de1.originX) + (de0.originY - de1.originY) * (de0.originY - de1.originY);
                        lengthZoomCurrent = (float) Math.sqrt(lengthZoomCurrent);
                        // Spreading fingers from 200 to 400 units at zoom 1.0 gives 0.5;
                        // setCameraSize then clamps it into the zoom range. Zoom is set before the
                        // position, so the clamp below uses the new zoom.
                        float cameraSizeRate = lengthZoomOrigin / lengthZoomCurrent * cameraSizeRateOrigin;
                        this.setCameraSize(cameraSizeRate);
                    }
                }
                // The camera moves against the finger by speed times zoom, so the scene follows
                // the finger. Example: origin x 500, drag +100, speed 1.6, zoom 0.5 gives x = 420
                // before clamping.
                setCameraPosition(cameraOriginPosition.x - cameraScrollSpeed * (centerTouchX - centerStartTouchX) * guiCam.zoom, cameraOriginPosition.y - cameraScrollSpeed * (centerTouchY - centerStartTouchY) * guiCam.zoom);
                guiCam.update();

            }
            return false;
        }
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        float coordinates[] = calculateTouchOnScene(screenX, screenY);
        float touchX = coordinates[0];
        float touchY = coordinates[1];
        float originX = coordinates[2];
        float originY = coordinates[3];
        TouchEvent touchEvent = new TouchEvent();
        touchEvent.eventType = TouchEvent.EventType.UP;
        touchEvent.deviceX = screenX;
        touchEvent.deviceY = screenY;
        touchEvent.sceneX = touchX;
        touchEvent.sceneY = touchY;
        touchEvent.pointer = pointer;
        touchEvent.originX = originX;
        touchEvent.originY = originY;
        touchEvent.hudX = coordinates[4];
        touchEvent.hudY = coordinates[5];
        touchingPointer.remove(pointer);
        draggingPointer.remove(pointer);
        // Each release ends any camera-drag pause.
        this.isPauseCameraDrag = false;


        // Click items fire on release wherever the finger was lifted, unless a drag or second
        // finger cancelled them. The list is copied and cleared first, so clickAction may start
        // new clicks safely.
        if (isWaitingForClickEvent) {
            Vector<IEntity> clItem = new Vector<IEntity>(clickedItems);
            isWaitingForClickEvent = false;
            clickedItems.clear();
            for (IEntity ie : clItem) {
                ie.clickAction();
            }
        }
        // When one finger of a pinch lifts, the camera origin and the remaining finger's start are
        // refreshed from its latest drag event via copyAxisFrom, so the next drag continues from
        // there without a jump.
        if (touchingPointer.size() == 1) {
            this.cameraOriginPosition = new PositionModel(guiCam.position.x, guiCam.position.y);
            TouchEvent oldTouchEvent = touchingPointer.values().iterator().next();
            TouchEvent oldDragEvent = draggingPointer.values().iterator().next();
            oldTouchEvent.copyAxisFrom(oldDragEvent);
            touchingPointer.put(oldTouchEvent.pointer, oldTouchEvent);

        }
        if (!listDialog.isEmpty()) {
            // dang hien thoai -> luon true
            return true;
        } else {
            // khong hien thoai
            if (!isHudClicked) {
                // The HUD flag is reset here only when no dialog is shown; with a dialog the early
                // return above keeps it.
                this.onSceneTouch(pointer, touchEvent);
            }
            isHudClicked = false;
            return false;
        }
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /// UTILS-------------------------------------------------------------------
    private float[] calculateTouchOnScene(int screenX, int screenY) {
        // Returns {sceneX, sceneY, originX, originY, hudX, hudY}. Origin flips y to bottom-up and
        // scales by TOUCH_GRAP; HUD removes half the widened extra axis; scene also applies zoom
        // and camera position. Example: 800x480 camera on 1920x1080, pixel (960, 540) gives origin
        // (426.67, 240) and HUD (400, 240), and at zoom 1 with the camera at (400, 240) scene
        // (400, 240).
        float originX = screenX * TOUCH_GRAP ;
        float originY = (Gdx.graphics.getHeight() - screenY) * TOUCH_GRAP;

        float touchX = originX * guiCam.zoom + (guiCam.position.x - (CAMERA_WIDTH() / 2) * guiCam.zoom);
        float touchY = originY * guiCam.zoom + (guiCam.position.y - (CAMERA_HEIGHT() / 2) * guiCam.zoom);
        if (RATE_GRAP_W < RATE_GRAP_H) {
            touchX -= ((CAMERA_WIDTH_BYRATE - CAMERA_WIDTH()) / 2) * guiCam.zoom;
        } else if (RATE_GRAP_W > RATE_GRAP_H) {
            touchY -= ((CAMERA_HEIGHT_BYRATE - CAMERA_HEIGHT()) / 2) * guiCam.zoom;
        }

        float hudX = originX;
        float hudY = originY;
        if (RATE_GRAP_W < RATE_GRAP_H) {
            hudX -= (CAMERA_WIDTH_BYRATE - CAMERA_WIDTH()) / 2;
        } else if (RATE_GRAP_W > RATE_GRAP_H) {
            hudY -= (CAMERA_HEIGHT_BYRATE - CAMERA_HEIGHT()) / 2;
        }
        return new float[]{touchX, touchY, originX, originY, hudX, hudY};
    }

    public void setPinchToZoomCamera(boolean isPinchToZoomCamera) {
        // Also turns drag panning on, even when pinch is turned off.
        this.isPinchToZoomCamera = isPinchToZoomCamera;
        this.isDragToMoveCamera = true;
    }

    public void setDragToMoveCamera(boolean isDragToMoveCamera) {
        this.isDragToMoveCamera = isDragToMoveCamera;
    }

    public void setCameraMoveLimitScene(boolean isCameraMoveLimitScene) {
        this.isCameraMoveLimitScene = isCameraMoveLimitScene;
    }

    public void pauseCameraDrag() {
        // Cleared by resumeCameraDrag or automatically by the next touchUp.
        this.isPauseCameraDrag = true;
    }

    public void resumeCameraDrag() {
        this.isPauseCameraDrag = false;
    }

    public void setCameraScrollSpeed(float scrollSpeed) {
        this.cameraScrollSpeed = scrollSpeed;
    }

    /**
     * Margins are in camera units and scaled by zoom; a positive margin lets the view extend that
     * far past the scene edge.
     */
    float marginCamBottom = 0;
    float marginCamTop = 0;
    float marginCamLeft = 0;
    float marginCamRight = 0;

    public void setMarginCamBottom(float marginCamBottom) {
        this.marginCamBottom = marginCamBottom;
    }

    public void setMarginCamTop(float marginCamTop) {
        this.marginCamTop = marginCamTop;
    }

    public void setMarginCamLeft(float marginCamLeft) {
        this.marginCamLeft = marginCamLeft;
    }

    public void setMarginCamRight(float marginCamRight) {
        this.marginCamRight = marginCamRight;
    }

    public void setMarginCam(float marginCamLeft, float marginCamTop, float marginCamRight, float marginCamBottom) {
        this.marginCamBottom = marginCamBottom;
        this.marginCamTop = marginCamTop;
        this.marginCamLeft = marginCamLeft;
        this.marginCamRight = marginCamRight;
    }

    /**
     * Clamps using half the view size times zoom; when both sides would be exceeded, the left and
     * bottom checks win. Example: viewport width 800, zoom 0.5, marginCamLeft 20 gives a minimum x
     * of 200 - 10 = 190.
     */
    public void setCameraPosition(float x, float y) {
        float realX = x;
        float realY = y;
        if (isCameraMoveLimitScene) {
            if (realX - guiCam.viewportWidth / 2 * guiCam.zoom + marginCamLeft * guiCam.zoom < 0) {
                realX = guiCam.viewportWidth / 2 * guiCam.zoom - marginCamLeft * guiCam.zoom;
            } else if (guiCam.viewportWidth / 2 * guiCam.zoom + realX - marginCamRight * guiCam.zoom > this.SCENE_WIDTH()) {
                realX = this.SCENE_WIDTH() - guiCam.viewportWidth / 2 * guiCam.zoom + marginCamRight * guiCam.zoom;
            }
            if (realY - guiCam.viewportHeight / 2 * guiCam.zoom + marginCamBottom * guiCam.zoom < 0) {
                realY = guiCam.viewportHeight / 2 * guiCam.zoom - marginCamBottom * guiCam.zoom;
            } else if (guiCam.viewportHeight / 2 * guiCam.zoom + realY - marginCamTop * guiCam.zoom > this.SCENE_HEIGHT()) {
                realY = this.SCENE_HEIGHT() - guiCam.viewportHeight / 2 * guiCam.zoom + marginCamTop * guiCam.zoom;
            }
        }
        guiCam.position.set(realX, realY, 0);
        guiCam.update();
    }

    public void setCameraSize(float sizeRate) {
        // Clamps into the zoom range but does not re-clamp the position; the pinch path calls
        // setCameraPosition right after to do that.
        if (sizeRate < this.cameraZoomMin) {
            guiCam.zoom = this.cameraZoomMin;
        } else if (sizeRate > this.cameraZoomMax) {
            guiCam.zoom = this.cameraZoomMax;
        } else {
            guiCam.zoom = sizeRate;
        }
        guiCam.update();
    }

    public OrthographicCamera getCamera() {
        return guiCam;
    }

    public void pauseGame() {
        // Takes effect at the end of the current frame's update phase in render.
        this.gameStateWaiting = State.PAUSED;
    }

    public void resumeGame() {
        this.gameStateWaiting = State.RUNNING;
    }

    public enum State {
        PAUSED, RUNNING
    }
}

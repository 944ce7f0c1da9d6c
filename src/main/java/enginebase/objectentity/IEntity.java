/*
 * The base node of a scene tree. Each entity holds children, a position relative to its parent, a
 * center point, a visibility flag and an optional click listener. attachChild and detachChild only
 * queue requests; the next update applies detaches, then attaches, then a z-index resort if one
 * was requested, and then updates visible children over a snapshot. Scene position is the sum of
 * positions up the parent chain, and hit testing collects matching entities with children before
 * their parent, skipping hidden subtrees.
 */
package enginebase.objectentity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import enginebase.objectentity.comparator.ObjectZIndexComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public abstract class IEntity {
    public BaseGameScreen parentScr;
    IEntity parentObj;
    /**
     * Sorted by ObjectZIndexComparator only after resortChildren has been called.
     */
    Vector<IEntity> child = new Vector<IEntity>();
    /// interact action
    private OnClickListener onClickListener = null;
    /// view
    protected float tileWidth, tileHeight;
    int zIndex;

    PositionModel objectPosition; /// position of object in it's parent object
    PositionModel objectCenter; /// which point of this object (use pixel params)
    /**
     * Stays null until setRotationCenterByRate is called.
     */
    PositionModel rotationCenter;
    public String name;
    private boolean isVisible = false;
    /**
     * Accumulates delta for each update this entity receives.
     */
    float runtime;
    boolean markResortChildren = false;

    /// keep attachingChild when start processing objects in objectEntities
    /// and attach later
    Vector<IEntity> attachingChild = new Vector<>();
    /// keep detachingChild when start processing objects in objectEntities
    /// and detach later
    Vector<IEntity> detachingChild = new Vector<>();
    Vector<IEntity> clickObjects = new Vector<>();

    public IEntity() {
        init();
    }

    /**
     * initial view
     */
    private void init() {
        runtime = 0;
        zIndex = 1;
        objectPosition = new PositionModel(0f, 0f);
        objectCenter = new PositionModel(0f, 0f);

        isVisible = true;
    }

    /**
     * process object view
     */
    public void update(float delta) {
        runtime += delta;

        ///1. detach child
        if (!detachingChild.isEmpty()) {
            while (!detachingChild.isEmpty()) {
                // Detaches are applied before attaches, so an entity attached and detached before
                // the same update still ends up attached.
                IEntity obj = detachingChild.remove(0);
                child.remove(obj);
                obj.parentObj = null;
                obj.onDetachFromScreen();
            }
        }

        ///2. attach child
        if (!attachingChild.isEmpty()) {
            ArrayList<IEntity> queued = new ArrayList<IEntity>(attachingChild);
            /// copy first so attachingChild can be cleared safely
            attachingChild.clear();
            while (!queued.isEmpty()) {
                IEntity obj  = queued.remove(0);
                child.add(obj);
                obj.onAttachToScreen();
            }
        }

        ///3. resort zIndex
        if (markResortChildren) {
            // A setZIndex call alone does not reorder; resortChildren must also be called.
            Collections.sort(child, new ObjectZIndexComparator());
            markResortChildren = false;
        }

        ///4. update child
        ArrayList<IEntity> listChild = new ArrayList<IEntity>(child);
        for (IEntity entity : listChild) {
            if (entity.isVisible())
                entity.update(delta);
        }
    }

    public abstract void draw(SpriteBatch batch);

    public void onAttachToScreen() {

    }

    public void onDetachFromScreen() {

    }

    /**
     * destroy object
     */
    public void dispose() {

    }

    // Set / get
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void resortChildren() {
        markResortChildren = true;
    }

    public void attachChild(IEntity objectEntity) {
        // A screen parent also counts. parentObj is set at once, so a second attach throws even
        // before the first is applied.
        if (objectEntity.hasParent())
            throw new MonteException("method attachChild: child already has parent");
        attachingChild.add(objectEntity);
        objectEntity.parentObj = this;
    }

    public void detachChild(IEntity objectEntity) {
        // parentObj is cleared when update applies the detach.
        detachingChild.add(objectEntity);
    }

    /**
     * Queues removal from whichever parent object and screen are set.
     */
    public void detachSelf() {
        if (parentObj != null) {
            parentObj.detachChild(this);
        }
        if (parentScr != null) {
            parentScr.detachChild(this);
        }
    }

    public boolean hasParent() {
        return (parentObj != null || parentScr != null);
    }

    public void setObjectPosition(float x, float y) {
        objectPosition.x = x;
        objectPosition.y = y;
    }

    public PositionModel getObjectPosition() {
        return objectPosition;
    }

    /**
     * Recursion adds each ancestor's offset; e.g. a parent at (100, 50) with a child at (10, -20)
     * gives (110, 30). A new PositionModel is returned each call.
     */
    public PositionModel getObjectPositionInScene() {
        float x,y;
        if (parentObj == null) {
            x = objectPosition.x;
            y = objectPosition.y;
        }
        else {
            PositionModel paPo = parentObj.getObjectPositionInScene();
            x = paPo.x + objectPosition.x;
            y = paPo.y + objectPosition.y;
        }
        return new PositionModel(x, y);
    }

    /// touch
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }
    public boolean hasClickEvent() {
        return (onClickListener != null);
    }
    /**
     * Requires a listener; getClickObjects only returns entities whose hasClickEvent is true.
     */
    public void clickAction() {
        onClickListener.onClick();
    }

    public void clickDownAction() {
        onClickListener.onClickDown();
    }

    public void clickCancelAction() {
        onClickListener.onClickCancel();
    }

    /**
     * check if event at position x, y pixel on screen
     *
     */
    public abstract boolean isEventInside(float x, float y);

    /**
     * Scale object on screen
     * @param scaleX X axis
     * @param scaleY Y axis
     */
    public abstract void setScale(float scaleX, float scaleY);

    /**
     * Children's hits come before this entity's, so the deepest matches lead the list; an
     * invisible entity returns nothing for its whole subtree.
     */
    public ArrayList<IEntity> getClickObjects(float touchX, float touchY) {
        ArrayList<IEntity> children = new ArrayList<IEntity>(child);
        ArrayList<IEntity> result = new ArrayList<IEntity>();
        if (!isVisible()) {
            return result;
        }

        for (IEntity entity : children) {
            ArrayList<IEntity> tmp = entity.getClickObjects(touchX, touchY);
            if (!tmp.isEmpty()) {
                result.addAll(tmp);
            }
        }
        if (hasClickEvent() && isEventInside(touchX, touchY)) {
            result.add(this);
        }
        return result;
    }

    public void setObjectCenter(float x, float y) {
        objectCenter = new PositionModel(x, y);
    }

    /**
     * Uses the tile size at call time; e.g. a 150 by 150 entity with rates 0.5 and 0.5 gets (75,
     * 75), and this is not updated if the size later changes.
     */
    public void setObjectCenterByRate(float rateWidth, float rateHeight) {
        objectCenter = new PositionModel(tileWidth * rateWidth, tileHeight * rateHeight);
    }

    public PositionModel getObjectCenter() {
        return objectCenter;
    }

    public void setRotationCenterByRate(float rateWidth, float rateHeight) {
        rotationCenter = new PositionModel(tileWidth * rateWidth, tileHeight * rateHeight);
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isVisible() {
        return this.isVisible;
    }


    public interface OnTouchListener {
        void onTouch();
    }
    public interface OnClickListener {
        void onClick();
        void onClickDown();
        void onClickCancel();
    }
}

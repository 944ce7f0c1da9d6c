/*
 * Shows one tile of a grid texture through a sprite borrowed from SpritePool, and on each update
 * advances a frame animation, a one-shot delay timer and straight-line movement. The constructor
 * takes the sprite and dispose returns it to the pool. update runs its work in a fixed order:
 * super.update, the onManageUpdate hook, a stop requested earlier, animation stepping, the delay
 * countdown, then movement. The animation is timed against the inherited runtime. draw places the
 * sprite from objectPosition and objectCenter and draws it among its children in their list order.
 */
package enginebase.objectentity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ObjectEntity extends IEntity {

	/**
	 * ONE_TIME stops after the last tile. LOOP restarts at index 0 and plays loopCount more times
	 * before stopping. PING_PONG reverses at each end, and each turn uses up one loop.
	 */
	public enum AnimationType {
		ONE_TIME, LOOP, PING_PONG
	}

	public interface AnimationListener {
		/**
		 * isEndAll is true at the final end and false at a PING_PONG turn. A LOOP restart does not
		 * call it.
		 */
		void onAnimationEnd(boolean isEndAll);

		/**
		 * Gets the tile number and its position in the animation array. Called only while that
		 * position is inside the array.
		 */
		void onFrameChange(int tileIndex, int frameIndex);
	}

	public interface EntityMoveModifierListener {
		void onMoveEnd();

		void onMoveStart();
	}

	public interface DelayModifierListener {
		void onDelayEnd();
	}

	/**
	 * Borrowed from SpritePool in the constructor and handed back in dispose.
	 */
	protected SpritePoolObj sprite;

	TextureCommon texture;

	int currentAnimIndex;

	boolean isPingpongUp;

	int tileIndex;
	boolean flipHorizontal, flipVertical;
	float alpha;
	// ================= animation =================================
	float nextTimeAnimChangeTile;
	int[] animTileIndex;
	float[] animTileDuration;
	AnimationType animType;
	/**
	 * Decremented each time a LOOP or PING_PONG pass runs off an end; the animation stops once it
	 * goes below zero.
	 */
	int loopCount;
	AnimationListener mAnimationListener;
	/**
	 * Set by stopAnimation; update clears the arrays only when waitAnimation is false.
	 */
	boolean markStopAnimation;

	float speedPointPerSecMin;

	/**
	 * Seconds left on the delay; the countdown runs only while this is above zero.
	 */
	float timeDelay = 0;
	DelayModifierListener mDelayModifierListener;
	/**
	 * startAnimation sets this and stopAnimation clears it. After a stop followed by a fresh
	 * start, for example from inside onAnimationEnd, the pending stop mark is ignored and the new
	 * animation survives.
	 */
	boolean waitAnimation = false;

	/**
	 * Each tile duration is divided by this, so 2 halves every duration. It applies from the next
	 * deadline computed.
	 */
	private float animationScaleSpeed = 1;
	// ================= move =================================
	Vector2 velocity = new Vector2();
	/**
	 * While null, velocity moves the entity with no end point.
	 */
	PositionModel targetPosition = null;
	EntityMoveModifierListener moveListener;
	private boolean pauseMove = false;
	/**
	 * Multiplies velocity in update; 0.5 moves at half speed without changing velocity itself.
	 */
	private float moveModifierScaleSpeed = 1;

	/**
	 * The texture must already be loaded, because setTileIndex reads its tile table. The sprite is
	 * sized to the object and shows tile 0.
	 */
	public ObjectEntity(float objectWidth, float objectHeight, TextureCommon texture) {
		init();
		this.texture = texture;
		sprite = SpritePool.getInstance().get(texture);
		tileHeight = objectHeight;
		tileWidth = objectWidth;
		sprite.getSprite().setSize(objectWidth, objectHeight);
		setTileIndex(0);
	}

	/**
	 * Same as the other constructor, then sets the center offset used by draw.
	 */
	public ObjectEntity(float objectWidth, float objectHeight, float centerX, float centerY, TextureCommon texture) {
		init();
		this.texture = texture;
		sprite = SpritePool.getInstance().get(texture);
		tileHeight = objectHeight;
		tileWidth = objectWidth;
		sprite.getSprite().setSize(objectWidth, objectHeight);
		setTileIndex(0);
		setObjectCenter(centerX, centerY);
	}

	private void init() {
		flipHorizontal = flipVertical = false;
		alpha = 1f;
		markStopAnimation = false;
	}

	/**
	 * Takes height before width; the tile region shown is left unchanged.
	 */
	public void setObjectSize(float objectHeight, float objectWidth) {
		tileHeight = objectHeight;
		tileWidth = objectWidth;
		sprite.getSprite().setSize(objectWidth, objectHeight);
	}

	/**
	 * Only indexes at or past the texture's tile count are rejected here.
	 */
	public void setTileIndex(int tileIndex) {
		if (tileIndex >= texture.getTileNums()) {
			throw new MonteException("Method setTileIndex: Tile need smaller than texture total.");
		}
		this.tileIndex = tileIndex;
		int[] tileXYWH = texture.getTileXYWH(tileIndex);
		sprite.getSprite().setRegion(tileXYWH[0], tileXYWH[1], tileXYWH[2], tileXYWH[3]);
	}

	@Override
	public void draw(SpriteBatch batch) {
		// The sprite's corner is the position minus the center offset; a horizontal flip mirrors
		// that offset. With width 100, center.x 20 and x 300, the left edge is 280 unflipped and
		// 300 - 80 = 220 flipped.
		if (parentObj == null) {
			sprite.getSprite().setPosition(objectPosition.x - (flipHorizontal ? (sprite.getSprite().getWidth() - objectCenter.x) : objectCenter.x), objectPosition.y - objectCenter.y);
		} else {
			// A child is placed relative to its parent's position in the scene.
			PositionModel paPo = parentObj.getObjectPositionInScene();
			sprite.getSprite().setPosition(objectPosition.x + paPo.x - (flipHorizontal ? (sprite.getSprite().getWidth() - objectCenter.x) : objectCenter.x), paPo.y + objectPosition.y - objectCenter.y);
		}
		sprite.getSprite().setFlip(flipHorizontal, flipVertical);
		// Iterating a copy keeps this loop intact if the child list changes during a child's draw.
		ArrayList<IEntity> listChild = new ArrayList<IEntity>(child);

		// children with a positive zIndex are drawn on top of this sprite
		boolean hasDrawThis = false;
		// The sprite goes in just before the first child with a positive zIndex met in list order,
		// even if that child is invisible. Everything after it draws on top.
		for (IEntity entity : listChild) {
			if (!hasDrawThis && entity.zIndex > 0) {
				hasDrawThis = true;
				sprite.getSprite().draw(batch);
			}
			if (entity.isVisible()) {
				entity.draw(batch);
			}
		}
		// With no positive-zIndex child, the sprite is drawn after, and so above, every child.
		if (!hasDrawThis) {
			sprite.getSprite().draw(batch);
		}
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		// Scaling pivots on the sprite's origin, set by setRotationCenter or
		// setRotationCenterByRate. The position set here is replaced at the next draw.
		sprite.getSprite().setCenter(objectCenter.x, objectCenter.y);
		sprite.getSprite().setScale(scaleX, scaleY);
	}

	/**
	 * Hook for subclasses, run every update after super.update and before the animation step.
	 */
	public void onManageUpdate(float delta) {
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		onManageUpdate(delta);

		// A stop marked during the previous update takes effect here, after that update's frame
		// work has finished reading the arrays.
		if (markStopAnimation && !waitAnimation) {
			markStopAnimation = false;
			animTileIndex = null;
			animTileDuration = null;
			mAnimationListener = null;
		}

		if (isAnimate()) {
			boolean markAnimationEnd = false;
			boolean isEndAll = false;
			// Steps frames until the deadline passes runtime, so a slow update skips tiles instead
			// of slowing the animation. With 0.1 s tiles, a deadline of 1.0 and runtime 1.25, the
			// deadline steps to 1.1, 1.2 and 1.3: three steps, with onFrameChange for each.
			if (runtime > nextTimeAnimChangeTile) {
				do {
					// While isPingpongUp is true the index counts down toward 0.
					if (isPingpongUp) {
						currentAnimIndex--;
					} else {
						currentAnimIndex++;
					}
					if (mAnimationListener != null && currentAnimIndex < animTileIndex.length && currentAnimIndex > -1) {
						mAnimationListener.onFrameChange(animTileIndex[currentAnimIndex], currentAnimIndex);
					}

					if (currentAnimIndex >= animTileIndex.length || currentAnimIndex < 0) {
						switch (animType) {
						case ONE_TIME:
							// stopAnimation only marks the stop, so the arrays stay readable for
							// the rest of this loop.
							stopAnimation();
							markAnimationEnd = true;
							isEndAll = true;
							break;
						case LOOP:
							loopCount--;
							// LOOP restarts at index 0 but does not call onAnimationEnd.
							currentAnimIndex = 0;
							if (loopCount < 0) {
								stopAnimation();
								markAnimationEnd = true;
								isEndAll = true;
							} else {
								isEndAll = false;
							}
							break;
						case PING_PONG:
							loopCount--;
							// Turns back from the end tile, e.g. 0 1 2 3 2 1 0 1 for four tiles.
							currentAnimIndex = isPingpongUp ? 1 : animTileIndex.length - 2;
							if (loopCount < 0) {
								stopAnimation();
								markAnimationEnd = true;
								isEndAll = true;
							} else {
								markAnimationEnd = true;
								isEndAll = false;
							}
							isPingpongUp = !isPingpongUp;
							break;

						default:
							break;
						}
					}

					// Once the index has run off the array, the first tile's duration is used, so
					// the deadline still advances and the loop ends.
					if (currentAnimIndex < animTileIndex.length && currentAnimIndex > -1) {
						nextTimeAnimChangeTile += animTileDuration[currentAnimIndex] / animationScaleSpeed;
					} else {
						nextTimeAnimChangeTile += animTileDuration[0] / animationScaleSpeed;
					}
				} while (nextTimeAnimChangeTile < runtime);
				// The tile is set once, after catching up. After a ONE_TIME end the index is past
				// the array, so the last tile stays shown.
				if (currentAnimIndex < animTileIndex.length && currentAnimIndex > -1) {
					setTileIndex(animTileIndex[currentAnimIndex]);
				}
			}

			if (markAnimationEnd && mAnimationListener != null) {
				// At the final end the listener is cleared before the call, so a listener that
				// starts a new animation inside onAnimationEnd keeps its replacement. A PING_PONG
				// turn keeps it for the turns still to come.
				AnimationListener tmp = mAnimationListener;
				if (isEndAll) {
					mAnimationListener = null;
				}
				tmp.onAnimationEnd(isEndAll);
			}
		}
		// 2. delay modifier
		if (timeDelay > 0) {
			// Counts down by delta and fires the listener once, on the update where it first
			// reaches zero or below. Without a listener it simply runs out.
			timeDelay -= delta;
			if (timeDelay <= 0 && mDelayModifierListener != null) {
				mDelayModifierListener.onDelayEnd();
				mDelayModifierListener = null;
			}
		}
		// 3. move, move to axis X, Y
		if (!pauseMove) {
			// Moves by velocity even with no target. For example, velocity (50, 0) with delta 0.02
			// and scale 1 moves 1 unit along x.
			setObjectPosition(objectPosition.x + velocity.x * delta * moveModifierScaleSpeed, objectPosition.y + velocity.y * delta * moveModifierScaleSpeed);
			if (targetPosition != null) {
				// Crossing the target on any moving axis ends the move and snaps both coordinates
				// to the target. Moving right at x 99 toward 100, a step to 101 snaps back to 100.
				if ((velocity.x > 0 && objectPosition.x > targetPosition.x) || (velocity.y > 0 && objectPosition.y > targetPosition.y) || (velocity.x < 0 && objectPosition.x < targetPosition.x) || (velocity.y < 0 && objectPosition.y < targetPosition.y)) {
					objectPosition.x = targetPosition.x;
					objectPosition.y = targetPosition.y;
					stopMove();
					// The listener is cleared before it is called, so a moveToAxis started inside
					// onMoveEnd keeps its new listener.
					EntityMoveModifierListener emml = moveListener;
					moveListener = null;
					if (emml != null) {
						emml.onMoveEnd();
					}
				}
			}
		}
	}

	@Override
	public boolean isEventInside(float touchX, float touchY) {
		// Tests the sprite's bounding rectangle from its last placement, including its scale and
		// rotation.
		return sprite.getSprite().getBoundingRectangle().contains(touchX, touchY);
	}

	/**
	 * Replaces any running animation and shows the first tile at once, reporting it to the
	 * listener. The first deadline is runtime plus the first duration divided by the scale speed.
	 * A null listener is allowed.
	 */
	public void startAnimation(int[] animTileIndex, float[] animTileDuration, AnimationType animType, int loopCount, AnimationListener listener) {
		if (animTileIndex.length != animTileDuration.length) {
			throw new MonteException("animTileIndex and animTileDuration need same length");
		}
		waitAnimation = true;
		this.mAnimationListener = listener;
		this.animTileDuration = animTileDuration;
		this.animTileIndex = animTileIndex;
		this.animType = animType;
		this.loopCount = loopCount;
		this.currentAnimIndex = 0;
		this.isPingpongUp = false;
		this.nextTimeAnimChangeTile = runtime + animTileDuration[0] / animationScaleSpeed;
		setTileIndex(animTileIndex[currentAnimIndex]);
		if (mAnimationListener != null) {
			mAnimationListener.onFrameChange(animTileIndex[currentAnimIndex], currentAnimIndex);
		}
	}

	/**
	 * Gives every tile the same duration.
	 */
	public void startAnimation(int[] animTileIndex, float durationEach, AnimationType animType, int loopCount, AnimationListener listener) {
		float[] animTileDuration = new float[animTileIndex.length];
		for (int i = 0; i < animTileDuration.length; i++) {
			animTileDuration[i] = durationEach;
		}
		startAnimation(animTileIndex, animTileDuration, animType, loopCount, listener);
	}

	/**
	 * Builds the inclusive range of tiles; startTile 3 and toTile 6 give {3, 4, 5, 6}.
	 */
	public void startAnimation(int startTile, int toTile, float durationEach, AnimationType animType, int loopCount, AnimationListener listener) {
		int[] animtileIndex = new int[toTile - startTile + 1];
		for (int i = startTile; i <= toTile; i++) {
			animtileIndex[i - startTile] = i;
		}
		float[] animTileDuration = new float[animtileIndex.length];
		for (int i = 0; i < animTileDuration.length; i++) {
			animTileDuration[i] = durationEach;
		}
		startAnimation(animtileIndex, animTileDuration, animType, loopCount, listener);
	}

	/**
	 * Deferred: the arrays are cleared at the start of a later update, so isAnimate stays true
	 * until then.
	 */
	public void stopAnimation() {
		markStopAnimation = true;
		waitAnimation = false;
	}

	/**
	 * Animating means the duration array is set. The array is set in startAnimation and cleared
	 * only by update after a stop.
	 */
	public boolean isAnimate() {
		return animTileDuration != null;
	}

	public void setAnimationScaleSpeed(float scaleSpeed) {
		animationScaleSpeed = scaleSpeed;
	}

	public void setFlipHorizontal(boolean isFlipHorizontal) {
		flipHorizontal = isFlipHorizontal;
	}

	public void setFlipVertical(boolean isFlipVertical) {
		flipVertical = isFlipVertical;
	}

	/**
	 * Writes straight to the sprite; SpritePool resets alpha to 1 when the sprite is released.
	 */
	public void setAlpha(float alpha) {
		sprite.getSprite().setAlpha(alpha);
	}

	public void setRotationCenter(float x, float y) {
		sprite.getSprite().setOrigin(x, y);
	}

	@Override
	public void setRotationCenterByRate(float rateWidth, float rateHeight) {
		// Sets the origin as fractions of the tile size; (0.5, 0.5) is the middle.
		sprite.getSprite().setOrigin(tileWidth * rateWidth, tileHeight * rateHeight);
	}

	public void setRotation(float degree) {
		sprite.getSprite().setRotation(degree);
	}

	public void setVelocity(float x, float y) {
		velocity.x = x;
		velocity.y = y;
	}

	/**
	 * Velocity points at the target with a length of speedPointPerSecMin. From (0, 0) to (30, 40)
	 * at speed 100, the distance is 50, the rate is 2 and velocity is (60, 80). onMoveStart runs
	 * before returning.
	 */
	public void moveToAxis(float targetX, float targetY, float speedPointPerSecMin, float speedPointPerSecMax, float gravitySpeedPerSec, EntityMoveModifierListener moveListener) {
		pauseMove = false;
		this.speedPointPerSecMin = speedPointPerSecMin;
		targetPosition = new PositionModel(targetX, targetY);
		float currentX = objectPosition.x;
		float currentY = objectPosition.y;
		float rangeX = targetX - currentX;
		float rangeY = targetY - currentY;
		float length = (float) Math.sqrt(rangeX * rangeX + rangeY * rangeY);
		float rateSpeed = speedPointPerSecMin / length;
		velocity.x = rangeX * rateSpeed;
		velocity.y = rangeY * rateSpeed;
		this.moveListener = moveListener;
		if (moveListener != null) {
			moveListener.onMoveStart();
		}
	}

	/**
	 * Needs an earlier moveToAxis, for targetPosition and the stored speed. It re-aims from the
	 * current position at that same speed.
	 */
	public void setMoveTargetPosition(float targetX, float targetY) {
		targetPosition.x = targetX;
		targetPosition.y = targetY;
		float currentX = objectPosition.x;
		float currentY = objectPosition.y;
		float rangeX = targetX - currentX;
		float rangeY = targetY - currentY;
		float length = (float) Math.sqrt(rangeX * rangeX + rangeY * rangeY);
		float rateSpeed = speedPointPerSecMin / length;
		velocity.x = rangeX * rateSpeed;
		velocity.y = rangeY * rateSpeed;
	}

	/**
	 * Clears target and velocity and unpauses, without calling the move listener.
	 */
	public void stopMove() {
		targetPosition = null;
		velocity.x = 0;
		velocity.y = 0;
		pauseMove = false;
	}

	/**
	 * Keeps velocity and target so resumeMove continues the same move.
	 */
	public void pauseMove() {
		pauseMove = true;
	}

	public void resumeMove() {
		pauseMove = false;
	}

	public void setMoveModifierScaleSpeed(float scaleSpeed) {
		moveModifierScaleSpeed = scaleSpeed;
	}

	// ============== delay modifier panel ===============================
	public void setDelayModifier(float timeSec, DelayModifierListener delayModifierListener) {
		timeDelay = timeSec;
		mDelayModifierListener = delayModifierListener;
	}

	public void stopDelayModifier() {
		timeDelay = 0;
		mDelayModifierListener = null;
	}

	public void setTintColor(Color color, float alpha) {
		// Blends from a copy of white toward the color so the shared WHITE constant stays
		// unchanged. Red at 0.5 gives (1, 0.5, 0.5), and the alpha channel blends too.
		sprite.getSprite().setColor(Color.WHITE.cpy().lerp(color, alpha));
	}

	public void removeTintColor() {
		sprite.getSprite().setColor(Color.WHITE);
	}

	/**
	 * Same bounds test as isEventInside, for integer coordinates.
	 */
	public boolean isInTouchArea(int touchX, int touchY) {
		return sprite.getSprite().getBoundingRectangle().contains(touchX, touchY);
	}

	@Override
	public void dispose() {
		// After this the entity must not draw. The pool resets alpha, rotation and scale, and the
		// next owner's constructor sets size and region.
		SpritePool.getInstance().release(sprite);
	}
}

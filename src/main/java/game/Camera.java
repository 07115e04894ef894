/*
 * Keeps a scrolling camera's pixel offset (viewX, viewY) and eases it toward a target offset
 * (targetX, targetY), which comes from the player's position scaled by BaseCanvas.scale and is
 * kept within the map's pixel size. updateBounds works out the tile size, margin and limits for a
 * map and places the view. followPlayer, called on the singleton, first eases the view through
 * stepSmooth and then recomputes the target with a lead margin in the player's facing direction.
 * centerOn and resetView set the target directly, and clears resets all of this shared static
 * state. A map narrower or shorter than the screen can get a negative offset, which centres it.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

public final class Camera {
	private static Camera instance;
    public static int viewX, viewY;
    public static int targetX, targetY;
    public static int maxX, maxY;
    /**
     * Compared with System.currentTimeMillis() / 100, so it is in tenths of a second; centerOn
     * sets it to 0.
     */
    public static long lastMoveTime = 0L;
    private int velX, accelX;
    private int velY, accelY;
    private static int margin;
    private static int tileSize;
    public static boolean smooth = false;

    public static void cinitclone() {
		smooth = false;
	}
	public static Camera getInstance() {
		if (instance == null) instance = new Camera();
		return instance;
	}
	public static void setMargin(int n) {
		margin = n;
	}

    public static void updateBounds(int mapId) {
        // Pixel size of one tile at the current scale; centerOn and followPlayer read it, so this
        // method must run first for each map.
        tileSize = GameWorld.tileUnit * BaseCanvas.scale;
        margin = GameMain.screenWidth / 10;
        if (GameMidlet.player.x * BaseCanvas.scale > GameMain.centerX) {
            if (GameMidlet.player.x * BaseCanvas.scale < GameWorld.width * tileSize - GameMain.centerX - tileSize) targetX = GameMidlet.player.x * BaseCanvas.scale - GameMain.centerX;
			else if ((targetX = GameWorld.width * tileSize - GameMain.screenWidth) < 0) targetX = 0;
		}
			else targetX = 0;
        if (GameMain.screenWidth > GameWorld.width * tileSize) {
            targetX = -(GameMain.screenWidth - GameWorld.width * tileSize) / 2;
		}
        // Only maps with mapId - 1 equal to 10, 57, 58 or 59 are centred vertically when shorter
        // than the screen; any other map targets its bottom edge.
        if (GameMain.screenHeight > GameWorld.height * tileSize && (mapId - 1 == 57 || mapId - 1 == 58 || mapId - 1 == 59 || mapId - 1 == 10)) {
            targetY = -(GameMain.screenHeight - GameWorld.height * tileSize) / 2;
		}
			else
            targetY = GameWorld.height * tileSize - GameMain.screenHeight;
	

        maxX = GameWorld.width * tileSize - GameMain.screenWidth;
        maxY = GameWorld.height * tileSize - GameMain.screenHeight;
        viewX = targetX;
        if (viewX < 0) viewX = 0;
        if (viewX > maxX) viewX = maxX;
        // viewY is not set from targetY here; stepSmooth eases it there.
        if (viewY > maxY) viewY = maxY;
	}

    public static void snapToTarget() {
        viewX = targetX;
        viewY = targetY;
	}

    public final void stepSmooth() {
        if (!smooth) {
            if (viewX != targetX) {
                // Each step adds twice the gap to the accumulator, moves by a sixteenth of it and
                // keeps the low 4 bits as remainder; a gap of 100 from 0 moves 12 pixels and
                // leaves 8, about an eighth of the gap per call.
                velX = targetX - viewX << 1;
                accelX += velX;
                viewX += accelX >> 4;
                accelX &= 15;
                if (viewX < 0) viewX = 0;
                if (viewX > maxX) viewX = maxX;
			}
		}
			else
		{
			// In smooth mode X is not eased, only kept between 0 and the map's pixel width minus
			// the screen.
			if (viewX < 0) viewX = 0;
            if (viewX > GameWorld.width * GameWorld.tileUnit * BaseCanvas.scale  - GameMain.screenWidth) viewX = GameWorld.width * GameWorld.tileUnit * BaseCanvas.scale  - GameMain.screenWidth;
		}


        if (viewY != targetY) {
            velY = targetY - viewY << 1;
            accelY += velY;
            viewY += accelY >> 4;
            accelY &= 15;
            // Only the upper limit is applied, so a negative centring offset survives.
            if (viewY > maxY) viewY = maxY;
		}
	}

    public static void centerOn(int x, int y) {
        lastMoveTime = 0L;
        targetX = x - GameMain.centerX;
        targetY = y - GameMain.centerY;
        if (targetX < 0) targetX = 0;
        if (targetX > GameWorld.width * tileSize - GameMain.screenWidth) targetX = GameWorld.width * tileSize - GameMain.screenWidth;
        if (targetY < 0) targetY = 0;
        if (targetY > GameWorld.height * tileSize - GameMain.screenHeight) targetY = GameWorld.height * tileSize - GameMain.screenHeight;
        clampView();
	}

    public static void resetView(int x, int y) {
        targetX = 0;
        viewX = 0;
        targetY = 0;
        viewY = 0;
	}

    public final void followPlayer() {
        stepSmooth();
        long now = System.currentTimeMillis() / 100L;
        // Target recomputation is skipped for 20 tenths of a second after lastMoveTime, but easing
        // above still runs.
        if (now - lastMoveTime < 20) return;
        int adjustX = 0;
        // Direction 0 shifts the reference point by +margin, any other direction by -margin, so
        // the view leads the player.
        if (GameMidlet.player.direction == 0) adjustX = GameMidlet.player.x * BaseCanvas.scale + margin;
		else
        adjustX = GameMidlet.player.x * BaseCanvas.scale - margin;

        // Outside this band the previous targetX is kept.
        if (adjustX > GameMain.centerX) {
            if (adjustX < tileSize * GameWorld.width - GameMain.centerX) targetX = adjustX - GameMain.centerX;
		}
        if (GameMidlet.player.y * BaseCanvas.scale <= GameWorld.height * tileSize - (GameMain.centerY - tileSize))
        	targetY = GameMidlet.player.y * BaseCanvas.scale - (GameMain.screenHeight - (GameMain.centerY - tileSize));

        if (GameMidlet.player.direction == Actor.leftDirection) {
            if (GameMidlet.player.x * BaseCanvas.scale < GameMain.centerX) targetX = 0;
		}
		else if (GameMidlet.player.x * BaseCanvas.scale > GameWorld.width * tileSize - GameMain.centerX) {
            targetX = GameWorld.width * tileSize - GameMain.screenWidth;
		}
        clampView();
	}

    private static void clampView() {
        // Map types of -1 that are shorter than the screen are centred; a 320-pixel screen over a
        // 240-pixel map gives -40. The range check keeps the array index valid.
        if (GameWorld.mapId >= 0 && GameWorld.mapId < GameWorld.mapTypes.length && GameWorld.mapTypes[GameWorld.mapId] == -1 && GameMain.screenHeight > GameWorld.height * tileSize) {
			targetY = -(GameMain.screenHeight - GameWorld.height * tileSize) / 2;
            viewY = targetY;
		}
        if (GameMain.screenWidth > GameWorld.width * tileSize) {
            targetX = -(GameMain.screenWidth - GameWorld.width * tileSize) / 2;
            viewX = targetX;
		}
	}

    /**
     * Dropping the singleton makes getInstance build a fresh Camera.
     */
    public static void clears() {
        instance = null;
        viewX = 0;
        viewY = 0;
        targetX = 0;
        targetY = 0;
        maxX = 0;
        maxY = 0;
        lastMoveTime = 0L;
        margin = 0;
        tileSize = 0;
        smooth = false;
    }

    static {
        Static.regClass(16);
        cinitclone();
    }
}

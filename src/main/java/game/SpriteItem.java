/*
 * Item drawn from the sheet chosen by spriteId, with its layout taken from the FrameSet at
 * frameSetId. Sheet rectangles and offsets are multiplied by BaseCanvas.scale before the region is
 * clipped.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class SpriteItem extends ItemDef {
    public short spriteId;

    public final void drawFrame(Graphics g, int x, int y, int transform, int anchor) {
        FrameSet frameSet = Draw.getFrameSet(frameSetId);
        // Only when the item's frame is the set's first frame is that one rectangle drawn
        // directly, so the transform applies; any other frame paints the whole set without a
        // transform.
        if (frameId == frameSet.frameIds[0]) {
            FrameRect rect = Draw.frames[frameSet.frameIds[0]];
            g.drawRegion(Draw.getSheet((int)spriteId).image, rect.x * BaseCanvas.scale, rect.y * BaseCanvas.scale, rect.width * BaseCanvas.scale, rect.height * BaseCanvas.scale, transform, x, y, anchor);
            return;
        }
        frameSet.paint(g, x, y, anchor);
    }

    public final void drawPart(Graphics g, int frameIndex, int x, int y, int transform) {
        FrameSet frameSet = Draw.getFrameSet(frameSetId);
        FrameRect frame = Draw.frames[frameSet.frameIds[frameIndex]];
        // The mirror transform reflects the x offset: with scale 2, offsetX 3 and width 10, x
        // moves by 6 - (12 + 20) = -26.
        g.drawRegion(Draw.getSheet(spriteId).image, frame.x * BaseCanvas.scale, frame.y * BaseCanvas.scale, frame.width * BaseCanvas.scale, frame.height * BaseCanvas.scale, transform, x + frameSet.offsetX[frameIndex] * BaseCanvas.scale - (transform == Actor.mirrorTransform ? (frameSet.offsetX[frameIndex] * BaseCanvas.scale << 1) + frame.width * BaseCanvas.scale : 0), y + frameSet.offsetY[frameIndex] * BaseCanvas.scale, 0);
    }
}

/*
 * Plain holder for a sprite sheet's raw bytes, size, parts, frame rectangles and image.
 */
package game;

import javax.microedition.lcdui.Image;

public final class SpriteData {
    public byte[] data;
    public short size;
    public SpritePart[] parts;
    public FrameRect[] frames;
    public Image image;
}

/*
 * Positioned sprite slot that passes update and paint to its widget.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class SpriteSlot extends BaseSprite
{
	public Widget view;

	public int slotX;
	public int slotY;
	public int slotWidth;
	public int slotHeight;

	public int frame2 = 0;
	public int count;

	public short kind;

	public SpriteSlot()
	{
	}

	public SpriteSlot(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * view must be set before the first update or paint call.
	 */
	public final void update()
	{
		view.update();
	}

	public final void paint(Graphics g)
	{
		view.draw(g);
	}
}

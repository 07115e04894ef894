/*
 * Modal popup that shows wrapped message text above the soft-key bar, with an optional button
 * strip whose action follows the selected entry of a cyclable list. setup stores the title, button
 * item and entries, then calls layout, which wraps the text to the box width and derives the box
 * size and position. setLoading later regrows the box to fit a busy spinner and needs layout to
 * have run first. handleInput steps the selection by keys or taps, copies the chosen entry's
 * action into the button item and hands that item to the base screen as its right command. paint
 * draws from the same geometry fields, and the busy sprite is shared by every instance.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.main.GameMain;

public final class ListPopup extends BaseScreen2
{
	/**
	 * Title split into display lines by layout; paint and setLoading read its size, so it is null
	 * until layout has run.
	 */
	private Vector lines;
	/**
	 * Button item whose action is overwritten with the selected entry's action, so the caller's
	 * MenuItem changes in place.
	 */
	private MenuItem rightItem;
	private String title = "";
	private Vector entries = new Vector();
	private int selected = 0;

	private int width;
	private int height;
	private int x;
	private int y;

	private boolean loading = false;
	private int animFrame = 0;
	/**
	 * Size of entries cached in setup; moveSelection and paint use it rather than the vector's
	 * live size.
	 */
	private int entryCount = 0;

	private int lineHeight;
	/**
	 * Height at the bottom of the box reserved for the button strip and the spinner; the text
	 * block is centered in what remains.
	 */
	private int extraHeight;

	public static Sprite busyAnim;

	/**
	 * Start of the auto-confirm timer in tenths of a second, or -1 when no timer is armed; delay
	 * uses the same unit.
	 */
	private long startTime = -1L;
	private long delay;

	static
	{
		// Runs once when the class loads, so the busy sprite exists before any popup paints.
		Static.regClass(26);
		loadResources();
	}

	public static void loadResources()
	{
		PackedResources.load("/effect.av");
		// Frames are 16 pixels square times the screen scale, and the load must sit between
		// PackedResources.load and release.
		busyAnim = Sprite.load("busy", 16 * BaseCanvas.scale, 16 * BaseCanvas.scale);
		PackedResources.release();
	}

	public ListPopup()
	{
		lineHeight = GameMain.textFont.getHeight();
	}

	public final void setup(String title, MenuItem item, Vector entries)
	{
		loading = false;
		this.title = title;
		rightItem = item;
		selected = 0;

		if(entries != null)
		{
			this.entries = entries;
			// Here item must be non-null and entries must hold at least one element; the button
			// starts with the first entry's action.
			item.action = ((MenuItem)entries.elementAt(selected)).action;
		}
		else
		{
			// Empties the vector kept from the previous call, which is the caller's own vector if
			// one was passed then.
			this.entries.removeAllElements();
		}

		entryCount = this.entries.size();
		animFrame = 0;
		// Disarms any auto-confirm timer left from an earlier use of the popup.
		startTime = -1L;
		layout();
	}

	public final void startTimer(int i)
	{
		// 20 tenths, so the confirm key is forced about two seconds after this call.
		delay = 20;
		startTime = System.currentTimeMillis() / 100L;
	}

	public final void layout()
	{
		// Screens at least 200 wide leave an 80-pixel margin, narrower ones 40, and 128 or less
		// only 10; a 176-wide screen gives 136, a 240-wide one 160.
		width = GameMain.screenWidth - 80;

		if(GameMain.screenWidth < 200)
		{
			width = GameMain.screenWidth - 40;

			if(GameMain.screenWidth <= 128)
			{
				width = GameMain.screenWidth - 10;
			}
		}

		// Wrapping leaves 8 pixels of padding on each side.
		lines = GameMain.textFont.splitLines(title, width - 16);
		height = lines.size() * lineHeight + 20;
		extraHeight = 0;

		if(rightItem != null)
		{
			height += BaseCanvas.itemHeight + 15 * BaseCanvas.scale;
			extraHeight += BaseCanvas.itemHeight + 15 * BaseCanvas.scale;
		}

		// Floor of three item rows plus 15 pixels per scale step above 1; with itemHeight 20 and
		// scale 1 the box is at least 60 tall.
		if(height < BaseCanvas.itemHeight * 3 + (BaseCanvas.scale - 1) * 15)
		{
			height = BaseCanvas.itemHeight * 3 + (BaseCanvas.scale - 1) * 15;
		}

		x = GameMain.centerX - width / 2;
		// Bottom of the box sits 10 pixels above the soft-key bar.
		y = GameMain.screenHeight - BaseCanvas.softKeyHeight - height - 10;
	}

	public final void setLoading(boolean loading)
	{
		this.loading = loading;
		// Rebuilt from scratch so repeated calls do not stack spinner space; width and x keep the
		// values from layout.
		extraHeight = rightItem != null ? BaseCanvas.itemHeight + 15 * BaseCanvas.scale : 0;
		height = lines.size() * lineHeight + 20 + extraHeight;

		if(this.loading)
		{
			height += 25 * BaseCanvas.scale + 4;
			extraHeight += 25 * BaseCanvas.scale + 4;
		}

		if(height < BaseCanvas.itemHeight * 3 + (BaseCanvas.scale - 1) * 15)
		{
			height = BaseCanvas.itemHeight * 3 + (BaseCanvas.scale - 1) * 15;
		}

		y = GameMain.screenHeight - BaseCanvas.softKeyHeight - height - 10;
	}

	public final void paint(Graphics g)
	{
		GameMain.paintShade(g);
		GameMain.painter.drawRoundedBox(g, x, y, width, height, Ui.palette[0], Ui.palette[1], 0);

		if(rightItem != null)
		{
			// The strip starts itemHeight + 15*scale - 4 above the box bottom, leaving 15*scale -
			// 4 pixels below it, 11 at scale 1.
			Ui.fillRect(x + 1, y + height - (BaseCanvas.itemHeight + 15 * BaseCanvas.scale - 4), width - 2, BaseCanvas.itemHeight, 15530985, g);
		}

		if(loading)
		{
			// Cycles through 8 animation frames, one per paint.
			if(animFrame >= 8)
			{
				animFrame = 0;
			}

			// Spinner is centered horizontally and placed halfway between the bottom of the text
			// block and the bottom of the box.
			busyAnim.drawFrame(animFrame++, x + width / 2, y + 4 + (height - extraHeight) / 2 + lines.size() * GameMain.textFont.getHeight() / 2 + (height - (4 + (height - extraHeight) / 2 + lines.size() * GameMain.textFont.getHeight() / 2)) / 2, 0, 3, g);
		}

		if(entryCount > 0)
		{
			MenuItem current = (MenuItem)entries.elementAt(selected);
			GameMain.titleFont.drawString(g, current.text, GameMain.centerX, y + height - (BaseCanvas.itemHeight + 15 * BaseCanvas.scale - 4) + BaseCanvas.itemHeight / 2 - GameMain.titleFont.getHeight() / 2, 2);

			if(entryCount > 1)
			{
				// The pulse marker spans the label width, plus a third of the box in compact mode,
				// and is drawn only when there is more than one entry.
				int extraWidth = GameMain.titleFont.getWidth(current.text) + (GameMain.compact ? (width / 3) : 0);
				Ui.drawPulse(g, 0, GameMain.centerX - extraWidth / 2 - 11, y + height - (BaseCanvas.itemHeight + 15 * BaseCanvas.scale - 4) + BaseCanvas.itemHeight / 2 - 3 * BaseCanvas.scale + 1, extraWidth + 17);
			}
		}
		else if(rightItem != null)
		{
			GameMain.titleFont.drawString(g, rightItem.text, GameMain.centerX, y + height - (BaseCanvas.itemHeight + 15 * BaseCanvas.scale - 4) + BaseCanvas.itemHeight / 2 - GameMain.titleFont.getHeight() / 2, 2);
		}

		for(int index = 0; index < lines.size(); index++)
		{
			// Lines are stacked so the block is centered on 4 + (height - extraHeight) / 2 below
			// the box top.
			GameMain.textFont.drawString(g, (String)lines.elementAt(index), GameMain.centerX, y + 4 + (height - extraHeight) / 2 - lines.size() * GameMain.textFont.getHeight() / 2 + index * GameMain.textFont.getHeight(), 2);
		}
	}

	private void moveSelection(int direction)
	{
		if(entryCount > 0)
		{
			// Wraps around: with 3 entries, -1 from index 0 gives 2 and +1 from index 2 gives 0.
			selected += direction;

			if(selected < 0)
			{
				selected = entryCount - 1;
			}

			if(selected >= entryCount)
			{
				selected = 0;
			}

			MenuItem current = (MenuItem)entries.elementAt(selected);
			// Needs rightItem, which setup has already dereferenced whenever entries were given.
			rightItem.action = current.action;
		}
	}

	public final void handleInput()
	{
		// Once more than delay tenths have passed, key 5 is forced on every call until setup
		// disarms the timer.
		if(startTime != -1L && System.currentTimeMillis() / 100L - startTime > delay)
		{
			GameMain.keys[5] = true;
		}

		if(GameMain.isKeyPressed(4))
		{
			moveSelection(-1);
		}
		else if(GameMain.isKeyPressed(6))
		{
			moveSelection(1);
		}

		if(GameMain.pointerPressed)
		{
			// Tap target width is the label width plus 18, matching the drawn label.
			int extraWidth = 0;

			if(entries != null && entries.size() > 0)
			{
				MenuItem current = (MenuItem)entries.elementAt(selected);
				extraWidth = GameMain.titleFont.getWidth(current.text) + 18;
			}
			else if(rightItem != null)
			{
				extraWidth = GameMain.titleFont.getWidth(rightItem.text) + 18;
			}

			// A tap on the centered label runs the button action and consumes the tap so it is not
			// handled again.
			if(rightItem != null && GameMain.isPointerIn(GameMain.centerX - extraWidth / 2, y + height - (BaseCanvas.itemHeight + 18 * BaseCanvas.scale - 4), extraWidth, BaseCanvas.itemHeight))
			{
				rightItem.action.execute();
				GameMain.requestRepaint();
				GameMain.pointerPressed = false;
			}
			else if(GameMain.isPointerIn(x + 1, y + height - (BaseCanvas.itemHeight + 18 * BaseCanvas.scale - 4), width - 2, BaseCanvas.itemHeight))
			{
				int delta;
				// Taps in the strip outside the label step the selection by side: with extraWidth
				// 60, a tap 40 pixels left of center gives delta 40 > 30 and moves back.
				if((delta = GameMain.centerX - GameMain.pointerX) > extraWidth / 2)
				{
					moveSelection(-1);
				}
				else if(delta < -extraWidth / 2)
				{
					moveSelection(1);
				}

				GameMain.pointerPressed = false;
			}
		}

		// Set every frame so the base handler's soft-key logic sees the current button item.
		rightCommand = rightItem;
		super.handleInput();
	}

	public static void clear()
	{
		// Drops the shared sprite; loadResources must run again before a loading popup paints.
		busyAnim = null;
	}
}

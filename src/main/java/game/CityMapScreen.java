/*
 * Shows the city map, a scrolling 24 by 24 tile grid read from a resource, with seven selectable
 * places, drifting effect images and a three-field password dialog drawn over it. enter() loads
 * images, builds the tile array and place positions, seeds the drifting images and centres the
 * camera on the selected place. Each frame, update() moves the camera and drifting images,
 * handleInput() changes the selection or drags the view, and paintWorld() draws only the visible
 * tiles. The place markers bob because paintWorld() advances their offsets as it draws. The
 * password dialog is live only while menuOpen is set, between initPasswordDialog() and
 * closePasswordDialog().
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CityMapScreen extends BaseScreen2
{
	public static CityMapScreen instance;
	private static Sprite tileSprite;
	public static Sprite upArrowSprite;
	private static Sprite selectSprite;
	private static Image markerImage;
	private static Image shadowImage;
	public static Image[] effectImages;
	/**
	 * Drifting images, each a Point whose value is both its speed term and its index into
	 * effectImages, so it must stay 0 or 1.
	 */
	private static Vector spawns;
	private int mapWidth = 24;
	private int mapHeight = 24;
	private int pointCount = 7;
	private int menuIndex = 0;
	int selectedIndex;
	private int tileSize;
	/**
	 * Tile frame indices in row-major order, mapWidth bytes per row, filled byte by byte from the
	 * map resource in enter().
	 */
	private byte[] mapData;
	/**
	 * Pixel positions of the places, in the order their marker bytes appear in the map resource;
	 * each value is the place's current bob offset.
	 */
	private Point[] points = new Point[pointCount];
	/**
	 * Per-place bob step added to the value each painted frame and flipped at the ends of its
	 * range.
	 */
	private int[] pointDirections = new int[pointCount];
	/**
	 * The three password fields; null except while the dialog is open.
	 */
	InputField[] dialogBoxes;
	private boolean menuOpen;
	private String[] menuLabels;
	private MenuItem selectItem;
    private MenuItem menuItem;
	private int dialogX;
	private int dialogY;
	private int dialogWidth;
	private int dialogHeight;
	/**
	 * View position captured when a drag starts, so the view follows the total pointer offset from
	 * the press rather than summing deltas each frame.
	 */
	private int savedCameraX;
	private int savedCameraY;
	private boolean dragging;
	
	/**
	 * Called from the static initializer. Each load() is paired with release() before the next
	 * archive opens; the two effect images it loads are the only valid spawn values, 0 and 1.
	 */
	public static void cinitclone()
	{
		spawns = new Vector();
		PackedResources.load("/main.av");
		upArrowSprite = Sprite.load("up", 13 * BaseCanvas.scale, 11 * BaseCanvas.scale);
		PackedResources.release();
		PackedResources.load("/effect.av");
		effectImages = new Image[2];
		for (int i = 0; i < 2; i++)
		{
			effectImages[i] = PackedResources.loadImage(new StringBuffer("cl").append(i).toString());
		}
		PackedResources.release();
	}
	
	/**
	 * Drops the images that enter() loads, leaving the instance and the images loaded at class
	 * setup.
	 */
	public static void clearCachedImages()
	{
		tileSprite = null;
		selectSprite = null;
		markerImage = null;
		shadowImage = null;
	}
	
	public static CityMapScreen getInstance()
	{
		if(instance == null)
		{
			instance = new CityMapScreen();
		}
		return instance;
	}
	
	public final void enter()
	{
		// With no character yet, the player goes to character creation instead, unless
		// CityMenu.loading is set, in which case nothing happens.
		if (GameMidlet.player.characterId == 0)
		{
			if (CityMenu.loading)
				return;
			CreateCharacterScreen.getInstance().enter();
			GameMain.closeDialog();
			return;
		}
		// screenState is reset unless returning from chat or the panel, and set back to 1 at the
		// end of entry.
		if (!(GameMain.currentScreen instanceof ChatManager) && GameMain.currentScreen != Panel.instance)
			GameMain.screenState = 0;
		// Place 2 is the default selection each time the map is entered.
		selectedIndex = 2;
		CityMapScreen cityMapScreen = this;
		CityMapScreen citymap = cityMapScreen;
		cityMapScreen.tileSize = 16 * BaseCanvas.scale;
		PackedResources.load("/main.av");
		tileSprite = Sprite.load("ct", citymap.tileSize, citymap.tileSize);
		PackedResources.release();
		PackedResources.load("/effect.av");
		selectSprite = Sprite.load("k", 40 * BaseCanvas.scale, 40 * BaseCanvas.scale);
		markerImage = PackedResources.loadImage("sIc");
		shadowImage = PackedResources.loadImage("b_p");
		PackedResources.release();
		GameMain.scroller.active = false;
		GameMain.menu.visible = false;
		GameMidlet.player.setState((byte) 0);
		// A pixel position is tile column or row times tileSize; with scale 1 the tile is 16 px,
		// so a marker at column 5, row 3 becomes (80, 48).
		citymap.mapData = new byte[citymap.mapWidth * citymap.mapHeight];
		int pointIndex = 0;
		java.io.InputStream resourceAsStream = CityMapScreen.class.getResourceAsStream(new StringBuffer(String.valueOf(ResourcePaths.prefixes[BaseCanvas.scale - 1])).append("/citiMap").toString());
		try
		{
			for (int row = 0; row < citymap.mapHeight; row++)
			{
				for (int col = 0; col < citymap.mapWidth; col++)
				{
					citymap.mapData[row * citymap.mapWidth + col] = (byte) resourceAsStream.read();
					// A byte equal to 49 marks a place; its top-left pixel becomes the place
					// position and its bob starts at a random 0 to 5.
					if (citymap.mapData[row * citymap.mapWidth + col] == 49)
					{
						citymap.points[pointIndex] = new Point();
						citymap.points[pointIndex].x = col * citymap.tileSize;
						citymap.points[pointIndex].y = row * citymap.tileSize;
						citymap.points[pointIndex].value = Random.nextInt(6);
						citymap.pointDirections[pointIndex] = Random.range(1, -1);
						pointIndex++;
					}
				}
			}
			resourceAsStream.close();
		}
		catch (IOException err)
		{
			IOException copy = err;
			err.printStackTrace();
		}
		Camera.resetView(0, 0);
		Camera.smooth = false;
		FriendScreen.zoneId = 0;
		GameWorld.mapId = -1;
		GameWorld.reset();
		spawns.removeAllElements();
		for (int i = 0; i < 7; i++)
		{
			// Seven images spread across the map width; with scale 1 the map is 384 px wide, so
			// image 3 starts at x = 3*384/10 + 50 = 165, on one of ten rows spaced 38 px apart
			// from y = 20.
			spawns.addElement(new Point(i * (citymap.mapWidth * citymap.tileSize) / 10 + 50, Random.nextInt(10) * (citymap.mapWidth * citymap.tileSize / 10) + 20, Random.nextInt(2)));
		}
		// The right soft key enters the selected place; the centre key is cleared until a password
		// field supplies one.
		rightCommand = citymap.selectItem;
		centerCommand = null;
		if (!CityMenu.loading)
		{
			GameMain.closeDialog();
		}
		super.enter();
		updateCameraAndDialogs();
		// Unread messages open chat at once, with the current screen as the place to return to.
		if (BaseScreen2.unreadCount > 0)
		{
			ChatManager.getInstance().open(GameMain.currentScreen);
		}
		Portal.pending = false;
		LoginScreen.instance = null;
		citymap.centerCameraOnPoint();
		if (GameMain.screenState == 0)
		{
			GameMain.screenState = 1;
		}
	}

	/**
	 * Recomputes the camera limits as the map size in pixels minus the screen, floored at 0, so a
	 * map smaller than the screen cannot scroll. When the dialog is open, it also lays the
	 * password fields out again below the Ui panel top.
	 */
	public void updateCameraAndDialogs()
	{
		if (GameMain.currentScreen == getInstance() || ChatManager.getInstance().returnScreen == this)
		{
			Camera.maxX = mapWidth * tileSize - GameMain.screenWidth;
			Camera.maxY = mapWidth * tileSize - GameMain.screenHeight;
			if (Camera.maxX < 0)
			{
				Camera.maxX = 0;
			}
			if (Camera.maxY < 0)
			{
				Camera.maxY = 0;
			}
			Camera.resetView(0, 0);
		}

		if (menuOpen)
		{
			for (int i = 0; i < 3; i++)
			{
				dialogBoxes[i].setInputMode(2);
				dialogBoxes[i].x = GameMain.centerX - 60;
				dialogBoxes[i].y = Ui.getInstance().y + i * 40;
				dialogBoxes[i].width = 120;
			}
		}
        
        // Same value as 16 * scale, reset here so the limits computed on the next call use the
        // current scale.
        tileSize = BaseCanvas.scale << 4;

	}

	public CityMapScreen()
	{
		// Both soft-key items are built once and reused whenever closePasswordDialog() restores
		// the default commands.
		selectItem = new MenuItem("Ch\u1ecdn", new EnterBattleAction(this));
        menuItem = new MenuItem("Menu", new RefreshAction6(this));
        leftCommand = menuItem;
	}

	/**
	 * Opens an eight-entry menu whose first entry is the shared event item from FriendScreen,
	 * followed by the items that reach this screen's actions, with the first entry highlighted.
	 */
	protected final void buildMenu()
	{
		Vector items;
		(items = new Vector()).addElement(FriendScreen.getInstance().eventItem);
		items.addElement(new MenuItem("C\u00e0i \u0111\u1eb7t", new SettingsAction(this)));
		items.addElement(new MenuItem("Th\u00f4ng tin", new SendSurrenderAction(this)));
		items.addElement(new MenuItem("\u0110\u1ed5i m\u1eadt kh\u1ea9u", new ConfirmAction2(this)));
		items.addElement(new MenuItem("T\u1eb7ng game cho..", new AddFriendAction(this)));
		items.addElement(new MenuItem("Game kh\u00e1c", new SendDefaultAction(this)));
		items.addElement(new MenuItem("\u0110\u0103ng xu\u1ea5t", new LogoutPromptAction(this)));
		items.addElement(new MenuItem("Tho\u00e1t", new ClearMessagesAction(this)));
		GameMain.menu.openList(items, 0);
	}
	
	/**
	 * Sizes a 176 by 160 dialog by scale, centred horizontally and vertically in the area above
	 * the soft keys. The content height below the header and margins is cut into sixths, and field
	 * i is centred at (2i+1) sixths. If that height were 120, the centres would be 20, 60 and 100
	 * px down. Field 0 takes focus, and the soft keys switch to close and confirm.
	 */
	protected final void initPasswordDialog()
	{
		dialogWidth = 176 * BaseCanvas.scale;
		dialogHeight = 160 * BaseCanvas.scale;
		dialogX = GameMain.centerX - dialogWidth / 2;
		dialogY = (GameMain.screenHeight - BaseCanvas.softKeyHeight) / 2 - dialogHeight / 2;
		dialogBoxes = new InputField[3];
		for (int i = 0; i < 3; i++)
		{
			dialogBoxes[i] = new InputField();
			dialogBoxes[i].setInputMode(2);
			dialogBoxes[i].width = 120 * BaseCanvas.scale;
			dialogBoxes[i].x = dialogX + dialogWidth / 2 - dialogBoxes[i].width / 2;
			dialogBoxes[i].y = dialogY + Ui.headerHeight + BaseCanvas.margin + (dialogHeight - Ui.headerHeight - 2 * BaseCanvas.margin) / 6 * ((i << 1) + 1) - dialogBoxes[i].height / 2;
		}
		dialogBoxes[0].setFocused(true);
		menuIndex = 0;
		menuOpen = true;
		Ui.getInstance().setup("\u0110\u1ed5i m\u1eadt kh\u1ea9u", dialogWidth, dialogHeight, 1);
		menuLabels = new String[3];
		menuLabels[0] = ResourcePaths.passwordLabels[0];
		menuLabels[1] = ResourcePaths.passwordLabels[1];
		menuLabels[2] = ResourcePaths.passwordLabels[2];
		leftCommand = new MenuItem("\u0110\u00f3ng", new ClosePasswordDialogAction(this));
		rightCommand = new MenuItem("Xong", new ConfirmPasswordAction(this));
	}

	/**
	 * Restores the default Menu and select soft keys and drops the fields, which is what the
	 * menuOpen checks elsewhere rely on.
	 */
	protected final void closePasswordDialog()
	{
		menuOpen = false;
		dialogBoxes = null;
		menuLabels = null;
		leftCommand = menuItem;
		rightCommand = selectItem;
        centerCommand = null;
	}
	
	/**
	 * Places 1 to 5 each send an enter request with their own target id; places 0 and 6 send
	 * nothing.
	 */
	public final void enterSelectedPlace()
	{
		switch(selectedIndex)
		{
		    case 1:
            	PacketSender.getInstance().requestEnter(13, -1);
            	break;
		    case 2:
            	PacketSender.getInstance().requestEnter(9, -1);
            	break;
		    case 3:
            	PacketSender.getInstance().requestEnter(11, -1);
            	break;
		    case 4:
            	PacketSender.getInstance().requestEnter(12, -1);
            	break;
		    case 5:
            	PacketSender.getInstance().requestEnter(17, -1);
            	break;
        }
	}
	
	/**
	 * Runs once per frame. It steps the smoothed camera first, then pins the view to a centred
	 * negative offset on any axis where the screen exceeds the map; for example, a 480 px screen
	 * over a 384 px map gives view -48.
	 */
	public final void update()
	{
		Camera.getInstance().stepSmooth();
		if (GameMain.screenWidth > mapWidth * tileSize)
		{
			Camera.viewX = Camera.targetX = -(GameMain.screenWidth - mapWidth * tileSize) / 2;
		}
		if (GameMain.screenHeight > mapHeight * tileSize)
		{
			Camera.viewY = Camera.targetY = -(GameMain.screenHeight - mapHeight * tileSize) / 2;
		}
		int size = spawns.size();
		for (int i = 0; i < size; i++)
		{
			Point spawn = (Point) spawns.elementAt(i);
			Point copy = spawn;
			// An image with value 1 moves 1 px every frame and 2 px on every fifth frame, while
			// one with value 0 moves only 1 px every fifth frame.
			spawn.x -= (copy.value + (GameMain.frameCount % 5 == 1?1:0));
			if (copy.x < -50)
			{
				// Once 50 px past the left edge, an image reappears 0 to 150 px beyond the right
				// edge of the map on a new random row, with a new random image.
				copy.x = Random.nextInt(4) * 50 + mapWidth * tileSize;
				copy.y = Random.nextInt(10) * (mapWidth * tileSize / 10) + 10;
				copy.value = Random.nextInt(2);
			}
		}
		if (menuOpen)
		{
			for (int i = 0; i < 3; i++)
			{
				dialogBoxes[i].update();
				if (dialogBoxes[i].isFocused())
				{
					// The focused field supplies the centre soft key, so it follows focus changes
					// made in handleInput().
					centerCommand = dialogBoxes[i].command;
				}
			}
		}
	}
	
	/**
	 * Keys go to whichever password field has focus before the base screen handles them, so soft
	 * keys still work while typing.
	 */
	public final void handleKey(int key)
	{
		if (menuOpen)
		{
			for (int i = 0; i < 3; i++)
			{
				if (dialogBoxes[i].isFocused())
				{
					dialogBoxes[i].handleKey(key);
				}
			}
		}
		super.handleKey(key);
	}
	
	/**
	 * Clamps the camera target into [0, max] on each axis. For a map smaller than the screen, it
	 * then applies the same centred negative offset as update(), which wins over the clamp.
	 */
	private void clampCamera()
	{
		if (Camera.targetY < 0)
		{
			Camera.targetY = 0;
		}
		if (Camera.targetY > Camera.maxY)
		{
			Camera.targetY = Camera.maxY;
		}
		if (Camera.targetX < 0)
		{
			Camera.targetX = 0;
		}
		if (Camera.targetX > Camera.maxX)
		{
			Camera.targetX = Camera.maxX;
		}
		if (GameMain.screenWidth > mapWidth * tileSize)
		{
			Camera.viewX = Camera.targetX = -(GameMain.screenWidth - mapWidth * tileSize) / 2;
		}
		if (GameMain.screenHeight > mapHeight * tileSize)
		{
			Camera.viewY = Camera.targetY = -(GameMain.screenHeight - mapHeight * tileSize) / 2;
		}
	}

	public final void handleInput()
	{
		super.handleInput();
		int handled = 0;
		// While the dialog is open, keys 2 and 8 move focus up and down through the three fields,
		// wrapping from 0 to 2 and from 2 to 0. The method then returns so the map neither scrolls
		// nor changes selection.
		if (menuOpen)
		{
        	CityMapScreen menu = this;
			int moved = 0;
			if (GameMain.isKeyPressed(2))
			{
				moved = 1;
				menu.menuIndex--;
				if (menu.menuIndex < 0)
				{
					menu.menuIndex = 2;
				}
			}
			else if (GameMain.isKeyPressed(8))
			{
				moved = 1;
				menu.menuIndex++;
				if (menu.menuIndex > 2)
				{
					menu.menuIndex = 0;
				}
			}
			if (moved != 0)
			{
				for (int i = 0; i < 3; i++)
				{
					menu.dialogBoxes[i].setFocused(false);
				}
				menu.dialogBoxes[menu.menuIndex].setFocused(true);
				return;
			}
			return;
		}
		else if (GameMain.isPointerIn(0, 0, GameMain.screenWidth, GameMain.screenHeight))
		{
			int dx = GameMain.pointerX - GameMain.pressX;
			int dy = GameMain.pointerY - GameMain.pressY;
			if (GameMain.pointerDown)
			{
				if (!dragging)
				{
					dragging = true;
					savedCameraX = Camera.viewX;
					savedCameraY = Camera.viewY;
				}
				// The view is set straight from the target after clamping, so dragging follows the
				// pointer with no smoothing lag.
				Camera.targetY = savedCameraY + dy;
				Camera.targetX = savedCameraX + dx;
				clampCamera();
				Camera.viewY = Camera.targetY;
				Camera.viewX = Camera.targetX;
			}
			if (GameMain.pointerReleased)
			{
				dragging = false;
				// a short tap selects a place or recentres the camera
				if (Random.abs(dx) < 10 && Random.abs(dy) < 10)
				{
					for (int i = 0; i < points.length; i++)
					{
						// The hit box is 40 by 40 (scaled), starting 20 left of and 30 above the
						// place position, and it is converted to screen space by subtracting the
						// view.
						if (GameMain.isPointerIn(points[i].x - 20 * BaseCanvas.scale - Camera.viewX, points[i].y - 30 * BaseCanvas.scale - Camera.viewY, 40 * BaseCanvas.scale, 40 * BaseCanvas.scale))
						{
							selectedIndex = i;
							selectItem.action.execute();
							return;
						}
					}
					// When no place is hit, the camera eases toward centring the tapped point,
					// clamped to the map.
					Camera.targetX = GameMain.pressX + Camera.viewX - GameMain.centerX;
					Camera.targetY = GameMain.pressY + Camera.viewY - GameMain.centerY;
					clampCamera();
				}
			}
		}

		// Fixed neighbour table for key 8: 0 goes to 3, 2 or 3 to 5, 1 to 4 and 4 to 6; other
		// places keep their index. Any of the four keys recentres the camera even if the selection
		// did not change.
		if (GameMain.isKeyPressed(8))
		{
			if (selectedIndex == 0)
			{
				selectedIndex = 3;
			}
			else if (selectedIndex == 3 || selectedIndex == 2)
			{
				selectedIndex = 5;
			}
			else if (selectedIndex == 1)
			{
				selectedIndex = 4;
			}
			else if (selectedIndex == 4)
			{
				selectedIndex = 6;
			}
			handled = 1;
		}
		else if (GameMain.isKeyPressed(2))
		{
			if (selectedIndex == 3)
			{
				selectedIndex = 0;
			}
			else if (selectedIndex == 5)
			{
				selectedIndex = 2;
			}
			else if (selectedIndex == 4)
			{
				selectedIndex = 1;
			}
			else if (selectedIndex == 6)
			{
				selectedIndex = 4;
			}
			handled = 1;
		}
		else if (GameMain.isKeyPressed(6))
		{
			if (selectedIndex == 0 || selectedIndex == 3)
			{
				selectedIndex = 2;
			}
			else if (selectedIndex == 2)
			{
				selectedIndex = 1;
			}
			else if (selectedIndex == 5)
			{
				selectedIndex = 6;
			}
			handled = 1;
		}
		else if (GameMain.isKeyPressed(4))
		{
			if (selectedIndex == 2)
			{
				selectedIndex = 3;
			}
			else if (selectedIndex == 5)
			{
				selectedIndex = 3;
			}
			else if (selectedIndex == 4)
			{
				selectedIndex = 5;
			}
			else if (selectedIndex == 1)
			{
				selectedIndex = 2;
			}
			else if (selectedIndex == 6)
			{
				selectedIndex = 5;
			}
			handled = 1;
		}
		if (handled != 0)
		{
			centerCameraOnPoint();
		}
	}
	
	/**
	 * Aims the camera so the selected place sits mid-screen, kept inside the map. With scale 1, a
	 * 240 px wide screen and a place at x = 352, the target is 232; since 232 + 240 exceeds 384,
	 * it drops to 144. On a map narrower than the screen the result is negative, and update() then
	 * replaces it with the centred offset.
	 */
	private void centerCameraOnPoint()
	{
		Camera.targetX = points[selectedIndex].x - GameMain.centerX;
		Camera.targetY = points[selectedIndex].y - GameMain.centerY;
		if (Camera.targetX < 0)
		{
			Camera.targetX = 0;
		}
		if (Camera.targetX + GameMain.screenWidth > mapWidth * tileSize)
		{
			Camera.targetX = mapWidth * tileSize - GameMain.screenWidth;
		}
		if (Camera.targetY < 0)
		{
			Camera.targetY = 0;
		}
		if (Camera.targetY + GameMain.screenHeight > mapHeight * tileSize)
		{
			Camera.targetY = mapHeight * tileSize - GameMain.screenHeight;
		}
	}

	/**
	 * The world is drawn first so the base screen's soft keys and overlays land on top.
	 */
	public final void paint(Graphics graphics)
	{
		paintWorld(graphics);
		super.paint(graphics);
	}

	public final void paintWorld(Graphics graphics) {
		int endRow, endCol, startRow, startCol;

		Ui.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight, 1, graphics);

		Graphics tileGfx = graphics;
        CityMapScreen menu = this;

		// Only the visible tile range is drawn. With a 16 px tile, viewY 100 and a 320 px screen,
		// rows run from 6 up to 420/16 + 1 = 27, capped at 24.
		if ((endRow = (Camera.viewY + GameMain.screenHeight) / menu.tileSize + 1) > menu.mapHeight)
		{
			endRow = menu.mapHeight;
		}
		if ((endCol = (Camera.viewX + GameMain.screenWidth) / menu.tileSize + 1) > menu.mapWidth)
		{
			endCol = menu.mapWidth;
		}
		if ((startRow = Camera.viewY / menu.tileSize) < 0)
		{
			startRow = 0;
		}
		if ((startCol = Camera.viewX / menu.tileSize) < 0)
		{
			startCol = 0;
		}
		// After the translate, tiles, markers and images are drawn in map pixel coordinates.
		tileGfx.translate(-Camera.viewX, -Camera.viewY);
		for (int row = startRow; row < endRow; row++)
		{
			for (int col = startCol; col < endCol; col++)
			{
				tileSprite.drawFrame(menu.mapData[row * menu.mapWidth + col], col * menu.tileSize, row * menu.tileSize, 0, tileGfx);
			}
		}
        
		Graphics pointGfx = graphics;
		for (int idx = 0; idx < menu.pointCount; idx++)
		{
			int px = menu.points[idx].x;
			int py = menu.points[idx].y;
			// Label positions are clamped to a band inside the screen so place names stay readable
			// even when the place itself is scrolled off.
			if (py < Camera.viewY + 50)
			{
				py = Camera.viewY + 50;
			}
			if (py > Camera.viewY + GameMain.screenHeight - 20)
			{
				py = Camera.viewY + GameMain.screenHeight - 20;
			}
			if (px < Camera.viewX + 20)
			{
				px = Camera.viewX + 20;
			}
			if (px > Camera.viewX + GameMain.screenWidth - 47)
			{
				px = Camera.viewX + GameMain.screenWidth - 47;
			}
			if (idx != menu.selectedIndex)
			{
				if (markerImage != null && menu.points[idx].x > Camera.viewX && menu.points[idx].x < Camera.viewX + GameMain.screenWidth && menu.points[idx].y > Camera.viewY && menu.points[idx].y < Camera.viewY + GameMain.screenHeight)
				{
					// Anchor 33 is HCENTER | BOTTOM. An unselected marker is drawn only when its
					// place is inside the view, lowered by half the bob value.
					pointGfx.drawImage(markerImage, menu.points[idx].x + 8, menu.points[idx].y + 10 + menu.points[idx].value / 2, 33);
				}
				GameMain.nameFont.drawString(pointGfx, ResourcePaths.placeNames[idx], px + 10, py - 25, 2);
			}
			else
			{
				if (selectSprite != null)
				{
					pointGfx.drawImage(shadowImage, menu.points[idx].x + 8, menu.points[idx].y + 15 + menu.points[idx].value / 2, 33);
					// The selection sprite frame is the place index, so each place has its own
					// highlighted artwork, raised by 14 px for each scale step above 1.
					selectSprite.drawFrame(idx, menu.points[idx].x + 8, menu.points[idx].y + 5 - (BaseCanvas.scale - 1) * 14 + menu.points[idx].value / 2, 0, 33, pointGfx);
				}
				GameMain.nameFont.drawString(pointGfx, ResourcePaths.placeNames[idx], px + 10, py - 60, 2);
			}
			// The bob value climbs until it passes 6, then falls to 0 and climbs again, so it
			// cycles through 0 to 7. Painting advances it, so it moves only while the screen is
			// drawn.
			menu.points[idx].value = menu.points[idx].value + menu.pointDirections[idx];
			if (menu.pointDirections[idx] == 1)
			{
				if (menu.points[idx].value > 6)
				{
					menu.pointDirections[idx] = -1;
				}
			}
			else if (menu.points[idx].value <= 0)
			{
				menu.pointDirections[idx] = 1;
			}
		}
        
		Graphics spawnGfx = graphics;
		int size = spawns.size();
		for (int idx = 0; idx < size; idx++)
		{
			Point spawn;
			// Images are culled with a 30 px horizontal and 20 px vertical margin and drawn
			// centred (anchor 3 is HCENTER | VCENTER).
			if ((spawn = (Point) spawns.elementAt(idx)).x > Camera.viewX - 30 && spawn.x < Camera.viewX + 30 + GameMain.screenWidth && spawn.y > Camera.viewY - 20 && spawn.y < Camera.viewY + 20 + GameMain.screenHeight)
			{
				spawnGfx.drawImage(effectImages[spawn.value], spawn.x, spawn.y, 3);
			}
		}
        
		GameMain.resetClip(graphics);
		if (menuOpen)
		{
			Graphics panelGfx = graphics;
			Ui.getInstance().paint(panelGfx);
			for (int idx = 0; idx < 3; idx++)
			{
				// The clip is reset for each field, since painting a field may leave a narrower
				// clip behind.
				panelGfx.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
				GameMain.labelFont.drawString(panelGfx, menu.menuLabels[idx], menu.dialogBoxes[idx].x, menu.dialogBoxes[idx].y - GameMain.labelFont.getHeight() - 2, 0);
				menu.dialogBoxes[idx].paint(panelGfx);
			}
		}
	}
	
	/**
	 * Asks for confirmation before running the exit action.
	 */
	protected final void showWebsiteInfo()
	{
		GameMain.showConfirm("Th\u1ebf Gi\u1edbi Hack Crack Games www.game-portal.example", new ExitGameAction(this));
	}

	/**
	 * The logout confirmation runs its action against the network client's menu rather than this
	 * screen.
	 */
	protected final void logout()
	{
		GameMain.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n \u0111\u0103ng xu\u1ea5t?", new LogoutAction(NetClient.getInstance().menu));
	}
	
	/**
	 * Drops every static reference, including the singleton, so the next getInstance() builds a
	 * fresh screen.
	 */
	public static void clears()
	{
		instance = null;
		tileSprite = null;
		upArrowSprite = null;
		selectSprite = null;
		markerImage = null;
		shadowImage = null;
		effectImages = null;
		spawns = null;
	}

	static
	{
		Static.regClass(44);
		cinitclone();
	}
}

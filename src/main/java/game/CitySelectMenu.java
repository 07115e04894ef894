/*
 * Lists server groups and their entries, and lets the player pick one by keys or by touch; it can
 * also refresh the list from the network. fetchUpdate fills the shared GameMidlet server arrays,
 * and initLayout sizes the panel and the scroll range from them. update turns input into selection
 * and scroll changes, and paint draws each group, with the selected group's entries shown inline
 * when it is expanded. Scrolling keeps two positions: scrollOffset is where the list should be,
 * and scrollTarget is what paint draws; smoothScroll eases the second toward the first on each
 * call. Scroll state is static, and clears zeroes it along with the singleton.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CitySelectMenu extends BaseScreen2 {
	public static CitySelectMenu instance;

	public int selectedIndex;

	private Image tileImage;

	/**
	 * When true, the selected group's entries are listed under its title row, and stepping moves
	 * subIndex instead of selectedIndex.
	 */
	private boolean expanded = false;

	/**
	 * Position the list should scroll to; update and clampScroll set it, and smoothScroll moves
	 * scrollTarget toward it.
	 */
	private static int scrollOffset;

	/**
	 * Offset that paint actually draws with; it is also the start point of a drag.
	 */
	private static int scrollTarget;

	private static int scrollVelocity;
	private static int scrollDelta;
	private static int maxScroll;
	private static int viewHeight;
	private static int viewX;
	private static int viewY;

	/**
	 * Index into GameMidlet.updateUrls of the next address fetchUpdate tries.
	 */
	private int retryCount = 0;

	/**
	 * Press time in 10 ms units, compared in update with a 20-unit (200 ms) hold threshold.
	 */
	private long pressTime;

	private boolean dragging;

	/**
	 * Value of scrollTarget at the moment of the press; the drag distance is added to it.
	 */
	private int dragStart;

	/**
	 * 0 is the expanded group's title row, and 1 and up are its entries, matching the indices of
	 * serverNames[selectedIndex].
	 */
	public int subIndex;

	/**
	 * Set while dragging so the highlight bar is not drawn.
	 */
	private boolean hideCursor;

	private int rowHeight = BaseCanvas.itemHeight;
	/**
	 * Lazily created singleton; clears drops it.
	 */
	public static CitySelectMenu getInstance() {
		if (instance == null) {
			return instance = new CitySelectMenu();
		}
		return instance;
	}
	public final void onEnter() {
		super.enter();
		// Recomputes the scroll range, because the server arrays may have been replaced since the
		// menu was built.
		initLayout();
		retryCount = 0;
	}
	public CitySelectMenu() {
		// The pack is loaded only long enough to read the tile image drawn beside each entry.
		PackedResources.load("/effect.av");
		tileImage = PackedResources.loadImage("tp");
		PackedResources.release();
		leftCommand = new MenuItem("Chọn", new CitySelectAction(this));
		centerCommand = new MenuItem("Cập nhật", new SaveAction(this));
		rightCommand = new MenuItem("Đóng", new CityCloseAction(this));
	}

	/**
	 * Tries each update address in turn. A failed download bumps retryCount and recurses, so the
	 * depth is at most updateUrls.length. After the last address fails, it shows a connection
	 * error and resets the counter for the next attempt.
	 */
	public final void fetchUpdate() {

		GameMain.showWaiting("Cập nhật hack games mới nhất tại www.games-update.example");
		if (retryCount >= GameMidlet.updateUrls.length) {
			GameMain.showMessage("Không thể kết nối, xin kiểm tra lại GPRS/3G/Wifi.");
			retryCount = 0;
			return;
		}
		String response;
		if ((response = GameMidlet.download(GameMidlet.updateUrls[retryCount])) == null) {
			++retryCount;
			this.fetchUpdate();
			return;
		} else {
			// The response is split on "*". The loop starts at section 1, so the text before the
			// first "*" is ignored and n sections yield n - 1 groups.
			String[] sections = GameMain.normalFont.split(response, "*");
			GameMidlet.serverPorts = new int[sections.length - 1][];
			GameMidlet.serverHosts = new String[sections.length - 1][];
			GameMidlet.serverNames = new String[sections.length - 1][];

			// each section: a title line followed by colon-separated entry lines
			for (int group = 1; group < sections.length; ++group) {
				// Within a group, lines[0] is the title, the middle lines are name:host:port
				// entries, and the last line is skipped. With 4 lines, serverNames gets 3 slots
				// (the title plus two names) while hosts and ports get 2 each, so entry line k
				// lands at names[k] and at hosts/ports[k - 1].
				String[] lines = GameMain.normalFont.split(sections[group], "\n");
				GameMidlet.serverNames[group - 1] = new String[lines.length - 1];
				GameMidlet.serverHosts[group - 1] = new String[lines.length - 2];
				GameMidlet.serverPorts[group - 1] = new int[lines.length - 2];
				GameMidlet.serverNames[group - 1][0] = lines[0];

				for (int line = 1; line < lines.length - 1; ++line) {
					String[] fields = GameMain.normalFont.split(lines[line], ":");
					GameMidlet.serverNames[group - 1][line] = fields[0];
					GameMidlet.serverHosts[group - 1][line - 1] = fields[1];
					// The port field's last character is cut off before parsing; for example, a
					// 5-character field keeps its first 4.
					fields[2] = fields[2].substring(0, fields[2].length() - 1);
					GameMidlet.serverPorts[group - 1][line - 1] = Integer.parseInt(fields[2]);
				}
			}

			// After the arrays are replaced, cached drawing state is cleared and the layout is
			// rebuilt so that maxScroll matches the new list.
			Draw.clearCache();
			GameMain.closeDialog();
			this.initLayout();
		}
	}

	public final void initLayout() {
		// Panel width is capped at 176 before scaling, and the height fits six rows.
		int width = 176;
		if (176 > GameMain.screenWidth) {
			width = GameMain.screenWidth;
		}

		Ui.getInstance().setup("Chọn T. Phố",width * BaseCanvas.scale, rowHeight * 6, 1);
		viewX = Ui.getInstance().x + 4;
		viewY = Ui.getInstance().y + Ui.headerHeight + BaseCanvas.margin;
		// Visible list height is the panel value minus the header and a margin above and below;
		// paint clips to the same height.
		viewHeight = Ui.getInstance().value - (Ui.headerHeight + (BaseCanvas.margin << 1));
		// Content height is one row per group plus, when expanded,
		// serverNames[selectedIndex].length rows. maxScroll is whatever exceeds the view, floored
		// at 0; for example, 8 groups at rowHeight 20 with a 100-pixel view give 60.
		maxScroll = GameMidlet.serverNames.length * rowHeight + (expanded ? GameMidlet.serverNames[selectedIndex].length * rowHeight
				: 0) - viewHeight;
		scrollOffset = 0;
		scrollTarget = 0;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
	}

	/**
	 * Moves scrollTarget about a quarter of the remaining gap per call, keeping the low 4 bits of
	 * velocity as a carry. Example with offset 40 and target 0: delta is 160, target += 10 and
	 * velocity becomes 0; on the next call delta is 120, target += 7 and velocity keeps 8.
	 */
	public final void smoothScroll() {
		if (scrollTarget != scrollOffset) {
			scrollDelta = scrollOffset - scrollTarget << 2;
			scrollVelocity += scrollDelta;
			scrollTarget += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}

	}

	/**
	 * Wraps around: stepping past the last group goes to 0, and stepping below 0 goes to the last
	 * group.
	 */
	private void setSelected(int i) {
		selectedIndex = i;
		if (selectedIndex >= GameMidlet.serverNames.length) {
			selectedIndex = 0;
		}

		if (selectedIndex < 0) {
			selectedIndex = GameMidlet.serverNames.length - 1;
		}
	}

	/**
	 * Any value out of range, and 0 itself, snaps to 0 (the title row). With collapse set, this
	 * also closes the group and recomputes the layout, so stepping above the first entry or past
	 * the last one collapses the group.
	 */
	public final void setSubIndex(int i,boolean collapse) {
		subIndex = i;
		if (subIndex >= GameMidlet.serverNames[selectedIndex].length) {
			subIndex = 0;
			if (collapse) {
			expanded = false;
			initLayout();
			}
		}
		if (subIndex <= 0) {
			subIndex = 0;
			if (collapse) {
			expanded = false;
			initLayout();
			}
		}
	}

	public final void update() {
		boolean changed = false;
		// Key 8 steps forward and key 2 steps back, through groups when collapsed and through the
		// open group's entries when expanded.
		if (GameMain.isKeyPressed(8)) {
			changed = true;
			if (!expanded) {
				this.setSelected(selectedIndex + 1);
			} else {
				this.setSubIndex(subIndex + 1,true);
			}
		} else if (GameMain.isKeyPressed(2)) {
			changed = true;
			if (!expanded) {
				this.setSelected(selectedIndex - 1);
			} else {
				this.setSubIndex(subIndex - 1,true);
			}
		}

		// A press inside the list clears the press flag and starts a drag.
		if (GameMain.pointerPressed
				&& GameMain.isPointerIn(viewX, viewY, Ui.getInstance().width, viewHeight)) {
			GameMain.pointerPressed = false;
			dragStart = scrollTarget;
			dragging = true;
			pressTime = System.currentTimeMillis() / 10L;
		}

		if (dragging) {
			int distance = GameMain.pointerY - GameMain.pressY;
			if (GameMain.pointerDown) {
				// Holding still for over 200 ms with under 10 pixels of movement selects the row
				// under the press point and shows the highlight; any other held state hides it.
				if (System.currentTimeMillis() / 10L - pressTime > 20L && Math.abs(distance) < 10) {
					// Row index is in content coordinates: the scroll position plus the press y
					// relative to the view top, divided by the row height. When expanded, the open
					// group's title and entries count as rows.
					int row = (scrollOffset + GameMain.pressY - viewY) / rowHeight;
					if (expanded) {
						if (row - selectedIndex > 0 && row - selectedIndex < GameMidlet.serverNames[selectedIndex].length) {
							subIndex = row - selectedIndex;
						}
					} else if (row >= 0 && row < GameMidlet.serverNames.length) {
						selectedIndex = row;
					}

					hideCursor = false;
				} else {
					hideCursor = true;
				}

				if (Random.abs(distance) >= 10) {
					hideCursor = true;
				}

				// The drag follows the finger from dragStart and may overshoot either end by 15
				// pixels; scrollTarget is copied directly, so the drag is not eased.
				scrollOffset = dragStart + distance;
				if (scrollOffset < -15) {
					scrollOffset = -15;
				}

				if (scrollOffset > maxScroll + 15) {
					scrollOffset = maxScroll + 15;
				} else {
					scrollTarget = scrollOffset;
				}
			}

			if (GameMain.pointerReleased
					&& GameMain.isPointerIn(viewX, viewY, Ui.getInstance().width, viewHeight)) {
				// A release within 10 pixels of the press counts as a tap.
				if (Math.abs(distance) < 10) {
					int row = (scrollOffset + GameMain.pressY - viewY) / rowHeight;
					if (expanded) {
						// A tap on an entry of the open group picks it and runs the Choose
						// command.
						if (row - selectedIndex > 0 && row - selectedIndex < GameMidlet.serverNames[selectedIndex].length) {
							subIndex = row - selectedIndex;
							leftCommand.action.execute();
						} else {
							// A tap on the open group, or on any group above it, collapses the
							// list and takes that row as the group index.
							if (row - selectedIndex <= 0) {
								expanded = false;
								subIndex = 0;
								selectedIndex = row;
								changed = true;
							} else if (row >= GameMidlet.serverNames[selectedIndex].length - selectedIndex
									&& row < GameMidlet.serverNames[selectedIndex].length - 1
											+ GameMidlet.serverNames.length) {
								expanded = false;
								subIndex = 0;
								selectedIndex = row - GameMidlet.serverNames[selectedIndex].length + 1;
								changed = true;
							}
						}
					} else if (row >= 0 && row < GameMidlet.serverNames.length) {
						selectedIndex = row;
						leftCommand.action.execute();
					}
				}

				hideCursor = false;
			}
		}

		// The drag ends on any release, whether inside the list or not.
		if (GameMain.pointerReleased) {
			dragging = false;
		}

		// Only a key or tap change recenters the list; during a drag the finger sets the position.
		if (changed) {
			this.clampScroll();
		}
		this.smoothScroll();
         super.update();
	}

	private void clampScroll() {
		// Targets the selected row at mid-view, clamped to the scroll range. Example: row 5 with
		// rowHeight 20 and viewHeight 100 gives 100 - 50 = 50.
		scrollOffset = (selectedIndex + (expanded ? subIndex : 0)) * rowHeight
				- viewHeight / 2;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}

		if (scrollOffset > maxScroll) {
			scrollOffset = maxScroll;
		}

	}

	/**
	 * Draws the map and shade behind the panel, then draws the list in view coordinates shifted up
	 * by scrollTarget.
	 */
	public final void paint(Graphics graphics) {
		GameMain.map.paint(graphics);
		GameMain.map.paintForeground(graphics);
		GameMain.paintShade(graphics);
		Ui.getInstance().paint(graphics);
		graphics.translate(viewX, viewY);
		graphics.setClip(0, 0, Ui.getInstance().width - 9, Ui.getInstance().value
				- (Ui.headerHeight + (BaseCanvas.margin << 1)));
		graphics.translate(0, -scrollTarget);
		if (!hideCursor) {
			// The highlight bar sits on the selected group row, moved down by subIndex rows when
			// expanded.
			Ui.drawPanel(graphics, 2, selectedIndex * rowHeight + (expanded ? subIndex * rowHeight : 0),
					Ui.getInstance().width - 12, rowHeight);
		}

		// Text starts vertically centred in the first row.
		int y = (rowHeight - GameMain.normalFont.getHeight()) / 2;

		int group;
		for (group = 0; group < GameMidlet.serverNames.length; ++group) {
			GameMain.normalFont.drawString(graphics, GameMidlet.serverNames[group][0], 14, y, 0);
			Ui.barTexture.drawFrame(0, 8, y + GameMain.normalFont.getHeight() / 2 + 1, 5, 3, graphics);
			y += rowHeight;
			if (expanded && selectedIndex == group) {
				// The open group's entries are indented and drawn right after its title, matching
				// the row numbering used by update.
				for (int entry = 1; entry < GameMidlet.serverNames[group].length; ++entry) {
					GameMain.normalFont.drawString(graphics, GameMidlet.serverNames[group][entry], 20, y, 0);
					graphics.drawImage(tileImage, 12, y + GameMain.normalFont.getHeight() / 2, 3);
					y += rowHeight;
				}
			}
		}

		   super.paint(graphics);
	}

	/**
	 * Package-level access to the private expansion flag and to recentering.
	 */
	static boolean isExpanded(CitySelectMenu menu) {
		return menu.expanded;
	}

	static void setExpanded(CitySelectMenu menu, boolean expanded) {
		menu.expanded = expanded;
	}

	static void scrollToSelection(CitySelectMenu menu) {
		menu.clampScroll();
	}
	public static void cinitclone() {
	}
	/**
	 * Drops the singleton and zeroes the shared scroll state.
	 */
	public static void clears() {
		instance = null;
		scrollOffset = 0;
		scrollTarget = 0;
		scrollVelocity = 0;
		scrollDelta = 0;
		maxScroll = 0;
		viewHeight = 0;
		viewX = 0;
		viewY = 0;
	}
	static {
		// Registers with Static under 6 when the class loads; cinitclone has an empty body here.
		Static.regClass(6);
		cinitclone();
	}
}

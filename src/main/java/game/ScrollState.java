/*
 * Keeps the scroll and selection state of a grid of items laid out in rows of cells. setup must
 * run first: it derives items per row, row count and scroll limits. update then moves the
 * selection by keys or by touch, tells GameMain.currentScreen through select and setDragging, and
 * eases the drawn offsets toward their targets. The offsets and targets are static, so every
 * instance shares them and clearScroll resets them for all.
 */
package game;

import game.main.GameMain;

public final class ScrollState {
	public int cellSize;
	public int cellCount;
	public int maxOffsetY;
	public int spareD;
	public int spareE;
	public int maxOffsetX;
	private int viewWidth;
	private int viewHeight;
	private int itemWidth;
	private int itemsPerRow;
	private int rowCount;
	private int cellWidth;
	private int cellHeight;
	private int originX;
	private int originY;
	private int itemCount;
	public static int offsetY;
	public static int targetY;
	public static int offsetX;
	public static int targetX;
	private int selected;
	public boolean active = false;
	private long touchStart;
	private boolean dragging;
	private int dragStartY = 0;
	private int dragStartX = 0;
	private boolean wasDragged = false;
	public boolean moved = false;

	public final void setup(int originX, int originY, int cellWidth, int cellHeight, int viewWidth, int contentHeight, int itemWidth, int viewHeight, int itemCount) {
		this.originX = originX;
		this.originY = originY;
		// Truncated: a content height of 250 with 60-pixel cells gives 4 rows.
		this.rowCount = contentHeight / cellHeight;
		// viewWidth must be at least cellWidth, or this is zero and the divisions by itemsPerRow
		// throw.
		this.itemsPerRow = viewWidth / cellWidth;
		this.itemCount = itemCount;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.itemWidth = itemWidth;
		this.selected = 0;
		targetY = 0;
		offsetY = 0;
		// Content 400 high in a 300-high view can scroll 100 pixels; content shorter than the view
		// gets 0 and cannot scroll.
		this.maxOffsetY = contentHeight - this.viewHeight;
		if (this.maxOffsetY < 0) {
			this.maxOffsetY = 0;
		}

		targetX = 0;
		offsetX = 0;
		this.maxOffsetX = viewWidth - this.itemWidth;
		if (this.maxOffsetX < 0) {
			this.maxOffsetX = 0;
		}

		this.active = true;
	}

	public final void select(int index) {
		System.out.println(new StringBuffer("sele: ").append(index).toString());
		this.selected = index;
		this.clampScroll();
	}

	public final void update() {
		if (GameMain.menu.visible) {
			return;
		}
		if (GameMain.activeDialog != null) {
			return;
		} else {

			// Here dragging only marks that a key moved the selection during this call, which
			// makes clampScroll recentre on it below.
			this.dragging = false;
			if (GameMain.keys[8]) {
				// Up and down move a whole row, left and right one item, and both wrap. With 10
				// items in rows of 4, moving down from item 8 gives 12, which wraps to item 0 and
				// not to the same column.
				this.selected += this.itemsPerRow;
				if (this.selected >= this.itemCount) {
					this.selected = 0;
				}
			} else if (GameMain.keys[2]) {

				this.selected -= this.itemsPerRow;
				if (this.selected < 0) {
					this.selected = this.itemCount - 1;
				}
			} else if (GameMain.keys[6]) {
				this.selected++;
				if (this.selected >= this.itemCount) {
					this.selected = 0;
				}
			} else if (GameMain.keys[4]) {

				this.selected--;
				if (this.selected < 0) {
					this.selected = this.itemCount - 1;
				}
			}

			// Keys are cleared so that one press moves the selection only once.
			if (GameMain.keys[4] || GameMain.keys[6] || GameMain.keys[8] || GameMain.keys[2]) {
				this.dragging = true;
				GameMain.currentScreen.select(this.selected, true);
				GameMain.keys[4] = false;
				GameMain.keys[6] = false;
				GameMain.keys[8] = false;
				GameMain.keys[2] = false;
			}
			int dy;
			int dx;
			if (GameMain.touchEnabled) {
				dy = GameMain.pointerY - GameMain.pressY;
				dx = GameMain.pointerX - GameMain.pressX;
				if (GameMain.pointerDown) {
					// A press starts a drag only inside the view rectangle and is consumed so it
					// is handled once.
					if (GameMain.pointerPressed && GameMain.isPointerIn(this.originX, this.originY, this.viewWidth, this.viewHeight)) {
						GameMain.pointerPressed = false;
						// touchStart is kept in hundredths of a second.
						this.touchStart = System.currentTimeMillis() / 10L;
						this.dragStartY = offsetY;
						this.dragStartX = offsetX;
						this.wasDragged = true;
					}

					if (this.wasDragged) {
						// a touch held longer than 100 ms selects the item under the pointer
						if (System.currentTimeMillis() / 10L - this.touchStart <= 10L) {
							GameMain.currentScreen.setDragging(false);
						} else {
							// Maps the press point to an item. With targetY 120, press y 200,
							// origin y 20 and 60-pixel cells, the row is 300 / 60 = 5, so with 3
							// items per row the index starts at 15.
							this.selected = (targetY + GameMain.pressY - this.originY) / this.cellHeight * this.itemsPerRow;
							if (this.itemsPerRow > 1) {
								this.selected += (targetX + GameMain.pressX - this.originX) / this.cellWidth;
							}

							if (this.selected < 0) {
								this.selected = 0;
							}

							if (this.selected >= this.itemCount) {
								this.selected = this.itemCount - 1;
							}

							this.moved = true;
							GameMain.currentScreen.select(this.selected, false);
						}

						// A move of 10 pixels on either axis counts as a drag and not a tap.
						if (Random.abs(dy) >= 10 || Random.abs(dx) >= 10) {
							GameMain.currentScreen.setDragging(true);
						}

						// Targets follow the finger and may run up to 40 pixels past the vertical
						// limits and 5 past the horizontal ones; past a limit the offset keeps its
						// last in-range value.
						targetY = this.dragStartY + dy;
						targetX = this.dragStartX + dx;
						if (targetY < -40) {
							targetY = -40;
						} else if (targetY > this.maxOffsetY + 40) {
							targetY = this.maxOffsetY + 40;
						} else {
							offsetY = targetY;
						}

						if (targetX < -5) {
							targetX = -5;
						} else if (targetX > this.maxOffsetX + 5) {
							targetX = this.maxOffsetX + 5;
						} else {
							offsetX = targetX;
						}
					}
				}

				if (GameMain.pointerReleased && this.wasDragged) {
					this.wasDragged = false;
					// A release that moved less than 10 pixels on both axes is a tap and confirms
					// the selection.
					if (Random.abs(dy) < 10 && Random.abs(dx) < 10) {
						GameMain.currentScreen.select(this.selected, this.moved);
						this.moved = false;
					}

					GameMain.currentScreen.setDragging(false);
				}
			}

			if (this.dragging) {
				this.clampScroll();
			}

			// the drawn offsets follow the targets that the keys set, half the gap a frame
			int gap = targetY - offsetY;
			// A gap of 7 steps by 3, 2 and 1 and then by the full remaining 1, because half of 1
			// is 0. Targets outside the scroll range are not eased.
			if (targetY >= 0 && targetY <= this.maxOffsetY && gap != 0) {
				offsetY += gap / 2 != 0 ? gap / 2 : gap;
			}
			gap = targetX - offsetX;
			if (targetX >= 0 && targetX <= this.maxOffsetX && gap != 0) {
				offsetX += gap / 2 != 0 ? gap / 2 : gap;
			}

		}
	}

	private void clampScroll() {
		// Centres the selected row. Item 7 in rows of 3 sits in row 2; with 60-pixel cells and a
		// 300-high view that gives 120 - 150 = -30, clamped to 0.
		targetY = this.selected / this.itemsPerRow * this.cellHeight - this.viewHeight / 2;
		if (targetY < 0) {
			targetY = 0;
		}

		if (targetY > this.maxOffsetY) {
			targetY = this.maxOffsetY;
		}

		// A selection in the first row or beyond the last full row snaps at once, for example
		// after wrapping, instead of easing across the whole list.
		if (this.selected / this.itemsPerRow > this.rowCount - 1 || this.selected / this.itemsPerRow == 0) {
			offsetY = targetY;
		}

		// Same centring across columns, using half the item width.
		targetX = this.selected % this.itemsPerRow * this.cellWidth - this.itemWidth / 2;
		if (targetX < 0) {
			targetX = 0;
		}

		if (targetX > this.maxOffsetX) {
			targetX = this.maxOffsetX;
		}

		// A selection in column 0 snaps offsetX straight to its target.
		if (this.selected % this.itemsPerRow > this.itemsPerRow - 1 || this.selected % this.itemsPerRow == 0) {
			offsetX = targetX;
		}

	}

	public static void init() {
	}

	static {
		Static.regClass(73);
		init();
	}

	/**
	 * Because these fields are static, this resets the scroll of every ScrollState.
	 */
	public static void clearScroll() {
		offsetY = 0;
		targetY = 0;
		offsetX = 0;
		targetX = 0;
	}
}

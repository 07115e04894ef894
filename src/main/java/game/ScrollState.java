package game;

import game.main.GameMain;

public final class ScrollState {
	public int cellSize;
	public int cellCount;
	public int maxScrollX;
	public int spareD;
	public int spareE;
	public int maxScrollY;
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
	public static int scrollX;
	public static int scrollY;
	public static int scrollSnapX;
	public static int scrollSnapY;
	private int selected;
	public boolean active = false;
	private long touchStart;
	private boolean dragging;
	private int dragStartScrollX = 0;
	private int dragStartScrollY = 0;
	private boolean wasDragged = false;
	public boolean moved = false;

	public final void setup(int originX, int originY, int cellWidth, int cellHeight, int viewWidth, int contentHeight, int itemWidth, int viewHeight, int itemCount) {
		this.originX = originX;
		this.originY = originY;
		this.rowCount = contentHeight / cellHeight;
		this.itemsPerRow = viewWidth / cellWidth;
		this.itemCount = itemCount;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.itemWidth = itemWidth;
		this.selected = 0;
		scrollY = 0;
		scrollX = 0;
		this.maxScrollX = contentHeight - this.viewHeight;
		if (this.maxScrollX < 0) {
			this.maxScrollX = 0;
		}

		scrollSnapY = 0;
		scrollSnapX = 0;
		this.maxScrollY = viewWidth - this.itemWidth;
		if (this.maxScrollY < 0) {
			this.maxScrollY = 0;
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

			this.dragging = false;
			if (GameMain.keys[8]) {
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
					if (GameMain.pointerPressed && GameMain.isPointerIn(this.originX, this.originY, this.viewWidth, this.viewHeight)) {
						GameMain.pointerPressed = false;
						this.touchStart = System.currentTimeMillis() / 10L;
						this.dragStartScrollX = scrollX;
						this.dragStartScrollY = scrollSnapX;
						this.wasDragged = true;
					}

					if (this.wasDragged) {
						// a touch held longer than 100 ms selects the item under the pointer
						if (System.currentTimeMillis() / 10L - this.touchStart <= 10L) {
							GameMain.currentScreen.setDragging(false);
						} else {
							this.selected = (scrollY + GameMain.pressY - this.originY) / this.cellHeight * this.itemsPerRow;
							if (this.itemsPerRow > 1) {
								this.selected += (scrollSnapY + GameMain.pressX - this.originX) / this.cellWidth;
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

						if (Random.abs(dy) >= 10 || Random.abs(dx) >= 10) {
							GameMain.currentScreen.setDragging(true);
						}

						scrollY = this.dragStartScrollX + dy;
						scrollSnapY = this.dragStartScrollY + dx;
						if (scrollY < -40) {
							scrollY = -40;
						} else if (scrollY > this.maxScrollX + 40) {
							scrollY = this.maxScrollX + 40;
						} else {
							scrollX = scrollY;
						}

						if (scrollSnapY < -5) {
							scrollSnapY = -5;
						} else if (scrollSnapY > this.maxScrollY + 5) {
							scrollSnapY = this.maxScrollY + 5;
						} else {
							scrollSnapX = scrollSnapY;
						}
					}
				}

				if (GameMain.pointerReleased && this.wasDragged) {
					this.wasDragged = false;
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
			int gap = scrollY - scrollX;
			if (scrollY >= 0 && scrollY <= this.maxScrollX && gap != 0) {
				scrollX += gap / 2 != 0 ? gap / 2 : gap;
			}
			gap = scrollSnapY - scrollSnapX;
			if (scrollSnapY >= 0 && scrollSnapY <= this.maxScrollY && gap != 0) {
				scrollSnapX += gap / 2 != 0 ? gap / 2 : gap;
			}

		}
	}

	private void clampScroll() {
		scrollY = this.selected / this.itemsPerRow * this.cellHeight - this.viewHeight / 2;
		if (scrollY < 0) {
			scrollY = 0;
		}

		if (scrollY > this.maxScrollX) {
			scrollY = this.maxScrollX;
		}

		if (this.selected / this.itemsPerRow > this.rowCount - 1 || this.selected / this.itemsPerRow == 0) {
			scrollX = scrollY;
		}

		scrollSnapY = this.selected % this.itemsPerRow * this.cellWidth - this.itemWidth / 2;
		if (scrollSnapY < 0) {
			scrollSnapY = 0;
		}

		if (scrollSnapY > this.maxScrollY) {
			scrollSnapY = this.maxScrollY;
		}

		if (this.selected % this.itemsPerRow > this.itemsPerRow - 1 || this.selected % this.itemsPerRow == 0) {
			scrollSnapX = scrollSnapY;
		}

	}

	public static void init() {
	}

	static {
		Static.regClass(73);
		init();
	}

	public static void clearScroll() {
		scrollX = 0;
		scrollY = 0;
		scrollSnapX = 0;
		scrollSnapY = 0;
	}
}

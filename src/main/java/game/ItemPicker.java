/*
 * Shows a pop-up selection overlay in one of three layouts: a horizontal strip of columns when
 * visible is true, a vertical text list when mode is 0, or a spinning ring of six slots around the
 * player when mode is 1. Each open method fills the shared state (items, itemCount, selectedIndex,
 * origin, translateY and the static hoverItem, pendingAction and iconIds) and must run before
 * handleInput, update or paint use it. Each frame, handleInput moves the selection by keys or
 * pointer drags and may run an item's action, update eases the scroll, slide and spin values, and
 * paint draws the active layout. The shared images load once in the static initializer, and clears
 * drops them.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemPicker extends BaseCanvas {
    /**
     * Set true by each open method that gets items, and cleared whenever an item is activated.
     */
    public boolean isOpen;
    private Vector items;
    /**
     * Index into items of the highlighted entry. Key navigation wraps it at both ends.
     */
    public int selectedIndex;
    /**
     * Selects the list (0) or the ring (1). It is only read while visible is false.
     */
    private int mode;
    private int originX;
    private int originY;
    public int itemWidth;
    public int itemHeight;
    /**
     * Top edge of the list in screen pixels. Drawing, the hit box and the pointer-to-row mapping
     * all use it.
     */
    private int baseY;
    /**
     * Current ring radius. It starts at 15 in openWithAction and grows by 5 per update until it
     * reaches ringSize.
     */
    private int radius;
    private int spinSpeed;
    private int ringSize;
    /**
     * Subtracted from originX to get the strip's left edge, both in drawing and in pointer hit
     * tests.
     */
    private int leftOffset;
    private static Image subIconImage;
    private static Image focusIconImage;
    public static Sprite cmdSprite;
    /**
     * One angle in degrees per ring sector, kept between 0 and 359 by update.
     */
    private short[] angles;
    /**
     * Direction of the current ring step: 1 or -1, or 0 when the ring is at rest.
     */
    private int spinDirection;
    private int spinFrames;
    /**
     * Sector that holds the focused slot. That slot always shows items[selectedIndex].
     */
    private int spinIndex;
    private int sectorCount;
    public boolean visible;
    /**
     * The horizontal strip scrolls in pixels. Input sets scrollTarget, update eases scrollPos
     * toward it, scrollVelocity keeps the sub-pixel remainder, and scrollMax is the furthest
     * resting scroll.
     */
    private int scrollTarget;
    private int scrollPos;
    private int scrollVelocity;
    private int scrollAccel;
    private int scrollMax;
    /**
     * Vertical counterparts of the strip scroll fields, used by the list.
     */
    private int scrollTargetY;
    private int scrollPosY;
    private int scrollVelY;
    private int scrollAccelY;
    private int scrollMaxY;
    /**
     * Vertical slide-in offset. It starts at the screen height and is halved toward 0 by update.
     */
    private int translateY;
    private int itemCount;
    /**
     * Extra item whose action runs just before the chosen item's action. Only openWithAction sets
     * it.
     */
    private static MenuItem hoverItem;
    public static Action pendingAction;
    /**
     * Per-row icon ids for the list, where -1 means the row has no icon.
     */
    private static short[] iconIds;
    /**
     * Press time in hundredths of a second, so the threshold of 20 used below means 200 ms.
     */
    private long pressTime;
    /**
     * Scroll position when the drag began. The finger's offset is added to it.
     */
    private int dragStart;
    private boolean dragging;
    /**
     * Hides the highlight while a press is still a scroll gesture rather than a pick.
     */
    private boolean hideSelection;
    
    static {
        Static.regClass(59);
        // Runs once when the class initialises, so the shared images exist before any instance
        // paints.
        cinitclone();
    }

    /**
     * Pulls the command sprite (24 pixels per scale step) and the two ring images out of the
     * packed resource file. All three must be fetched between load and release.
     */
    public static void cinitclone() {
        PackedResources.load("/effect.av");
        cmdSprite = Sprite.load("cmd", 24 * BaseCanvas.scale, 24 * BaseCanvas.scale);
        subIconImage = PackedResources.loadImage("subIcon");
        focusIconImage = PackedResources.loadImage("focusIcon");
        PackedResources.release();
    }


    /**
     * The ring radius target is 36 pixels, or 60 on large screens, plus 20 for each scale step
     * above 1. For example, a small screen at scale 2 gives 56.
     */
    public ItemPicker() {
        this.dragStart = 0;
        this.dragging = false;
        this.ringSize = 36;
        this.sectorCount = 6;
        this.visible = false;
        this.itemCount = 0;
        if (GameMain.isLargeScreen) {
            this.ringSize = 60;
        } else {
            this.ringSize = 36;
        }
        this.ringSize += (BaseCanvas.scale - 1) * 20;
        this.centerCommand = new MenuItem("Chọn", new CallbackAdapter(this));
        // The right command wraps a null action.
        this.rightCommand = new MenuItem("Đóng", new ButtonAction(this, null));
    }

    /**
     * Binds the action to this picker through ButtonAction and builds a ButtonItem at the given
     * index.
     */
    public final MenuItem createIconItem(final String text, final Action action, final int index) {
        return new ButtonItem(this, text, new ButtonAction(this, action), index);
    }

    /**
     * Opens the strip layout. An empty vector returns with no state changed. originY is lifted
     * above the soft keys by softKeyHeight plus margin.
     */
    public final void openAt(final Vector items, final int originX, final int originY, final int itemWidth, final int itemHeight) {
        if (items.size() == 0) {
            return;
        }
        this.translateY = GameMain.screenHeight;
        this.visible = true;
        this.isOpen = true;
        this.originX = originX;
        this.originY = originY - BaseCanvas.softKeyHeight - BaseCanvas.margin;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.items = items;
        this.itemCount = items.size();
        // Keeps the selection from the previous open if it is still in range, otherwise resets it
        // to 0.
        this.clampSelection();
        // Strip width minus the screen less a 10 px margin on each side, floored at 0. For
        // example, 8 columns of 40 on a 240 px screen give 320 - 220 = 100.
        this.scrollMax = this.itemCount * this.itemWidth - (GameMain.screenWidth - 10 * 2);
        if (this.scrollMax < 0) {
            this.scrollMax = 0;
        }
        ItemPicker.hoverItem = null;
        // Centres the selected column, then clamps to [0, scrollMax]. For example, index 5 at
        // width 40 with centerX 120 gives 200 - 120 = 80, which stays as is.
        this.scrollTarget = this.scrollPos = this.selectedIndex * this.itemWidth - GameMain.centerX;
        if (this.scrollTarget > this.scrollMax) {
            this.scrollTarget = (this.scrollPos = this.scrollMax);
        }
        if (this.scrollTarget < 0) {
            this.scrollPos = 0;
            this.scrollTarget = 0;
        }
        ItemPicker.pendingAction = null;
        // A strip wider than the screen starts 10 px left of centre. A narrower one is centred on
        // originX, so 3 columns of 40 give an offset of 60.
        if (this.itemWidth * this.itemCount + 10 * 2 > GameMain.screenWidth) {
            this.leftOffset = GameMain.centerX - 10;
        } else {
            this.leftOffset = this.itemWidth * this.itemCount / 2;
        }
        ItemPicker.iconIds = null;
    }

    /**
     * Both out-of-range cases go to 0, so an index past the end wraps to the first item instead of
     * the last. With zero items the result is 0.
     */
    private void clampSelection() {
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex >= this.itemCount) {
            this.selectedIndex = 0;
        }
    }

    /**
     * Opens the ring around the player's screen position (world coordinates times scale, minus the
     * camera view), 20 px above the player.
     */
    public final void openWithAction(final Vector items, final int selected, final Action action) {
        this.translateY = GameMain.screenHeight;
        this.mode = 1;
        this.spinDirection = 0;
        this.spinFrames = 0;
        this.items = items;
        this.itemCount = this.items.size();
        this.originY = GameMain.screenHeight - 20;
        // The ring starts focused on sector 1, whose angle is 60 degrees.
        this.spinIndex = 1;
        this.originY = GameMidlet.player.y * BaseCanvas.scale - Camera.viewY - 20;
        this.originX = GameMidlet.player.x * BaseCanvas.scale - Camera.viewX;
        this.radius = 15;
        // Pushes the centre inward when the ring would cross an edge. For example, with ringSize
        // 36 and the player at x 10, originX becomes 36 + 15 = 51.
        if (this.originX - this.ringSize < 0) {
            this.originX = this.ringSize + this.radius;
        } else if (this.originX + this.ringSize > GameMain.screenWidth) {
            this.originX = GameMain.screenWidth - this.ringSize - this.radius;
        }
        if (this.originY - this.ringSize < 0) {
            this.originY = this.ringSize + this.radius;
        } else if (this.originY + this.ringSize > GameMain.screenHeight) {
            this.originY = GameMain.screenHeight - this.ringSize - this.radius;
        }
        this.spinSpeed = 2;
        this.baseY = GameMain.screenHeight - BaseCanvas.itemHeight;
        this.isOpen = true;
        this.visible = false;
        this.selectedIndex = selected;
        if (this.selectedIndex >= items.size()) {
            this.selectedIndex = 0;
        }
        // Six sectors 60 degrees apart: 0, 60, 120 and so on up to 300.
        this.angles = new short[this.sectorCount];
        for (int i = 0; i < this.sectorCount; ++i) {
            this.angles[i] = (short)(i * (360 / this.sectorCount));
        }
        // Wraps the given action as hoverItem, so it runs before whichever item is chosen.
        ItemPicker.hoverItem = new MenuItem("", action);
        ItemPicker.pendingAction = null;
        ItemPicker.iconIds = null;
    }

    /**
     * openList must run first because it clears iconIds and resets selectedIndex to 0. Each row is
     * then widened by one row height to make room for an icon.
     */
    public final void openWithIcons(final Vector vector, final int index, final short[] iconIds) {
        this.openList(vector, 0);
        this.selectedIndex = index;
        ItemPicker.iconIds = iconIds;
        if (iconIds != null) {
            this.itemWidth += BaseCanvas.itemHeight;
        }
    }

    /**
     * Opens the vertical list. An empty vector returns with no state changed. Width is the widest
     * text plus 20 px of padding.
     */
    public final void openList(final Vector vector, final int originX) {
        if (vector.size() == 0) {
            return;
        }
        ItemPicker.iconIds = null;
        this.translateY = GameMain.screenHeight;
        this.mode = 0;
        this.items = vector;
        this.itemCount = this.items.size();
        this.itemHeight = 0;
        this.itemWidth = 0;
        for (int i = 0; i < this.itemCount; ++i) {
            final MenuItem menuItem = (MenuItem)this.items.elementAt(i);
            final int stringWidth;
            if ((stringWidth = GameMain.font.getWidth(menuItem.text) + 10 * 2) > this.itemWidth) {
                this.itemWidth = stringWidth;
            }
            this.itemHeight += BaseCanvas.itemHeight;
        }
        // A list narrower than a third of the screen is widened to that third, capped at 250.
        // Every list is then capped at the screen width less 4. For example, on a 240 px screen a
        // 70 px text column becomes 80.
        if (this.itemWidth < GameMain.screenWidth / 3) {
            this.itemWidth = GameMain.screenWidth / 3;
            if (this.itemWidth > 250) {
                this.itemWidth = 250;
            }
        }
        if (this.itemWidth > GameMain.screenWidth - 4) {
            this.itemWidth = GameMain.screenWidth - 4;
        }
        this.itemHeight += 4;
        // Position code 0 aligns the list left, 1 aligns it right, and any other value centres it.
        if (originX == 0) {
            this.originX = 2 * BaseCanvas.scale;
        } else if (originX == 1) {
            this.originX = GameMain.screenWidth - this.itemWidth - 2;
        } else {
            this.originX = (GameMain.screenWidth >> 1) - (this.itemWidth >> 1);
        }
        // Shows at most five rows; any further rows are reached by vertical scrolling.
        if (this.itemCount > 5) {
            this.itemHeight = BaseCanvas.itemHeight * 5 + 4;
        }
        // Places the box 12 px above the soft-key area, or 2 px above it on screens under 200 px
        // tall.
        this.originY = GameMain.screenHeight - 12 - this.itemHeight - BaseCanvas.softKeyHeight - BaseCanvas.margin;
        if (GameMain.screenHeight < 200) {
            this.originY += 10;
        }
        this.baseY = GameMain.screenHeight - BaseCanvas.itemHeight;
        this.isOpen = true;
        this.visible = false;
        this.selectedIndex = 0;
        // Height of the rows beyond the visible five, floored at 0. For example, 8 rows of 20 px
        // give 60.
        this.scrollMaxY = this.itemCount * BaseCanvas.itemHeight - BaseCanvas.itemHeight * 5;
        if (this.scrollMaxY < 0) {
            this.scrollMaxY = 0;
        }
        this.scrollTargetY = 0;
        this.scrollPosY = 0;
        ItemPicker.hoverItem = null;
        if (GameMain.needsRefresh) {
            GameMain.requestRepaint();
        }
        ItemPicker.pendingAction = null;
    }

    /**
     * Clamps negative values to 0 but applies no upper bound. Every open method overwrites the
     * origin, so this must be called after opening.
     */
    public final void setOrigin(final int originX, final int originY) {
        this.originX = originX;
        this.originY = originY;
        if (this.originX < 0) {
            this.originX = 0;
        }
        if (this.originY < 0) {
            this.originY = 0;
        }
    }
    /**
     * Closes the picker first, so an action that reopens it is not undone. Then it runs
     * hoverItem's action, if any, and finally the selected item's action.
     */
    private void activateSelected(){
        this.visible = false;
        this.isOpen = false;
        if (hoverItem != null) {
            hoverItem.action.execute();
        }
        final MenuItem menuItem = (MenuItem)this.items.elementAt(this.selectedIndex);
        menuItem.action.execute();
    }
    /**
     * Branches on visible, then on mode. Every path ends in super.handleInput.
     */
    public final void handleInput() {
        if (this.visible) { 
            boolean navChanged = false;
            // Key code 4 steps back and code 6 steps forward, both wrapping.
            if (GameMain.isKeyPressed(4)) {
                navChanged = true;
                final ItemPicker itemPicker = this;
                --itemPicker.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.itemCount - 1;
                }
            } else if (GameMain.isKeyPressed(6)) {
                navChanged = true;
                final ItemPicker itemPicker2 = this;
                ++itemPicker2.selectedIndex;
                if (this.selectedIndex >= this.itemCount) {
                    this.selectedIndex = 0;
                }
            }
            // A press across the strip's row, from its left edge for a full screen width, starts a
            // drag. pointerPressed is cleared so the base class does not also act on it.
            if (GameMain.pointerPressed && GameMain.isPointerIn(this.originX - this.leftOffset, this.originY, GameMain.screenWidth, this.itemHeight)) {
                this.dragStart = this.scrollPos;
                this.dragging = true;
                this.pressTime = System.currentTimeMillis() / 10L;
                GameMain.pointerPressed = false;
            }
            if (this.dragging) {
                final int deltaX = GameMain.pointerX - GameMain.pressX;
                if (GameMain.pointerDown) {
                    // a long press selects the touched column, a quick one only scrolls
                    if (System.currentTimeMillis() / 10L - this.pressTime > 20L) {
                        // Picks the column under the press point. For example, scroll 80, press x
                        // 50, strip left edge 10 and width 40 give 120 / 40 = column 3.
                        this.selectedIndex = (this.scrollTarget + GameMain.pressX - (this.originX - this.leftOffset)) / this.itemWidth;
                        this.clampSelection();
                        this.hideSelection = false;
                    } else {
                        this.hideSelection = true;
                    }
                    // Moving more than 10 px marks the gesture as a scroll, not a pick.
                    if (Random.abs(deltaX) > 10) {
                        this.hideSelection = true;
                    }
                    // The scroll follows the finger directly, with up to 30 px of overscroll past
                    // either end. Update springs it back.
                    this.scrollTarget = this.dragStart + deltaX;
                    if (this.scrollTarget < -10 * 3) {
                        this.scrollTarget = -10 * 3;
                    }
                    if (this.scrollTarget > this.scrollMax + 10 * 3) {
                        this.scrollTarget = this.scrollMax + 10 * 3;
                    }
                    this.scrollPos = this.scrollTarget;
                }
                // A tap activates only if it lands on the column already selected, either by keys
                // or by holding past 200 ms. A quick tap on another column does nothing.
                if (GameMain.pointerReleased) {
                    this.hideSelection = false;
                    this.dragging = false;
                    if (Math.abs(deltaX) < 10) {
                        int releasedIndex = (this.scrollTarget + GameMain.pressX - (this.originX - this.leftOffset)) / this.itemWidth;
                        if(releasedIndex == this.selectedIndex){
                            if (ItemPicker.hoverItem != null) {
                                ItemPicker.hoverItem.action.execute();
                            }
                            this.visible = false;
                            this.isOpen = false;
                            ((MenuItem)this.items.elementAt(this.selectedIndex)).action.execute();
                        }
                    }
                }
            }
            // Ends any drag on release, even one the branches above did not finish.
            if (GameMain.pointerReleased) {
                this.dragging = false;
            }
            // Key navigation re-centres the selected column, but only when the strip is wider than
            // the screen.
            if (navChanged && this.itemCount * this.itemWidth > GameMain.screenWidth) {
                this.scrollTarget = this.selectedIndex * this.itemWidth - GameMain.centerX;
                if (this.scrollTarget > this.scrollMax) {
                    this.scrollTarget = this.scrollMax;
                }
                if (this.scrollTarget < 0) {
                    this.scrollTarget = 0;
                }
            }
        } else {
            if (this.mode == 0) {
                boolean navChanged2 = false;
                // The list accepts key codes 2 or 4 to step back and 8 or 6 to step forward.
                if (GameMain.isKeyPressed(2) || GameMain.isKeyPressed(4)) {
                    navChanged2 = true;
                    final ItemPicker itemPicker3 = this;
                    --itemPicker3.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.itemCount - 1;
                    }
                } else if (GameMain.isKeyPressed(8) || GameMain.isKeyPressed(6)) {
                    navChanged2 = true;
                    final ItemPicker itemPicker4 = this;
                    ++itemPicker4.selectedIndex;
                    if (this.selectedIndex > this.itemCount - 1) {
                        this.selectedIndex = 0;
                    }
                }
                // The hit box equals the frame that paint draws around the list.
                if (GameMain.pointerPressed && GameMain.isPointerIn(this.originX - 2, this.baseY - 7, this.itemWidth + 4, this.itemHeight + 9 + 6)) {
                    GameMain.pointerPressed = false;
                    this.dragStart = this.scrollPosY;
                    this.dragging = true;
                    this.pressTime = System.currentTimeMillis() / 10L;
                }
                if (this.dragging) {
                    final int deltaY = GameMain.pointerY - GameMain.pressY;
                    if (GameMain.pointerDown) {
                        // Holding past 200 ms with under 10 px of vertical movement selects the
                        // row under the press point.
                        if (System.currentTimeMillis() / 10L - this.pressTime > 20L && Math.abs(deltaY) < 10) {
                            final int listTop = this.baseY;
                            // Gives the row under the press point. For example, scroll 0 with the
                            // press 45 px below baseY and 20 px rows gives row 2.
                            this.selectedIndex = (this.scrollTargetY + GameMain.pressY - listTop) / BaseCanvas.itemHeight;
                            this.clampSelection();
                            this.hideSelection = false;
                        } else {
                            this.hideSelection = true;
                        }
                        if (Random.abs(deltaY) >= 10) {
                            this.hideSelection = true;
                        }
                        this.scrollTargetY = this.dragStart + deltaY;
                        if (this.scrollTargetY < -15) {
                            this.scrollTargetY = -15;
                        }
                        // Past the lower end only the target is clamped and update eases the
                        // position back. Otherwise the position follows the finger.
                        if (this.scrollTargetY > this.scrollMaxY + 15) {
                            this.scrollTargetY = this.scrollMaxY + 15;
                        } else {
                            this.scrollPosY = this.scrollTargetY;
                        }
                    }
                    // A release inside the box after less than 10 px of movement picks the row
                    // under the original press point and activates it at once.
                    if (GameMain.pointerReleased && GameMain.isPointerIn(this.originX - 2, this.baseY - 7, this.itemWidth + 4, this.itemHeight + 9 + 6)) {
                        if (Math.abs(deltaY) < 10) {
                            final int listTop = this.baseY;
                            this.selectedIndex = (this.scrollTargetY + GameMain.pressY - listTop) / BaseCanvas.itemHeight;
                            this.clampSelection();
                            this.activateSelected();
                        }
                        this.hideSelection = false;
                    }
                }
                if (GameMain.pointerReleased) {
                    this.dragging = false;
                }
                if (navChanged2) {
                    // Keeps the selected row third from the top, clamped to the scroll range. For
                    // example, index 6 with 20 px rows gives 80.
                    this.scrollTargetY = this.selectedIndex * BaseCanvas.itemHeight - 2 * BaseCanvas.itemHeight;
                    if (this.scrollTargetY > this.scrollMaxY) {
                        this.scrollTargetY = this.scrollMaxY;
                    }
                    if (this.scrollTargetY < 0) {
                        this.scrollTargetY = 0;
                    }
                    // Wrapping to the first or last row jumps straight there instead of easing
                    // across the whole list.
                    if (this.selectedIndex == this.itemCount - 1 || this.selectedIndex == 0) {
                        this.scrollPosY = this.scrollTargetY;
                    }
                }
            } else if (this.itemCount != 0) {
                // Reads held key state, so holding a key chains steps. A new step starts only once
                // the previous one has finished.
                if ((GameMain.keys[2] || GameMain.keys[4]) && this.spinDirection == 0) {
                    this.spinDirection = 1;
                }
                if ((GameMain.keys[8] || GameMain.keys[6]) && this.spinDirection == 0) {
                    this.spinDirection = -1;
                }
                if (GameMain.pointerReleased) {
                    // Walks the six slots from spinIndex-2 to spinIndex+3, paired with items from
                    // selectedIndex-2 upward. Both indices wrap once, so the focused slot shows
                    // the selected item.
                    int selectedRingIndex = this.spinIndex - 2;
                    final int lastRingIndex = this.spinIndex + 3;
                    int wrappedItemIndex = this.selectedIndex - 2;
                    while (selectedRingIndex <= lastRingIndex) {
                        int pos = selectedRingIndex;
                        if (selectedRingIndex < 0) {
                            pos = this.angles.length + pos;
                        }
                        if (pos > this.angles.length - 1) {
                            pos -= this.angles.length;
                        }
                        // Trig results are shifted right by 10, so they are treated as 1/1024
                        // units. The y offset is negated because screen y grows downward.
                        final int offsetX = this.radius * Random.cos(Random.toAngle(this.angles[pos])) >> 10;
                        final int offsetY = -(this.radius * Random.sin(Random.toAngle(this.angles[pos]))) >> 10;
                        int itemIndex = wrappedItemIndex;
                        if (wrappedItemIndex < 0) {
                            itemIndex = this.itemCount + itemIndex;
                        }
                        if (itemIndex > this.itemCount - 1) {
                            itemIndex -= this.itemCount;
                        }
                        // With a single item every slot shows item 0. The same test also covers an
                        // index still out of range after one wrap.
                        if (this.itemCount == 1 || itemIndex >= this.itemCount) {
                            itemIndex = 0;
                        }
                        // tapping the ring centre spins it, tapping a slot picks that item
                        if (GameMain.isPointerIn(this.originX - 20, this.originY - 20, 40, 40)) {
                            if (this.spinDirection == 0) {
                                this.spinDirection = -1;
                            }
                            // Clearing pointerReleased stops the remaining slots in this loop, and
                            // the base class, from acting on the same tap.
                            GameMain.pointerReleased = false;
                        } else if (GameMain.isPointerIn(this.originX + offsetX - 20, this.originY + offsetY - 20, 40, 40)) {
                            GameMain.pointerReleased = false;
                            this.visible = false;
                            this.isOpen = false;
                            if (ItemPicker.hoverItem != null) {
                                ItemPicker.hoverItem.action.execute();
                            }
                            this.selectedIndex = itemIndex;
                            ((MenuItem)this.items.elementAt(itemIndex)).action.execute();
                        }
                        ++selectedRingIndex;
                        ++wrappedItemIndex;
                    }
                }
            }
        }
        super.handleInput();
    }

    /**
     * Everything is shifted down by translateY, so a freshly opened strip slides up into place.
     */
    public final void paint(final Graphics graphics) {
        graphics.translate(0, this.translateY);
        if (this.visible) {
            graphics.translate(this.originX - this.leftOffset, this.originY);
            // A strip wider than the screen gets a full-width frame and a clip that hides columns
            // beyond it. A narrower strip gets a frame fitted to its columns, and a single column
            // at scale 2 is framed as two.
            if (this.itemWidth * this.itemCount + 10 * 2 > GameMain.screenWidth) {
                GameMain.painter.drawBox(graphics, -5 + -4, 0, GameMain.screenWidth - 2, this.itemHeight + 9);
                graphics.setClip(-4, -30, GameMain.screenWidth - 11, this.itemHeight + 30 + 10);
            } else {
                int columns = this.itemCount;
                if (columns == 1 && BaseCanvas.scale == 2) {
                    columns = 2;
                }
                GameMain.painter.drawBox(graphics, -8, 0, this.itemWidth * columns + 16, this.itemHeight + 9);
            }
            graphics.translate(-this.scrollPos, 0);
            if (!this.hideSelection) {
                Ui.drawBorder(graphics, this.selectedIndex * this.itemWidth, 4, this.itemWidth, this.itemHeight);
            }
            final MenuItem menuItem = (MenuItem)this.items.elementAt(this.selectedIndex);
            int labelX = this.selectedIndex * this.itemWidth + this.itemWidth / 2;
            final int halfWidth = GameMain.tooltipFont.getWidth(menuItem.text) / 2;
            // keep the label of the selected item on screen
            if (Random.abs(labelX - halfWidth) >= labelX + (this.originX - this.leftOffset)) {
                // Pins the label 15 px from the strip's left edge when centring it over the column
                // would push it off the left side.
                labelX = halfWidth + 10 + 5;
            } else if (labelX + halfWidth - this.scrollPos >= GameMain.screenWidth) {
                // Pins the label's right edge 10 px inside the screen when it would run off the
                // right side.
                labelX = GameMain.screenWidth - halfWidth + this.scrollPos - 10;
            }
            GameMain.tooltipFont.drawString(graphics, menuItem.text, labelX, -15 * BaseCanvas.scale, 2);
            // Draws only the columns that can be on screen. For example, scroll 80, width 40 and a
            // 240 px screen give indices 2 to 9, limited to the item count.
            int startIndex = this.scrollPos / this.itemWidth;
            int endIndex = startIndex + GameMain.screenWidth / this.itemWidth + 2;
            if (endIndex > this.itemCount) {
                endIndex = this.itemCount;
            }
            for (int i = startIndex; i < endIndex; ++i) {
                ((MenuItem)this.items.elementAt(i)).draw(graphics, i * this.itemWidth + this.itemWidth / 2, 4 + this.itemHeight / 2);
            }
            graphics.setColor(15203077);
            graphics.drawRect(this.selectedIndex * this.itemWidth, 4, this.itemWidth, this.itemHeight);
        } else if (this.itemCount != 0) {
            // Undoes all translation, including translateY, so the list and the ring draw in plain
            // screen coordinates without the slide.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            if (this.mode == 0) {
                GameMain.painter.drawBox(graphics, this.originX - 2, this.baseY - 7, this.itemWidth + 4, this.itemHeight + 9 + 6);
                graphics.translate(this.originX + 3, this.baseY + 1);
                // Clips to the inside of the frame so rows scrolled out of view are hidden.
                graphics.setClip(0, 0, this.itemWidth - 4, this.itemHeight - 2);
                graphics.translate(0, -this.scrollPosY);
                // Centres the text vertically within each row.
                final int yOffset = (BaseCanvas.itemHeight - GameMain.font.getHeight()) / 2;
                int iconTextGap = 0;
                for (int i = 0; i < this.itemCount; ++i) {
                    graphics.setColor(0);
                    if (!this.hideSelection && i == this.selectedIndex) {
                        Ui.fillRect(0, i * BaseCanvas.itemHeight, this.itemWidth - 6, BaseCanvas.itemHeight, 15530985, graphics);
                    }
                    iconTextGap = 0;
                    // An icon is drawn only when its id is within the array, is not -1, and
                    // resolves to an image. The text then moves right by the icon's width.
                    if (ItemPicker.iconIds != null && i < ItemPicker.iconIds.length && ItemPicker.iconIds[i] != -1 && Draw.getIcon(ItemPicker.iconIds[i]) != null) {
                        iconTextGap = Draw.getIcon(ItemPicker.iconIds[i]).getWidth();
                        Draw.drawIcon(graphics, ItemPicker.iconIds[i], 3, i * BaseCanvas.itemHeight + yOffset + 1, 0);
                    }
                    GameMain.font.drawString(graphics, ((MenuItem)this.items.elementAt(i)).text, iconTextGap + 5, i * BaseCanvas.itemHeight + yOffset, 0);
                }
            } else {
                // Uses the same slot walk as handleInput, so the drawn slots line up with the tap
                // boxes.
                int selectedRingIndex2 = this.spinIndex - 2;
                final int lastRingIndex2 = this.spinIndex + 3;
                int wrappedItemIndex2 = this.selectedIndex - 2;
                while (selectedRingIndex2 <= lastRingIndex2) {
                    int pos2 = selectedRingIndex2;
                    if (selectedRingIndex2 < 0) {
                        pos2 = this.angles.length + pos2;
                    }
                    if (pos2 > this.angles.length - 1) {
                        pos2 -= this.angles.length;
                    }
                    int offsetX = this.radius * Random.cos(Random.toAngle(this.angles[pos2])) >> 10;
                    int offsetY = -(this.radius * Random.sin(Random.toAngle(this.angles[pos2]))) >> 10;
                    int itemIndex2 = wrappedItemIndex2;
                    if (wrappedItemIndex2 < 0) {
                        itemIndex2 = this.itemCount + itemIndex2;
                    }
                    if (itemIndex2 > this.itemCount - 1) {
                        itemIndex2 -= this.itemCount;
                    }
                    if (this.itemCount == 1 || itemIndex2 >= this.itemCount) {
                        itemIndex2 = 0;
                    }
                    final MenuItem menuItem2 = (MenuItem)this.items.elementAt(itemIndex2);
                    graphics.drawImage(ItemPicker.subIconImage, this.originX + offsetX, this.originY + offsetY, 3);
                    // the focused slot jitters slightly
                    if (selectedRingIndex2 == this.spinIndex) {
                        offsetX += Random.nextInt(3);
                        offsetY += Random.nextInt(3);
                    }
                    if (selectedRingIndex2 == this.spinIndex) {
                        graphics.drawImage(ItemPicker.focusIconImage, this.originX + offsetX, this.originY + offsetY, 3);
                    }
                    menuItem2.draw(graphics, this.originX + offsetX, this.originY + offsetY);
                    ++selectedRingIndex2;
                    ++wrappedItemIndex2;
                }
                // The item name appears only while the ring is at rest, 22 px right of the focused
                // slot.
                if (this.spinDirection == 0) {
                    final int labelOffsetX = this.radius * Random.cos(Random.toAngle(this.angles[this.spinIndex])) >> 10;
                    final int labelOffsetY = -(this.radius * Random.sin(Random.toAngle(this.angles[this.spinIndex]))) >> 10;
                    final MenuItem menuItem3 = (MenuItem)this.items.elementAt(this.selectedIndex);
                    GameMain.tooltipFont.drawString(graphics, menuItem3.text, this.originX + labelOffsetX + 22, this.originY + labelOffsetY - 10, 0);
                }
            }
        }
        super.paint(graphics);
    }

    /**
     * Advances every animation by one frame: the slide-in, both scroll springs, the ring growth
     * and the ring spin.
     */
    public final void update() {
        if (this.translateY != 0) {
            final ItemPicker itemPicker = this;
            // Halves the remaining offset each frame: 320 becomes 160, then 80, and so on until 1
            // becomes 0.
            itemPicker.translateY += -itemPicker.translateY >> 1;
        }
        // A negative offset would stop at -1, because -1 plus (1 >> 1) stays -1, so -1 is snapped
        // to 0.
        if (this.translateY == -1) {
            this.translateY = 0;
        }
        // spring both scroll positions toward their targets in 1/16 fixed point
        if (this.scrollPos != this.scrollTarget) {
            // Each frame adds four times the distance to the velocity, moves by velocity/16, and
            // keeps only the low four bits. For example, from 0 toward 100 the position moves 25,
            // then 18, so roughly a quarter of the remaining gap each frame.
            this.scrollAccel = this.scrollTarget - this.scrollPos << 2;
            this.scrollVelocity += this.scrollAccel;
            this.scrollPos += this.scrollVelocity >> 4;
            this.scrollVelocity &= 0xF;
        }
        if (this.scrollPosY != this.scrollTargetY) {
            this.scrollAccelY = this.scrollTargetY - this.scrollPosY << 2;
            this.scrollVelY += this.scrollAccelY;
            this.scrollPosY += this.scrollVelY >> 4;
            this.scrollVelY &= 0xF;
        }
        if (this.visible) {
            // Once the strip has nearly settled past an end, the target is moved to that end,
            // pulling back the overscroll.
            if (Math.abs(this.scrollTarget - this.scrollPos) < 15 && this.scrollPos < 0) {
                this.scrollTarget = 0;
            }
            if (Math.abs(this.scrollTarget - this.scrollPos) < 10 && this.scrollPos > this.scrollMax) {
                this.scrollTarget = this.scrollMax;
            }
        }
        if (this.baseY > this.originY) {
            int step = this.baseY - this.originY >> 2;
            if (step < 1) {
                step = 1;
            }
            this.baseY -= step;
        }
        // While the ring grows, each frame forces a step in direction 1 so it turns as it opens.
        // Growth is not capped, so 15 steps to 40 for a ringSize of 36. After that, spinSpeed
        // drops to 1.
        if (this.radius < this.ringSize) {
            this.radius += 5;
            this.spinDirection = 1;
        } else {
            this.spinSpeed = 1;
        }
        this.baseY = this.originY;
        if (this.mode == 1 && this.spinDirection != 0) {
            for (int i = 0; i < this.sectorCount; ++i) {
                // Each frame turns every sector by spinSpeed × 10 degrees. A step lasts 6 /
                // spinSpeed frames, so it always covers one 60-degree sector, for example 3 frames
                // of 20 degrees at speed 2.
                this.angles[i] += (short)(this.spinSpeed * (360 / this.sectorCount / 6) * this.spinDirection);
                if (this.angles[i] >= 360) {
                    this.angles[i] = 0;
                }
                if (this.angles[i] < 0) {
                    this.angles[i] += 360;
                }
            }
            ++this.spinFrames;
            // At the end of a step, direction 1 moves the selection and the focused sector back by
            // one and direction -1 moves them forward, both wrapping. The ring then rests.
            if (this.spinFrames >= 6 / this.spinSpeed) {
                if (this.spinDirection == 1) {
                    final ItemPicker itemPicker2 = this;
                    --itemPicker2.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.itemCount - 1;
                    }
                    final ItemPicker itemPicker3 = this;
                    --itemPicker3.spinIndex;
                    if (this.spinIndex < 0) {
                        this.spinIndex = this.sectorCount - 1;
                    }
                }
                if (this.spinDirection == -1) {
                    final ItemPicker itemPicker4 = this;
                    ++itemPicker4.selectedIndex;
                    if (this.selectedIndex > this.itemCount - 1) {
                        this.selectedIndex = 0;
                    }
                    final ItemPicker itemPicker5 = this;
                    ++itemPicker5.spinIndex;
                    if (this.spinIndex > this.sectorCount - 1) {
                        this.spinIndex = 0;
                    }
                }
                this.spinDirection = 0;
                this.spinFrames = 0;
            }
        }
        // Vertical spring-back to the list's ends. Unlike the strip's check, this runs whatever
        // the layout.
        if (Math.abs(this.scrollTargetY - this.scrollPosY) < 15 && this.scrollPosY < 0) {
            this.scrollTargetY = 0;
        }
        if (Math.abs(this.scrollTargetY - this.scrollPosY) < 10 && this.scrollPosY > this.scrollMaxY) {
            this.scrollTargetY = this.scrollMaxY;
        }
    }

    /**
     * Lets code outside this class run activateSelected, which closes the picker and fires the
     * chosen actions.
     */
    static void triggerSelection(final ItemPicker itemPicker) {
        itemPicker.activateSelected();
    }

    /**
     * Drops the shared images and static state. cinitclone must run again before the ring or
     * cmdSprite is drawn.
     */
    public static void clears() {
        ItemPicker.subIconImage = null;
        ItemPicker.focusIconImage = null;
        ItemPicker.cmdSprite = null;
        ItemPicker.hoverItem = null;
        ItemPicker.pendingAction = null;
        ItemPicker.iconIds = null;
    }

    
}

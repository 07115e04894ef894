/*
 * Shows a modal panel of tabbed MenuItem grids over whichever screen was current when it opened.
 * Cells are laid out five per row in a viewport backed by GameMain.scroller. The panel supports
 * key and pointer navigation and shows the shared message list as text. open installs the tabs and
 * labels. refresh then sizes the grid for the selected tab and configures the scroller, and
 * updateCurrent keeps centerCommand on the highlighted cell or on the tab's fallback item. Most
 * layout and selection state is static and shared: cinitclone seeds it, clears wipes it, and in
 * select mode the controls adjust a 0 to 99 quantity instead of the highlight.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.main.GameMain;

public final class FriendPanel
        extends BaseScreen2 {

    public static FriendPanel instance;
    private static String[] labels;
    private static int tabCount;
    private static int originX;
    private static int originY;
    public static int boxWidth;
    private static int boxHeight;
    public static int cellSize;
    private static int columns;
    /**
     * Grid height in rows: the item count divided by five, rounded up, then raised to at least
     * visibleRows.
     */
    private static int rowsNeeded;
    /**
     * Either 2 (few items or compact) or 5, chosen per tab by refresh.
     */
    private static int visibleRows;
    private static int rowHeight;
    public static int selectedTab;
    /**
     * One vector of MenuItem cells per tab. A null entry makes that tab use columns of 1 and draw
     * its fallbackItems element instead of a grid.
     */
    public Vector[] tabItems;
    /**
     * Indexed by tab number, not by cell. It is used when the tab's vector is null or the index
     * runs past its items.
     */
    private Vector fallbackItems;
    /**
     * Per-tab left-command items indexed like the cells. update picks the one at selectedIndex,
     * and removeCurrent removes it together with the cell.
     */
    private Vector[] tabMessages;
    public static int selectedIndex;
    public static boolean selectMode;
    private static int quantity;
    /**
     * Either 0 or minus half a cell. Subtracting it from the clip height gives a two-row grid an
     * extra half cell of viewport.
     */
    private static int scrollOffset;
    private static Vector messages;
    public static BaseScreen2 currentScreen;
    /**
     * Vertical slide-in offset. It starts below the screen in enter and eases to zero in update.
     */
    private int scrollY;
    /**
     * Time of the last selection change, in whole seconds. The pop-up in paint waits until at
     * least one second has passed since then.
     */
    private int lastActiveTime = 0;
    public boolean compact = false;
    public static boolean dirty;
    /**
     * Width of the pop-up text box, scaled with BaseCanvas.scale.
     */
    private int panelWidth = 80 * BaseCanvas.scale;

    static {
        Static.regClass(43);
        cinitclone();
    }

    /**
     * addMessage and clearMessages need messages to be non-null. After clears, this must run again
     * before messages are touched.
     */
    public static void cinitclone() {
        columns = 5;
        visibleRows = 5;
        selectedIndex = 0;
        selectMode = false;
        quantity = 0;
        scrollOffset = 0;
        messages = new Vector();
        dirty = false;
    }

    public static FriendPanel getInstance() {
        if (instance == null)
            instance = new FriendPanel();
        return instance;
    }

    /**
     * Keeps the screen underneath so update and paint keep driving it. The panel starts 50 pixels
     * below the bottom edge for the slide-in.
     */
    public final void enter() {
        currentScreen = GameMain.currentScreen;
        scrollY = GameMain.screenHeight + 50;
        lastActiveTime = (int) (System.currentTimeMillis() / 1000L);
        dirty = true;
        super.enter();
    }

    public FriendPanel() {
        rowHeight = GameMain.smallFont.getHeight() + 2;
        // At scale 1 the cell is 24 pixels, so the box is 24*5+11 = 131 wide and 24*6+10 = 154
        // tall. Constructing a panel overwrites these shared statics.
        cellSize = 24 * BaseCanvas.scale;
        boxWidth = cellSize * 5 + 11;
        boxHeight = cellSize * 6 + 10;
        layout();
        rightCommand = new MenuItem("Đóng", new FriendPanelCloseAction(this));
        centerCommand = new MenuItem("Chọn", new FriendPanelSelectAction(this));
    }

    public final void layout() {
        originX = GameMain.centerX - boxWidth / 2;
        // Centers the box in the area above the soft keys. For example, screen height 320, soft
        // keys 20 and box 154 give originY = 150 - 77 = 73.
        originY = (GameMain.screenHeight - BaseCanvas.softKeyHeight) / 2 - boxHeight / 2;
    }

    public static int getQuantity() {
        return quantity;
    }

    public static void markSelectMode() {
        selectMode = true;
    }

    public static boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Null strings are ignored. Each message stores its pixel width so paint can tell whether it
     * must scroll.
     */
    public static void addMessage(String paramString) {
        if (paramString != null)
            messages.addElement(new Message(paramString, GameMain.textFont.getWidth(paramString)));
    }

    /**
     * labels needs at least as many entries as paramVector, because refresh indexes it by
     * selectedTab. Every tabMessages entry stays null until setTabItems fills it.
     */
    public final void open(String[] paramArrayOfString, Vector[] paramVector, Vector paramVector1) {
        selectedTab = 0;
        tabItems = paramVector;
        tabMessages = new Vector[paramVector.length];
        fallbackItems = paramVector1;
        labels = paramArrayOfString;
        tabCount = tabItems.length;
        selectMode = false;
        refresh();
        Ui.getInstance().setup(labels[selectedTab], boxWidth, boxHeight, tabCount);
    }

    public final void refresh() {
        selectedIndex = 0;
        if (tabItems[selectedTab] != null) {
            // The row count is taken before rounding up, so 12 items give 2 (< 3, two visible
            // rows) and then 3 rows. 17 items give 3 (five visible rows), then 4, padded to 5.
            rowsNeeded = tabItems[selectedTab].size() / 5;
            if (rowsNeeded < 3 || compact)
                visibleRows = 2;
            else
                visibleRows = 5;
            if (tabItems[selectedTab].size() % 5 != 0)
                rowsNeeded++;
            if (rowsNeeded < visibleRows)
                rowsNeeded = visibleRows;
        }
        // j is the item count handed to the scroller, 1 for a null tab. columns of 1 makes left
        // and right keys switch tabs.
        int j = 1;
        if (tabItems[selectedTab] == null) {
            columns = 1;
        } else {
            j = tabItems[selectedTab].size();
            columns = 5;
        }
        scrollOffset = -cellSize / 2;
        // Only a grid of exactly two rows gets the extra half-cell viewport.
        if (rowsNeeded != 2)
            scrollOffset = 0;
        // The origin matches the translation paint applies before drawing the grid. The last
        // height equals the clip height paint uses for the cells.
        GameMain.scroller.setup(originX + 5, originY + Ui.headerHeight + BaseCanvas.margin, cellSize, cellSize, cellSize * 5, cellSize * rowsNeeded, cellSize * 5, visibleRows * cellSize - scrollOffset, j);
        updateCurrent();
        Ui.getInstance().setLabel(labels[selectedTab], selectedTab);
        return;
    }

    public final void update() {
        int j;
        currentScreen.update();
        if (scrollY != 0)
            scrollY += -scrollY >> 1;
        if (scrollY == -1)
            scrollY = 0;
        if (tabItems[selectedTab] != null) {
            j = tabItems[selectedTab].size();
            for (int i = 0; i < j; i++)
                ((MenuItem) tabItems[selectedTab].elementAt(i)).activate();

        }
        if (tabMessages[selectedTab] != null && selectedIndex < tabMessages[selectedTab].size())
            leftCommand = (MenuItem) tabMessages[selectedTab].elementAt(selectedIndex);
        else
            leftCommand = null;
    }

    /**
     * Must follow open, which allocates tabMessages with one slot per tab.
     */
    public final void setTabItems(Vector paramVector, int paramInt) {
        tabMessages[paramInt] = paramVector;
    }

    public final void handleInput() {
        if (selectMode) {
            if (GameMain.isKeyPressed(4))
                changeQuantity(-1);
            else if (GameMain.isKeyPressed(6))
                changeQuantity(1);
            if (GameMain.pointerPressed) {
                // i is the selected cell's x and k the y just below its row. The hit box covers
                // about where paint draws the 86 by 50 quantity box under the cell.
                int i = selectedIndex % columns * cellSize;
                int k = (selectedIndex / columns + 1) * cellSize;
                if (GameMain.isPointerIn((i + originX + 5 + cellSize / 2) - 43, k + originY + 22, 86, 50)) {
                    // m is how far the pointer is left of the box's center. More than 15 pixels
                    // left decrements, more than 15 right increments, and anything in between
                    // executes centerCommand.
                    int m = ((i + cellSize / 2 + 5) + originX + 5) - GameMain.pointerX;
                    if (m > 15)
                        changeQuantity(-1);
                    else if (m < -15)
                        changeQuantity(1);
                    else if (centerCommand != null)
                        centerCommand.action.execute();
                }
            }
        } else {
            FriendPanel friendPanel = this;
            if (GameMain.isKeyPressed(2)) {
                // Moves up a row only when the highlight is not already in the first row.
                if (friendPanel.tabItems[selectedTab] != null && friendPanel.tabItems[selectedTab].size() > 0 && selectedIndex / columns > 0)
                    selectedIndex -= columns;
                GameMain.scroller.select(selectedIndex);
                friendPanel.updateCurrent();
            } else if (GameMain.isKeyPressed(4)) {
                // At the left edge of a row, or in a single-column tab, this moves to the previous
                // tab instead. selectTab reaches refresh, which resets selectedIndex to 0.
                if (selectedIndex % columns == 0 || columns == 1)
                    friendPanel.selectTab(-1);
                else
                    selectedIndex--;
                friendPanel.updateCurrent();
            } else if (GameMain.isKeyPressed(6)) {
                // A remainder of 4 is the last of five columns.
                if (selectedIndex % columns == 4 || columns == 1)
                    friendPanel.selectTab(1);
                else
                    selectedIndex++;
                friendPanel.updateCurrent();
            } else if (GameMain.isKeyPressed(8)) {
                // Moves down while the next row is below rowsNeeded. That row may be padding, so
                // selectedIndex can pass the item count, which updateCurrent and paint check.
                if (columns == 5 && selectedIndex / 5 + 1 < rowsNeeded)
                    selectedIndex += columns;
                GameMain.scroller.select(selectedIndex);
                friendPanel.updateCurrent();
            }
            // Handles a tap in the 22-pixel strip at the box top. The tap is compared with the
            // current label's center, placed by tab number times cellHeight, and landing more than
            // half a label width to either side switches tabs.
            if (GameMain.pointerPressed && GameMain.isPointerIn(0, originY, GameMain.screenWidth, 22)) {
                int i = GameMain.textFont.getWidth(labels[selectedTab]) + 10;
                int k = GameMain.pointerX - (originX + 5 + selectedTab * Ui.getInstance().cellHeight + i / 2);
                if (k < -i / 2)
                    friendPanel.selectTab(-1);
                else if (k > i / 2)
                    friendPanel.selectTab(1);
            }
        }
        // Base input handling runs last, after selection and centerCommand were updated above.
        super.handleInput();
    }

    private void changeQuantity(int paramInt) {
        // Wraps around: -1 from 0 gives 99 and +1 from 99 gives 0.
        quantity += paramInt;
        if (quantity < 0)
            quantity = 99;
        if (quantity > 99)
            quantity = 0;
        updateCurrent();
    }

    public final void select(int paramInt, boolean paramBoolean) {
        if (selectMode)
            return;
        // With the flag set, picking the already highlighted cell executes its command; otherwise
        // only the highlight moves.
        if (selectedIndex == paramInt && centerCommand != null && paramBoolean)
            centerCommand.action.execute();
        selectedIndex = paramInt;
        updateCurrent();
    }

    public final void selectTab(int paramInt) {
        // For steps of one, going past the last tab returns to 0 and going before 0 goes to the
        // last tab.
        selectedTab += paramInt;
        if (selectedTab == tabCount)
            selectedTab = 0;
        if (selectedTab < 0)
            selectedTab = tabCount - 1;
        refresh();
    }

    private void updateCurrent() {
        // Uses the highlighted cell if it exists. Otherwise it uses the tab's fallback entry,
        // keeping the previous command when that entry is null, or sets null when there is no
        // fallback.
        if (tabItems[selectedTab] != null && selectedIndex < tabItems[selectedTab].size()) {
            centerCommand = (MenuItem) tabItems[selectedTab].elementAt(selectedIndex);
        } else if (fallbackItems != null && selectedTab < fallbackItems.size()) {
            MenuItem item;
            if ((item = (MenuItem) fallbackItems.elementAt(selectedTab)) != null)
                centerCommand = item;
        } else {
            centerCommand = null;
        }
        dirty = true;
        // Restarts the one-second delay before the pop-up shows.
        lastActiveTime = (int) (System.currentTimeMillis() / 1000L);
    }

    public final void removeCurrent() {
        // Cell and left command are removed at the same index so both vectors stay aligned.
        // selectedIndex must be within the tab.
        tabItems[selectedTab].removeElementAt(selectedIndex);
        if (tabMessages != null && tabMessages[selectedTab] != null)
            tabMessages[selectedTab].removeElementAt(selectedIndex);
        dirty = true;
        updateCurrent();
    }

    public final void paint(Graphics g) {
        // Paints the underlying screen and shade first. It then shifts by scrollY for the slide-in
        // before painting the Ui frame.
        currentScreen.paintOverlay(g);
        GameMain.paintShade(g);
        g.translate(0, scrollY);
        Ui.getInstance().paint(g);
        g.translate(originX + 5, originY + Ui.headerHeight + BaseCanvas.margin);
        if (tabItems[selectedTab] != null) {
            g.setClip(0, 0, columns * cellSize, visibleRows * cellSize - scrollOffset);
            // Shifts content up by the scroller's offset so it moves inside the fixed clip.
            g.translate(0, -ScrollState.offsetY);
            // Borders cover every padded cell, not just the occupied ones.
            for (int i = 0; i < rowsNeeded * 5; i++)
                Ui.drawBorder(g, cellSize * (i % 5), cellSize * (i / 5), cellSize, cellSize);

            Ui.fillRect(3 + selectedIndex % columns * cellSize, selectedIndex / columns * cellSize + 3, cellSize - 5, cellSize - 5, 0x22FF77, g);
            int n = tabItems[selectedTab].size();
            // Draws only from the first visible row through one row past the viewport. With
            // offsetY of 2.5 cells and five visible rows, that is indices 10 to 39.
            for (int i = ScrollState.offsetY / cellSize * 5; i < ScrollState.offsetY / cellSize * 5 + (visibleRows + 1) * 5 && i < n; i++)
                ((MenuItem) tabItems[selectedTab].elementAt(i)).draw(g, cellSize * (i % 5), cellSize * (i / 5));

            // Undoes the scroll shift. When scrollOffset is negative it also moves down the extra
            // half cell, so the text below starts under the enlarged viewport.
            g.translate(0, ScrollState.offsetY - scrollOffset);
            g.setClip(0, 0, boxWidth - 9, boxHeight);
            // The two-row layout lists messages under the grid, one per rowHeight. The five-row
            // layout floats them in a pop-up beside the selected cell.
            if (visibleRows == 2) {
                Graphics gg = g;
                if (messages != null && selectedIndex < tabItems[selectedTab].size()) {
                    for (int i = 0; i < messages.size(); i++) {
                        Message message;
                        int j = 0;
                        // Messages wider than the box scroll sideways, but only a non-negative
                        // offset is applied.
                        if ((message = (Message) messages.elementAt(i)).width > boxWidth + 5) {
                            message.scroll(boxWidth + 5);
                            if (message.offset >= 0)
                                j = message.offset;
                        }
                        GameMain.smallFont.drawString(gg, message.text, 2 - j, visibleRows * cellSize + i * rowHeight, 0);
                    }
                }
            } else {
                Graphics gg = g;
                FriendPanel friendPanel = this;
                // Tooltip appears after the selection has rested for a second
                if (System.currentTimeMillis() / 1000L - friendPanel.lastActiveTime >= 1L && !selectMode && messages != null && selectedIndex < friendPanel.tabItems[selectedTab].size()) {
                    // j centers the pop-up under the selected cell and k1 places it one row lower.
                    // k is its height: ten pixels plus one row per message.
                    int j = selectedIndex % columns * cellSize - panelWidth / 2 + cellSize / 2;
                    int k1 = (selectedIndex / columns + 1) * cellSize - ScrollState.offsetY + 5;
                    int k = messages.size() * rowHeight + 10;
                    // If the box would run off the bottom it flips above the cell. Then both axes
                    // are clamped to the screen.
                    if (k1 + k + originY + 12 > GameMain.screenHeight)
                        k1 -= k + cellSize + 10;
                    if (k1 + originY < 0)
                        k1 = -originY;
                    if (j + originX + 5 + friendPanel.panelWidth > GameMain.screenWidth)
                        j = GameMain.screenWidth - (originX + 5 + friendPanel.panelWidth);
                    else if (j + originX < 0)
                        j = -originX;
                    // Clip and box height use k times BaseCanvas.scale, while rows are still
                    // spaced by rowHeight.
                    gg.setClip(j, k1, friendPanel.panelWidth, k * BaseCanvas.scale);
                    GameMain.painter.drawRoundedBox(gg, j, k1, friendPanel.panelWidth, k * BaseCanvas.scale, Ui.palette[2], Ui.palette[3], 1);
                    for (int i1 = 0; i1 < messages.size(); i1++) {
                        Message message;
                        int l1 = 0;
                        if ((message = (Message) messages.elementAt(i1)).width > friendPanel.panelWidth + 5) {
                            message.scroll(friendPanel.panelWidth);
                            if (message.offset >= 0)
                                l1 = message.offset;
                        }
                        GameMain.smallFont.drawString(gg, message.text, j + 3 - l1, k1 + 5 + i1 * rowHeight, 0);
                    }

                }
            }
            if (selectMode) {
                Graphics gg = g;
                int i = selectedIndex % columns * cellSize;
                int k = (selectedIndex / columns + 1) * cellSize;
                // Clamps the 86 by 50 quantity box horizontally so it stays on screen.
                if (i + cellSize / 2 - 43 + originX + 5 < 0)
                    i = -cellSize / 2 + 43 - originX - 5;
                else if (i + cellSize / 2 - 43 + 86 > GameMain.screenWidth)
                    i = GameMain.screenWidth - 86 - cellSize / 2 + 43;
                gg.setClip(i + cellSize / 2 - 43, k, 86, 50);
                Ui.drawFrame(gg, i + cellSize / 2 - 43, k, 86, 50);
                GameMain.textFont.drawString(gg, "Số lượng: ", i + cellSize / 2, k + 4, 2);
                GameMain.numberFont.drawString(gg, String.valueOf(quantity), i + cellSize / 2 + 5, k + 17, 2);
                Ui.drawPulse(gg, 1, i + cellSize / 2 - 7, k + 22, 22);
                // Tab 1 draws from Inventory.buildings and other tabs from Inventory.items, both
                // indexed by selectedIndex. These lists must line up with the tab's cells.
                if (selectedTab == 1) {
                    Building building;
                    (building = (Building) Inventory.buildings.elementAt(selectedIndex)).draw(gg, i - 10, k + 30, 0, 3);
                } else {
                    Inventory.items[selectedIndex].draw(gg, 7, i - 10, k + 25, 3);
                    // Shows the first price times the quantity, for example 15 and 4 give 60, with
                    // the suffix appended.
                    GameMain.textFont.drawString(gg, String.valueOf(Inventory.items[selectedIndex].prices[0] * quantity) + "xu", i + cellSize / 2 + 5, k + 32, 2);
                }
            }
        } else {
            // A null tab shows only its fallback item at the grid origin.
            g.setClip(0, 0, boxWidth - 10, boxHeight);
            ((MenuItem) fallbackItems.elementAt(selectedTab)).draw(g, 0, 0);
        }
        super.paint(g);
    }

    public static void clearMessages() {
        dirty = false;
        messages.removeAllElements();
    }

    static void clearTabs(FriendPanel paramFriendPanel, Vector[] paramArrayOfVector) {
        // Removes every per-tab left-command list. removeCurrent checks for this null case.
        paramFriendPanel.tabMessages = null;
    }

    static void useCurrent(FriendPanel paramFriendPanel) {
        FriendPanel friendPanel = paramFriendPanel;
        // Runs the highlighted cell's action only when the cell exists. It then recomputes
        // centerCommand and the pop-up timer after whatever the action changed.
        if (selectedIndex < friendPanel.tabItems[selectedTab].size()) {
            ((MenuItem) friendPanel.tabItems[selectedTab].elementAt(selectedIndex)).action.execute();
            friendPanel.updateCurrent();
        }
    }

    public static void clears() {
        // Nulling instance makes the next getInstance build a fresh panel. messages also becomes
        // null, so cinitclone must run before messages are used again.
        instance = null;
        labels = null;
        tabCount = 0;
        originX = 0;
        originY = 0;
        boxWidth = 0;
        boxHeight = 0;
        cellSize = 0;
        columns = 0;
        rowsNeeded = 0;
        visibleRows = 0;
        rowHeight = 0;
        selectedTab = 0;
        selectedIndex = 0;
        selectMode = false;
        quantity = 0;
        scrollOffset = 0;
        messages = null;
        currentScreen = null;
        dirty = false;
    }
}

/*
 * Shows a scrollable list drawn over the screen that was active before it, with rows decoded from
 * byte records. parseList turns the records into friend Player rows or Message rows and picks the
 * mode. It then hands the rows to loadList, sets the title and soft commands, and shows the
 * screen. open either asks Loader for the friend list or replays bytes kept in the static cache.
 * paint draws only the rows in view and slides the selected row's long second line as a marquee.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import game.main.GameMain;
import javax.microedition.lcdui.Graphics;

public final class FriendListScreen extends BaseScreen2 {

    /**
     * Created lazily by getInstance; clears() sets it back to null.
     */
    public static FriendListScreen instance;

    /**
     * Screen beneath this one: paint and update delegate to it and reset re-enters it, so it must
     * be set before the first paint.
     */
    public BaseScreen2 currentScreen;

    /**
     * Row layout: 5 draws Message rows; 6 and 0 draw Player rows; 0 also marks the friend list
     * stored under storeKey, which is the only mode loadList runs follow-ups for.
     */
    private int mode;
    /**
     * Rows on screen: Message objects in mode 5, Player objects otherwise.
     */
    public static Vector entries;

    private MenuItem closeCommand;
    /**
     * Last friend list received; open treats null as "load again".
     */
    public static Vector friends;

    private int rowHeight;
    /**
     * Follow-up for the next friend list reaching loadList: 1 asks FriendScreen for its target
     * player, 2 closes the dialog and goes back one step; loadList then sets it to 0.
     */
    public static byte pendingAction;
    public static boolean loading;

    public int selectedIndex;

    /**
     * parseList compares its key against this to switch to mode 0.
     */
    public static String storeKey;

    /**
     * Raw list bytes by key, replayed by loadFromCache without a new load.
     */
    public static Hashtable cache;
    private boolean fromMenu = false;
    private String title;
    private boolean selectionHidden = false;
    /**
     * Marquee offset of the selected row's second line; negative values draw at 0, so starting at
     * -20 with steps of 2 holds the text still for ten paints.
     */
    private int scrollOffset = -20;

    static {
        // Statics get their values in cinitclone, so they can be rebuilt after clears() has set
        // them to null.
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        entries = new Vector();
        pendingAction = 0;
        loading = false;
        storeKey = "friendlist";
        cache = new Hashtable();
    }

    public static FriendListScreen getInstance() {
        if (instance == null)
            instance = new FriendListScreen();

        return instance;
    }

    /**
     * The previous screen is recorded only when another screen is current, so showing the list
     * again never makes it its own background.
     */
    public final void show() {
        this.selectedIndex = 0;
        this.centerCommand = this.closeCommand;
        if (GameMain.currentScreen != getInstance()) {
            this.currentScreen = GameMain.currentScreen;
        }
        this.drawHeader();
        super.enter();
    }

    /**
     * Viewport height is the Ui height less 5 and the header with two margins. Content height is
     * one rowHeight per entry, e.g. 12 rows of 40 give 480. Both go to the scroll indicator and
     * the scroller.
     */
    public final void layoutItems() {
        ScrollIndicator.getInstance().setRange(
            Ui.getInstance().value - 5 - (Ui.headerHeight + 2 * BaseCanvas.margin), this.entries.size() * this.rowHeight,
            ScrollState.offsetY);
        GameMain.scroller.setup(20, 20 + Ui.headerHeight + BaseCanvas.margin,
                              GameMain.screenWidth - 40, this.rowHeight, GameMain.screenWidth - 40,
            this.entries.size() * this.rowHeight,
                              GameMain.screenWidth - 40,
            Ui.getInstance().value - 5 - (Ui.headerHeight + 2 * BaseCanvas.margin),
                              this.entries.size());
    }


    /**
     * The header shows the current title, so parseList sets title before calling show.
     */
    public final void drawHeader() {
      Ui.getInstance().setup(
            this.title,
              GameMain.screenWidth - 40,
              GameMain.screenHeight - 20 - BaseCanvas.softKeyHeight - 5, 1);
        Ui.getInstance().y = 20;

        // entries is null after reset or clears; layout is then skipped.
        if (this.entries != null) {
            this.layoutItems();
        }
    }

    public FriendListScreen() {
        closeCommand = new MenuItem("Đóng", new CloseCommandAction(this));
        mode = 0;
        // 40 pixels per row at scale 1, doubled at scale 2.
        rowHeight = 40 * BaseCanvas.scale;
    }

    /**
     * A second action on the row already selected runs the left command. An index out of range
     * keeps the old selection but still restarts the marquee.
     */
    public final void select(int newIndex, boolean isAction) {
        if (isAction && newIndex == selectedIndex
            && leftCommand != null) {
            System.out.println("zzzzzzzzz");
            leftCommand.action.execute();
        }

        scrollOffset = -20;
        if (newIndex >= 0 && newIndex < entries.size())
            selectedIndex = newIndex;
    }

    public final void setDragging(boolean hidden) {
        this.selectionHidden = hidden;
    }

    /**
     * The previous screen is painted first so the list overlays it; the origin then moves below
     * the header.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        this.currentScreen.paintOverlay(g);

        Ui.getInstance().paint(g);

        g.translate(0, Ui.getInstance().y + Ui.headerHeight + BaseCanvas.margin);
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);

        // Only visible rows are drawn. With offsetY 100, rowHeight 40 and screenHeight 320, rows
        // run from 2 up to 2 + 280/40 + 1 = 10, cut to the entry count.
        int firstIndex = ScrollState.offsetY / this.rowHeight;
        if (firstIndex < 0)
            firstIndex = 0;

        int lastIndex = firstIndex + (GameMain.screenHeight - 40)
                        / this.rowHeight + 1;

        if (lastIndex > this.entries.size())
            lastIndex = this.entries.size();


        if (this.mode == 5) {
            int currentY = firstIndex * this.rowHeight;
            for (int i = firstIndex; i < lastIndex; i++) {
                g.setClip(24, 0, Ui.getInstance().width - 8,
                              Ui.getInstance().value - 5 - (Ui.headerHeight + 2 * BaseCanvas.margin));
                // Each row is shifted by the scroll offset and shifted back at the end of the
                // loop, so currentY stays in list coordinates.
                g.translate(0, -ScrollState.offsetY);

                Message msg = (Message) this.entries.elementAt(i);
                int xOffset = 0;
                if (!this.selectionHidden && i == this.selectedIndex) {
                    Ui.drawPanel(g, 25, currentY + 2, GameMain.screenWidth - 50, this.rowHeight - 4);
                    // Only subtitles wider than the Ui width less 40 move. The offset wraps to -20
                    // once past the overflow: with an overflow of 30 it wraps on reaching 32.
                    if (msg.width > Ui.getInstance().width - 40) {
                        this.scrollOffset += 2;
                        if (this.scrollOffset >
                            msg.width - (Ui.getInstance().width - 40)) {
                            this.scrollOffset = -20;
                        }
                    }
                    xOffset = this.scrollOffset;
                    if (this.scrollOffset < 0) {
                        xOffset = 0;
                    }
                }
                int iconOffset = 0;
                // When the icon exists, the title moves right by the icon height plus 4 and the
                // icon is centred in that gap.
                if (Draw.getIcon( (short) msg.iconId) != null) {
                    iconOffset = Draw.getIcon( (short) msg.iconId).getHeight() +
                                 4;
                }
                Draw.drawIcon(g, msg.iconId,
                                        30 + iconOffset / 2,
                                        currentY + this.rowHeight / 2 - 12 * BaseCanvas.scale +
                                        GameMain.font.getHeight() / 2, 3);
                GameMain.font.drawString(g, msg.title,
                                         30 + iconOffset,
                                         currentY + this.rowHeight / 2 - 12 * BaseCanvas.scale, 0);
                GameMain.smallFont.drawString(g, msg.subtitle,
                                              30 - xOffset,
                                              currentY + this.rowHeight / 2 + 3 * BaseCanvas.scale, 0);
                currentY += this.rowHeight;
                g.translate(0, ScrollState.offsetY);
            }
        } else if (this.mode == 6 || this.mode == 0) {
            int currentY = firstIndex * this.rowHeight;
            for (int i = firstIndex; i < lastIndex; i++) {
                g.setClip(24, 0, Ui.getInstance().width - 8,
                              Ui.getInstance().value - 5 - (Ui.headerHeight + 2 * BaseCanvas.margin));

                g.translate(0, -ScrollState.offsetY);

                Player friend = (Player) entries.elementAt(i);
                int xOffset = 0;
                // Same marquee as for Message rows; the room for text is the Ui width less 57,
                // less 30 more per scale step above 1.
                if (!this.selectionHidden && i == this.selectedIndex) {
                    Ui.drawPanel(g, 25, currentY + 2, GameMain.screenWidth - 50, this.rowHeight - 4);
                    int textWidth;
                    if ( (textWidth = GameMain.smallFont.getWidth(friend.
                        info)) > Ui.getInstance().width - (57 + (BaseCanvas.scale - 1) * 30)) {
                        this.scrollOffset += 2;
                        if (this.scrollOffset >
                            textWidth -
                            (Ui.getInstance().width -
                             (57 + (BaseCanvas.scale - 1) * 30))) {
                            this.scrollOffset = -20;
                        }
                    }
                    xOffset = this.scrollOffset;
                    if (this.scrollOffset < 0) {
                        xOffset = 0;
                    }
                }
                // The player's figure sits left of the text, with its y near the row bottom.
                friend.paint(g, 45 + ( (BaseCanvas.scale - 1) * 20),
                            currentY + this.rowHeight - 5 * BaseCanvas.scale, false);
                int iconGap = 0;
                // iconId -1 means no icon; with one, the name shifts right by twice iconGap.
                if (friend.iconId != -1) {
                    iconGap = 6 * BaseCanvas.scale;
                    Draw.drawIcon(g,
                                            friend.iconId, 60 +
                                            ( (BaseCanvas.scale - 1) * 30) +
                                            iconGap,
                                            currentY + this.rowHeight / 2 - 12 * BaseCanvas.scale +
                                            GameMain.font.getHeight() / 2, 3);
                }
                // The clip's y is offsetY because the graphics are translated by -offsetY, so it
                // starts at the viewport top; its left edge keeps the sliding info line out of the
                // figure column.
                g.setClip(60 + (BaseCanvas.scale - 1) * 30, ScrollState.offsetY,
                          Ui.getInstance().width - (47 + (BaseCanvas.scale - 1) * 30),
                              Ui.getInstance().value - 5 - (Ui.headerHeight + 2 * BaseCanvas.margin));

                GameMain.font.drawString(g, friend.name, 60 + (iconGap << 1) +
                                         ( (BaseCanvas.scale - 1) * 30),
                                         currentY + this.rowHeight / 2 - 12 * BaseCanvas.scale, 0);
                GameMain.smallFont.drawString(g, friend.info,
                                              60 - xOffset +
                                              ( (BaseCanvas.scale - 1) * 30),
                                              currentY + this.rowHeight / 2 + 3 * BaseCanvas.scale, 0);
                currentY += this.rowHeight;
                g.translate(0, ScrollState.offsetY);
            }
        }

        ScrollIndicator.getInstance().draw(g, GameMain.screenWidth - 29, 0);

        super.paint(g);
    }

    public final void onExit() {
        super.onExit();

    }

    /**
     * The screen beneath keeps updating; the indicator follows the current and target scroll
     * offsets.
     */
    public final void update() {
        this.currentScreen.update();
        ScrollIndicator.getInstance().setPosition(ScrollState.offsetY,
            ScrollState.targetY);
    }

    /**
     * Branches on the mode field that parseList set. In mode 0 the rows become the friend list and
     * pendingAction picks the follow-up before the rows are installed.
     */
    private void loadList(int listType, Vector items, BaseScreen2 previousScreen) {
        if (GameMain.currentScreen != getInstance()) {
            this.currentScreen = previousScreen;
        }
        switch (this.mode) {
        case 0:
          FriendListScreen.loading = true;
            FriendListScreen.friends = items;
            if (FriendListScreen.pendingAction == 1) {
                FriendScreen.getInstance().requestFriend(
                    FriendScreen.targetPlayer);
            } else if (FriendListScreen.pendingAction == 2) {
              FriendListScreen.loading = false;
              GameMain.closeDialog();
              Navigator.getInstance().goBack(1);
            } else if (GameMain.currentScreen != this) {
                this.show();
            }
          FriendListScreen.pendingAction = 0;
        }

        this.entries = null;
        this.entries = items;
        // Player rows are restored and their look refreshed before painting; Message rows need
        // neither.
        if (this.mode != 5) {
            for (int i = 0; i < this.entries.size(); i++) {
                Player friend = (Player) this.entries.elementAt(i);
                friend.restore();
                friend.refreshLook();
            }
        }
        this.selectedIndex = 0;
        this.centerCommand = this.closeCommand;
        this.layoutItems();
    }

    /**
     * The Loader branch leaves fromMenu set, so a later parseList keeps the choose command. With
     * cached friends, parseList runs first and sets its own left command; this method then
     * overrides it.
     */
    public final void open(boolean isMenu) {
        this.mode = 0;
        if (friends == null) {
            GameMain.closeDialog();
            Loader.getInstance().loadFriends();
        } else {
            this.currentScreen = GameMain.currentScreen;
            this.loadFromCache(storeKey);
            this.show();
        }
        if (isMenu) {
            this.fromMenu = true;
          this.leftCommand = new MenuItem("Chọn", new ChooseAction(this));
        }
    }

    /**
     * Linear search by id; friends must already be loaded. Returns null when no friend matches.
     */
    public static Player findFriend(int id) {
        int count = friends.size();
        Player friend;
        for (int i = 0; i < count; i++) {
            friend = (Player) FriendListScreen.friends.elementAt(i);
            if (friend.id == id) {
                return friend;
            }
        }
        return null;
    }

    /**
     * The dialog is closed either way. Returns false when nothing is cached under key, otherwise
     * parses the bytes and returns true.
     */
    public final boolean loadFromCache(String key) {
        byte[] data = (byte[]) cache.get(key);
        GameMain.closeDialog();
        if (data == null) {
            return false;
        }
        parseList(data, key);
        return true;
    }

    /**
     * Record layout: title UTF, list id int, row kind byte, page byte, row count short, the rows,
     * then an action count byte and that many (id byte, label UTF) pairs. An IOException, for
     * example from short data, stops parsing with only a stack trace.
     */
    public final void parseList(byte[] data, String cacheKey) {
        String[] actionLabels = null;
        byte[] actionIds = null;
        int listId = 0;

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {

            String title = dis.readUTF();

            listId = dis.readInt();

            byte accountType = dis.readByte();
            byte pageType = dis.readByte();
            byte pageNum = pageType;
            short totalVal = dis.readShort();
            short totalFriend = totalVal;
            Vector items = new Vector();

            // Row kind 0 gives Message rows: icon short, title UTF, subtitle UTF.
            if (accountType == 0) {
                this.mode = 5;

                for (int i = 0; i < totalFriend; i++) {
                    Message msg = new Message();
                    msg.iconId = dis.readShort();
                    msg.title = dis.readUTF();
                    msg.subtitle = dis.readUTF();
                    // The subtitle width is measured once here for the marquee in paint.
                    msg.width = GameMain.smallFont.getWidth(msg.subtitle);
                    items.addElement(msg);
                }
            } else {
                // Any other row kind gives Player rows: an equipment count byte with that many
                // shorts, then id int, icon short, name UTF, info UTF.
                this.mode = 6;

                for (int i = 0; i < totalFriend; i++) {
                    Player friend = new Player();
                    friend.flags = 0;
                    byte itemCount = dis.readByte();
                    friend.items = new Vector();
                    for (int j = 0; j < itemCount; j++) {
                        friend.addEquipment(new Record(dis.readShort()));
                    }
                    friend.id = dis.readInt();
                    friend.iconId = dis.readShort();
                    friend.name = dis.readUTF();
                    friend.info = dis.readUTF();
                    items.addElement(friend);
                }
            }

            byte actionCount;
            if ( (actionCount = dis.readByte()) > 0) {
                actionLabels = new String[actionCount];
                actionIds = new byte[actionCount];
                for (int i = 0; i < actionCount; i++) {
                    actionIds[i] = dis.readByte();
                    actionLabels[i] = dis.readUTF();
                }
            }
            // The friend-list key overrides the mode to 0, so loadList runs the friend follow-ups
            // and rows paint as players.
            if (cacheKey.equals(storeKey)) {
                this.mode = 0;
            }
            FriendListScreen.getInstance().loadList(this.mode, items,
                GameMain.currentScreen);
            this.title = title;
            FriendListScreen.getInstance().show();

            // Copied into finals for the Menu action, which gets the labels, ids, list id and page
            // byte.
            final String[] options = actionLabels;
            final byte[] actions = actionIds;
            final byte dataKey = pageNum;

            // The right command exists only when the record listed actions.
            this.rightCommand = null;
            if (actionCount > 0) {
                this.rightCommand = new MenuItem("Menu",
                                            new MenuCommandAction(this, cacheKey, options,
                    listId, dataKey, actions));
            }
            // Unless opened from the menu, the friend list gets a message command and other lists
            // get a profile command carrying list id and page.
            if (!this.fromMenu) {
                if (cacheKey.equals(storeKey)) {
                  this.leftCommand = new MenuItem("Nhắn tin", new MessageCommandAction(this));
                } else if (!this.fromMenu) {
                  this.leftCommand = new MenuItem("",
                                              new ProfileCommandAction(this, listId,
                      dataKey));
                }
            }
            // fromMenu lasts for one parse only.
            this.fromMenu = false;

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects Player rows: opens a chat with the selected friend and returns to the screen beneath
     * when the chat closes.
     */
    protected final void selectItem() {
        if (selectedIndex < 0 || selectedIndex >= this.entries.size()) {
            return;
        }
        Player targetFriend = (Player) this.entries.elementAt(selectedIndex);

        ChatManager.getInstance().openConversation(targetFriend.id,
            targetFriend.name);

        ChatManager.getInstance().open(this.currentScreen);

    }

    /**
     * -1 past the end; a Player row yields its id, a Message row its index.
     */
    final int selectedTarget() {
        if (selectedIndex >= entries.size()) {
            return -1;
        }
        Object entry = entries.elementAt(selectedIndex);
        return entry instanceof Player ? ((Player) entry).id : selectedIndex;
    }

    /**
     * The next open finds friends null and loads again through Loader.
     */
    public static void clearCache() {
        cache.remove(storeKey);
        friends = null;
    }

    /**
     * Drops all soft commands and rows, turns the scroller off, and re-enters the screen beneath.
     */
    static void reset(FriendListScreen screen) {
        screen.leftCommand = null;
        screen.centerCommand = null;
        screen.rightCommand = null;
        entries = null;
        GameMain.scroller.active = false;
        screen.currentScreen.enter();
    }

    static boolean isFromMenu(FriendListScreen screen) {
        return screen.fromMenu;
    }

  /**
   * All statics, including cache and storeKey, become null; cinitclone must run before the screen
   * is used again.
   */
  public static void clears() {
    instance = null;
    entries = null;

    friends = null;

    pendingAction = 0;
    loading = false;
    storeKey = null;

    cache = null;
  }
}

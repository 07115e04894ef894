/*
 * Shop screen singleton that lists purchasable items of one category in a horizontally scrolling
 * row and previews the selected item on a copy of the player. load copies the player's equipment
 * into the preview figure, picks the starting type filter, rebuilds the list through reset, then
 * runs layout and refreshSelection and enters the screen if it is not current. Each update eases
 * the row scroll and arrow nudges in tick, then routes keys and taps to scroll, which moves the
 * selection, or to changeMode, which switches the type filter and rebuilds the list. buy opens a
 * two-price prompt, and applyItem applies the result to the player and the preview. The scroll
 * position and sprite sheet are static and are zeroed by clear along with the instance.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.main.GameMidlet;
import game.main.GameMain;

public final class ShopScreen extends BaseScreen2
{
    /**
     * Shared instance made lazily by getInstance and dropped by clear.
     */
    public static ShopScreen instance;
    private BaseScreen2 parent;
    /**
     * Category on show; load uses the value stored by an earlier reset, since it takes no category
     * itself.
     */
    private int category = 0;
    public Vector items;
    private int limit;

    private int rowHeight = 30;
    private int rowOffset;
    private int colOffset;
    private int left;
    private int top;
    private int selected;
    /**
     * Holds the type of the last previewed item, not its id; refreshSelection uses it to strip
     * that preview in categories 3 and 8.
     */
    private int lastItemId = -1;

    /**
     * Arrow nudge offsets in pixels, set on input and moved one step toward zero each tick.
     */
    private int bounceV;
    private int bounceH;
    private int itemWidth;
    private int lineGap;
    /**
     * Type filter: a value of 10, 20, 30, 40 or 50 keeps only items of that type, any other value
     * such as -1 keeps all types.
     */
    private int subMode = 10;
    private int titleGap;

    private boolean pending;

    /**
     * Preview figure holding fresh records with the player's equipment ids, so try-on changes
     * never reach the player's own records.
     */
    private Player basket;

    boolean open = false;

    /**
     * Row scroll state in pixels; scrollPos eases toward targetScroll while scrollVel carries a
     * remainder in sixteenths of a pixel.
     */
    private static int targetScroll;
    private static int scrollPos;
    private static int scrollVel;
    private static int scrollDelta;

    private String label = "";

    private static Image sprites;

    private int width;
    private int height;

    /**
     * Marquee offset for long item names; negative values hold the text still at its start.
     */
    private int labelScroll = -20;

    /**
     * Index stored by onSelect and sent back by close.
     */
    private int pendingIndex = -1;

    static
    {
        Static.regClass(28);
        loadResources();
    }

    public static void loadResources()
    {
        PackedResources.load("/effect.av");
        sprites = PackedResources.loadImage("arW");
        PackedResources.release();
    }

    public final void onSelect(int index)
    {
        // Loads map 57 plus the category and puts the player in state 4; close later sends this
        // index back paired with -1.
        pendingIndex = index;
        GameMain.map.load(57 + category);
        GameMidlet.player.setState(4);
        leftCommand = FriendScreen.getInstance().mainMenuItem;
        GameMain.requestRepaint();
    }

    public static ShopScreen getInstance()
    {
        if(instance == null)
        {
            instance = new ShopScreen();
        }

        return instance;
    }

    public ShopScreen()
    {
        new MenuItem("Đóng", new ShopDismissAction(this));
        // Row slots are 40 pixels per scale step wide, or 30 on screens narrower than 176.
        lineGap = GameMain.bodyFont.getHeight() + 4;
        itemWidth = 40 * BaseCanvas.scale;

        if(GameMain.screenWidth < 176)
        {
            itemWidth = 30;
        }
    }

    protected final void resetState()
    {
        leftCommand = FriendScreen.getInstance().mainMenuItem;
        centerCommand = null;
        rightCommand = null;
    }

    public final void reset(int mode, Player player)
    {
        lastItemId = -1;
        category = mode;
        items = new Vector();

        // Categories 3 and 8 get filter -1, which shows all types and which changeMode leaves
        // unchanged.
        if(category == 3 || category == 8)
        {
            subMode = -1;
        }

        // items was just replaced with an empty vector, and collectItems only appends to it.
        collectItems(category, player);

        limit = Camera.viewY;
        pending = false;
        rowOffset = 0;
        colOffset = 0;
    }

    public final void collectItems(int category, Player player)
    {
        for(int index = 0; index < Draw.items.length; index++)
        {
            // Entries with baseIndex -2 are skipped; the others take the character type from their
            // base entry when baseIndex is 0 or more, else from themselves.
            if(Draw.items[index].baseIndex != -2)
            {
                ItemDef item = Draw.items[index];
                int slot = 0;

                byte ownerType;
                if(item.baseIndex >= 0)
                {
                    ownerType = ((CharacterItemDef)Draw.items[item.baseIndex]).characterType;
                }
                else
                {
                    ownerType = ((CharacterItemDef)item).characterType;
                }

                // Kept only when either price is positive, the owner type matches the player or is
                // 0, the category matches, and the type equals subMode whenever subMode is a
                // filter value.
                if(item != null && (item.prices[0] > 0 || item.prices[1] > 0) &&
                        (player.characterType == ownerType || ownerType == 0) &&
                        category == item.category && item.baseIndex > -2 &&
                        (subMode != 10 && subMode != 20 && subMode != 30 && subMode != 40 && subMode != 50 ||
                        item.type == subMode))
                {
                    items.addElement(item);
                }
            }
        }
    }

    public final void applyItem(short id, int count, byte mode, String text)
    {
        GameMain.showMessage(text);

        // Mode 1 replaces the money, mode 2 replaces balances[2], and any other mode leaves
        // balances alone.
        if(mode == 1)
        {
            GameMidlet.player.setMoney(count);
        }
        else if(mode == 2)
        {
            GameMidlet.player.balances[2] = count;
        }

        ItemDef item;
        if((item = Draw.getItem(id)).baseIndex != -2)
        {
            Record rec;
            // A record of the same type is replaced in place, so each type slot holds one item.
            if((rec = Draw.findRecord(item.type, GameMidlet.player.equipment)) != null)
            {
                rec.id = id;
            }
            else if(item.type == -1 && GameMidlet.player.petItemId != -1)
            {
                GameMidlet.player.setPet(id);
                Navigator.getInstance().requestPet(GameMidlet.player.id);
            }
            else
            {
                GameMidlet.player.addEquipment(new Record(id));
                GameMidlet.player.refreshLook();
            }

            GameMidlet.player.setState(11);

            // Mirrors the change onto the preview figure so the shop keeps showing the bought
            // item.
            if(basket != null)
            {
                Record rec2;
                if((rec2 = Draw.findRecord(item.type, basket.equipment)) != null)
                {
                    rec2.id = id;
                }
                else
                {
                    basket.addEquipment(new Record(id));
                    basket.refreshLook();
                }
            }

            // For a first pet the record was added in the else branch above, and here the pet is
            // also set and requested.
            if(item.type == -1 && GameMidlet.player.petItemId == -1)
            {
                GameMidlet.player.setPet(id);
                Navigator.getInstance().requestPet(GameMidlet.player.id);
            }
        }

        // Cleared in every path, including items with baseIndex -2 that change no equipment.
        GameMidlet.pendingRequest = null;
    }

    public static void showMenu()
    {
        MessageService.getInstance().request(9);
    }

    public final void tick()
    {
        // The map keeps updating every frame, whether or not the panel is open.
        GameMain.map.update();
        ShopScreen shop = this;
        if(bounceV < 0)
        {
            bounceV++;
        }
        else if(bounceV > 0)
        {
            bounceV--;
        }

        if(bounceH < 0)
        {
            bounceH++;
        }
        else if(bounceH > 0)
        {
            bounceH--;
        }

        // eased scrolling towards the target, keeping the fractional remainder
        if(scrollPos != targetScroll)
        {
            // Moves a quarter of the remaining distance per tick in fixed point: target 40 from 0
            // gives velocity 160, a step of 10 to 10; then 120, a step of 7 to 17, with 8 left
            // over.
            scrollDelta = (targetScroll - scrollPos) << 2;
            scrollVel += scrollDelta;
            scrollPos += scrollVel >> 4;
            // Keeps only the sub-pixel remainder, so small gaps still close once enough remainder
            // builds up.
            scrollVel &= 0xf;
        }
    }

    private void scroll(int delta)
    {
        // Clamped to the list; with an empty list the second check leaves selected at -1.
        selected += delta;

        if(selected < 0)
        {
            selected = 0;
        }

        if(selected >= items.size())
        {
            selected = items.size() - 1;
        }

        GameMain.scroller.select(selected);
        // Target offset centers the selected slot, e.g. selected 3 with itemWidth 40 gives 120.
        targetScroll = selected * itemWidth;
        refreshSelection();
        // Nudges the arrow on the side of travel by 2 pixels, decayed in tick.
        bounceH = delta * 2;
    }

    public final void update()
    {
        super.update();
        tick();

        // While closed, the map resumes and the player takes input as in normal play.
        if(!open)
        {
            GameMain.map.resume();
        }

        if(open)
        {
            if(GameMain.pointerPressed)
            {
                // Tap zones are tested independently, so one tap can hit more than one.
                if(GameMain.isPointerIn(left + 4, top + 58 * BaseCanvas.scale, 40 * BaseCanvas.scale, 30 * BaseCanvas.scale))
                {
                    scroll(-1);
                }

                if(GameMain.isPointerIn(left + width - 40 * BaseCanvas.scale - 4, top + 58 * BaseCanvas.scale, 40 * BaseCanvas.scale, 30 * BaseCanvas.scale))
                {
                    scroll(1);
                }

                // The upper zone sits on the up arrow and the lower one 55*scale + (scale - 1)*28
                // further down.
                if(GameMain.isPointerIn(left + width / 2 - 20 * BaseCanvas.scale, top + 26 + 18 * BaseCanvas.scale - 25 * BaseCanvas.scale / 2, 40 * BaseCanvas.scale, 25 * BaseCanvas.scale))
                {
                    bounceV = -3;
                    changeMode(-1);
                }

                if(GameMain.isPointerIn(left + width / 2 - 20 * BaseCanvas.scale, top + 26 + 18 * BaseCanvas.scale - 25 * BaseCanvas.scale / 2 + 55 * BaseCanvas.scale + (BaseCanvas.scale - 1) * 28, 40 * BaseCanvas.scale, 25 * BaseCanvas.scale))
                {
                    changeMode(1);
                    bounceV = 3;
                }

                // The center tile runs the right command, which load sets to the buy item, so load
                // must run before a tap lands here.
                if(GameMain.isPointerIn(left + width / 2 - 15 * BaseCanvas.scale, top + 58 * BaseCanvas.scale, 30 * BaseCanvas.scale, 30 * BaseCanvas.scale))
                {
                    rightCommand.action.execute();
                }
            }

            // Else-if chain: at most one key action per frame.
            if(GameMain.isKeyPressed(4))
            {
                scroll(-1);
            }
            else if(GameMain.isKeyPressed(6))
            {
                scroll(1);
            }
            else if(GameMain.isKeyPressed(2))
            {
                bounceV = -3;
                changeMode(-1);
            }
            else if(GameMain.isKeyPressed(8))
            {
                changeMode(1);
                bounceV = 3;
            }
        }
        else
        {
            GameMidlet.player.processInput();
        }
    }

    private void changeMode(int delta)
    {
        int mode;
        // Filters below 30 toggle between 10 and 20 whatever the direction, and -1 stays put; from
        // 30 upward they step by 10 and wrap, so 50 + 10 gives 30 and 30 - 10 gives 50.
        if((mode = subMode) < 30)
        {
            if(mode == 10)
            {
                mode = 20;
            }
            else if(mode == 20)
            {
                mode = 10;
            }
        }
        else
        {
            if((mode += delta * 10) < 30)
            {
                mode = 50;
            }

            if(mode > 50)
            {
                mode = 30;
            }
        }

        if(mode != subMode)
        {
            subMode = mode;
            // Rebuilds the list filtered by the basket's character type, which load copied from
            // the player, then returns to the first slot.
            reset(category, basket);
            selected = 0;
            targetScroll = selected * itemWidth;
            // The scroller is given three more slots than there are items.
            GameMain.scroller.setup(left, top, itemWidth, 30, (items.size() + 3) * itemWidth, 30, 120, 30, items.size() + 3);
            GameMain.scroller.select(selected);
        }
    }

    private void refreshSelection()
    {
        Record rec;

        if(category == 3 || category == 8)
        {
            // In categories 3 and 8 the previous preview of that type is removed before the new
            // one is put on.
            if(lastItemId != -1 && (rec = Draw.findRecord(lastItemId, basket.equipment)) != null)
            {
                basket.equipment.removeElement(rec);
            }
        }

        // Skipped when the list is empty and selected is -1.
        if(selected >= 0 && selected < items.size())
        {
            ItemDef item = (ItemDef)items.elementAt(selected);
            lastItemId = item.type;
            Record rec2;

            // Replaces the basket's record of the same type or adds a new one, then refreshes the
            // look.
            if((rec2 = Draw.findRecord(item.type, basket.equipment)) != null)
            {
                rec2.id = item.id;
            }
            else
            {
                basket.addEquipment(new Record(item.id));
            }

            basket.refreshLook();
        }
    }

    public static void buyById(int id)
    {
        buy(Draw.getItem((short)id));
    }

    public static void buy(ItemDef item)
    {
        // One buy action per currency, each bound to this item.
        GameMain.showPrompt(item.prices[0], item.prices[1], new FirstPriceBuyAction(item), new SecondPriceBuyAction(item), null);
    }

    public final void layout()
    {
        // Panel is 176 by 170 per scale step, clipped to the space above the soft keys.
        titleGap = 18 * BaseCanvas.scale;
        width = 176 * BaseCanvas.scale;
        height = 170 * BaseCanvas.scale;

        if(GameMain.screenHeight - BaseCanvas.softKeyHeight < height)
        {
            height = GameMain.screenHeight - BaseCanvas.softKeyHeight;
        }

        // On screens narrower than the panel it fills the screen and the text gaps shrink to 10.
        if(width > GameMain.screenWidth)
        {
            width = GameMain.screenWidth;
            height = GameMain.screenHeight - BaseCanvas.softKeyHeight;
            titleGap = 10;
            lineGap = 10;
        }

        Ui.getInstance().setup("Mua vật phẩm", width, height, 1);
        left = GameMain.centerX - width / 2;
        top = GameMain.centerY - height / 2;
        targetScroll = selected * itemWidth;
        // Reads items, so reset must have run first.
        GameMain.scroller.setup(left, top, itemWidth, 30, (items.size() + 3) * itemWidth, 30, 120, 30, items.size() + 3);
    }

    public final void load(Player player)
    {
        Player source = player;
        ShopScreen shop = this;
        basket = new Player();
        shop.basket.equipment = new Vector();
        shop.basket.facing = 0;
        shop.basket.characterType = source.characterType;

        // Only ids are copied into new records, so the preview never edits the player's records.
        for(int index = 0; index < source.equipment.size(); index++)
        {
            Record rec;
            (rec = new Record()).id = ((Record)source.equipment.elementAt(index)).id;
            shop.basket.addEquipment(rec);
        }

        subMode = 10;

        // Categories with remainder 2 mod 5, such as 2 and 7, start at filter 30 and the rest at
        // 10; reset still turns 3 and 8 to -1.
        if(category % 5 == 2)
        {
            subMode = 30;
        }

        // Order matters: reset fills items, layout sizes the scroller from them, and
        // refreshSelection dresses the preview.
        reset(category, player);
        open = true;
        selected = 0;
        layout();
        refreshSelection();
        GameMain.scroller.select(selected);
        rightCommand = new MenuItem("Mua", new ShopBuyAction(this));
        centerCommand = new MenuItem("Đóng", new ShopCloseAction(this));
        leftCommand = null;

        // Enters only when another screen is current, so reopening from within the shop does not
        // enter again.
        if(GameMain.currentScreen != instance)
        {
            enter();
        }
    }

    public final void paint(Graphics g)
    {
        paintContent(g);
        super.paint(g);
        g.setColor(0);
    }

    public final void paintContent(Graphics g)
    {
        GameMain.map.paint(g);
        GameMain.map.paintForeground(g);
        GameMain.paintShade(g);

        if(open)
        {
            Graphics graphics = g;
            ShopScreen shop = this;
            Ui.getInstance().paint(graphics);
            String text = GameMain.formatPrice(GameMidlet.player.balances[0], GameMidlet.player.balances[2], false);
            // Translations stack from here on; the row drawing is undone at once further down.
            graphics.translate(shop.left, shop.top);
            GameMain.bodyFont.drawString(graphics, text, 9, shop.titleGap + 6, 0);
            graphics.translate(0, shop.titleGap);
            Ui.fillRect(shop.itemWidth / 2 + 4, 40 * BaseCanvas.scale, shop.width - (shop.itemWidth + 8), 30 * BaseCanvas.scale, 6201499, graphics);
            System.out.println(new StringBuffer("type: ").append(shop.category).toString());

            // Vertical arrows show only for categories 1, 2, 6 and 7, and bounceV shifts just the
            // arrow matching its sign.
            if(shop.category == 1 || shop.category == 7 || shop.category == 2 || shop.category == 6)
            {
                graphics.drawRegion(sprites, 0, 0, 6, 11, 7, shop.width / 2, 26 * BaseCanvas.scale + (shop.bounceV < 0 ? shop.bounceV : 0), 3);
                graphics.drawRegion(sprites, 0, 0, 6, 11, 4, shop.width / 2, 75 * BaseCanvas.scale + (shop.bounceV > 0 ? shop.bounceV : 0), 3);
            }

            // Horizontal arrows shift the same way with bounceH, the left one for negative values
            // and the right one for positive.
            graphics.drawRegion(sprites, 0, 0, 6, 11, 2, 4 + shop.itemWidth / 4 - 3 * BaseCanvas.scale + (shop.bounceH < 0 ? shop.bounceH : 0), 56 * BaseCanvas.scale - 5 * BaseCanvas.scale, 0);
            graphics.drawRegion(sprites, 0, 0, 6, 11, 1, shop.width - shop.itemWidth / 4 - 4 - 3 * BaseCanvas.scale + (shop.bounceH > 0 ? shop.bounceH : 0), 55 * BaseCanvas.scale - 5 * BaseCanvas.scale, 0);
            graphics.setClip(shop.itemWidth / 2 + 4, 20, shop.width - (shop.itemWidth + 8), 130);
            // Item i lands at width/2 + i*itemWidth - scrollPos, so the selected item is centered
            // once scrollPos reaches its target.
            graphics.translate(-scrollPos, 0);
            int firstIndex;
            if((firstIndex = scrollPos / shop.itemWidth) < 0)
            {
                firstIndex = 0;
            }

            int lastIndex;
            if((lastIndex = firstIndex + 6) >= shop.items.size())
            {
                shop.items.size();
            }

            for(int index = 0; index < shop.items.size(); index++)
            {
                // The selected item is left out of the row and shown on the preview figure
                // instead.
                if(index != shop.selected)
                {
                    ItemDef item;
                    (item = (ItemDef)shop.items.elementAt(index)).drawFrame(graphics, shop.width / 2 + index * shop.itemWidth, 55 * BaseCanvas.scale, 0, 3);
                }
            }

            // Resets the translation to zero, then to the panel origin below the title.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.translate(shop.left, shop.top + shop.titleGap);
            graphics.setClip(5, 0, shop.width - 10, 135 * BaseCanvas.scale);
            shop.basket.updateFrame();
            shop.basket.paint(graphics, shop.width / 2, 65 * BaseCanvas.scale + (BaseCanvas.scale - 1) * 5, false);

            if(shop.selected >= 0 && shop.selected < shop.items.size())
            {
                ItemDef item = (ItemDef)shop.items.elementAt(shop.selected);
                shop.label = "";

                // Types 20 and 10 get a word placed before the item name.
                if(item.type == 20)
                {
                    shop.label = "áo ";
                }
                else if(item.type == 10)
                {
                    shop.label = "Quần ";
                }

                String previous = shop.label;
                shop.label = new StringBuffer(String.valueOf(previous)).append(Draw.getName(item)).toString();
                int textY = 75 * BaseCanvas.scale;
                int textWidth = GameMain.bodyFont.getWidth(shop.label);
                int pad = 0;
                // labels wider than the panel scroll horizontally
                if(textWidth > shop.width - 10)
                {
                    shop.labelScroll++;

                    // With a 176-wide panel and a 200-pixel label the offset runs from -20 to 49
                    // and wraps; the first 20 frames clamp to 0, so the name pauses before
                    // scrolling.
                    if(shop.labelScroll > textWidth + 15 - (shop.width - 10))
                    {
                        shop.labelScroll = -20;
                    }
                }

                int scrollX = shop.labelScroll;
                if(shop.labelScroll < 0)
                {
                    scrollX = 0;
                }

                GameMain.bodyFont.drawString(graphics, shop.label, 9 - scrollX, textY, 0);
                int lineY;
                // Price and description follow on lines lineGap apart.
                GameMain.bodyFont.drawString(graphics, GameMain.formatPrice(item.prices[0], item.prices[1], false), 9, lineY = textY + shop.lineGap, 0);
                GameMain.bodyFont.drawString(graphics, new StringBuffer(String.valueOf(ResourcePaths.texts[0])).append(Draw.getDescription(item)).toString(), 9, lineY + shop.lineGap, 0);
            }
        }
    }

    public final void close()
    {
        // Sends the index stored by onSelect with -1 and resets the friend screen's pending
        // action.
        PacketSender.getInstance().sendSelection(pendingIndex, -1);
        FriendScreen.pendingAction = -1;
    }

    public static void onZoneEntered(byte zoneId, byte zoneStatus, short posX, short posY, Vector entries)
    {
        // Switches to the friend screen first, then hands it the zone data.
        FriendScreen.getInstance().enter();
        FriendScreen.getInstance().enterZone(zoneId, zoneStatus, posX, posY, entries);
        GameMain.requestRepaint();
    }

    /**
     * Package-level accessors for private fields of a given shop.
     */
    static int getSelected(ShopScreen shop)
    {
        return shop.selected;
    }

    static BaseScreen2 getParent(ShopScreen shop)
    {
        return shop.parent;
    }

    static void clearParent(ShopScreen shop, BaseScreen2 screen)
    {
        shop.parent = null;
    }

    public static void clear()
    {
        // Zeroes the static scroll state so the next instance starts unscrolled, and drops the
        // sprites until loadResources runs again.
        instance = null;
        targetScroll = 0;
        scrollPos = 0;
        scrollVel = 0;
        scrollDelta = 0;
        sprites = null;
    }

}

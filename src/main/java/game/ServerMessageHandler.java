package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.io.IOException;
import java.util.Vector;

/**
 * Each case must read fields in exactly the order and width the server writes them, or every later
 * field of that message is misread.
 */
public final class ServerMessageHandler implements MessageHandler {
    private static ServerMessageHandler instance;

    public static void register() {
        if (instance == null) {
            instance = new ServerMessageHandler();
        }
        // Repeated calls reuse one handler but reinstall it on the current NetClient.
        NetClient.getInstance().packetHandler = instance;
    }

    // Reads one server message and dispatches it by its tag.
    public final void handlePacket(DataBuffer buf) {
        // A read past the end of the message or a failure in a callee is printed and dropped;
        // whatever was applied before the failure stays applied.
        try {
        // Tags with no case are ignored without reading.
        switch (buf.tag) {
            case 71: {
                ItemData entry = new ItemData();
                entry.id = buf.getInput().readByte();
                int amount = buf.getInput().readInt();
                byte state = buf.getInput().readByte();
                Context.getInstance().applyEntry(entry, amount, state);
                return;
            }
            case 60: {
                byte numBuffs = buf.getInput().readByte();
                Vector buffs = new Vector();
                Vector debuffs = new Vector();
                for (int i = 0; i < numBuffs; i++) {
                    ItemData buff = new ItemData();
                    buff.id = buf.getInput().readByte();
                    buff.count = buf.getInput().readShort();
                    // Ids above 100 go to the debuff list, all others to the buffs list.
                    if (buff.id > 100) debuffs.addElement(buff);
                    else buffs.addElement(buff);
                }
                byte numSkills = buf.getInput().readByte();
                Vector skills = new Vector();
                for (int i = 0; i < numSkills; i++) {
                    ItemData skill = new ItemData();
                    skill.id = buf.getInput().readByte();
                    System.out.println(new StringBuffer().append(i).append(": ").append(skill.id).toString());
                    skill.count = buf.getInput().readShort();
                    skills.addElement(skill);
                }
                // These three fields sit between the skill list and the stat list and must be read
                // at this point.
                GameMidlet.player.balances[1] = buf.getInput().readInt();
                GameMidlet.player.rank = buf.getInput().readByte();
                GameMidlet.player.tier = buf.getInput().readByte();
                byte numStats = buf.getInput().readByte();
                Vector stats = new Vector();
                for (int i = 0; i < numStats; i++) {
                    ItemData stat = new ItemData();
                    stat.id = buf.getInput().readShort();
                    stat.count = buf.getInput().readShort();
                    stats.addElement(stat);
                }
                byte numEquips = buf.getInput().readByte();
                Vector equips = new Vector();
                for (int i = 0; i < numEquips; i++) {
                    ItemData equip = new ItemData();
                    equip.id = buf.getInput().readShort();
                    equip.count = buf.getInput().readShort();
                    equips.addElement(equip);
                }
                Context.getInstance();
                Context.setLists(buffs, skills, stats, equips);
                // The enter request and the loaded-lists callback run only when Inventory.status
                // is 0 and the current map is none of the three listed.
                if (Inventory.status == 0 && GameWorld.mapId != 24 && GameWorld.mapId != 53 && GameWorld.mapId != 25) {
                    PacketSender.getInstance().requestEnter(25, 0);
                    Context.onListsLoaded();
                }
                return;
            }
            case 61: {
                int heroIdField = buf.getInput().readInt();
                Vector ownbuffstmp = new Vector();
                Vector stringstmp = new Vector();
                // An id of -1 means no slots and no actors follow; map and mode are still read.
                if (heroIdField != -1) {
                    byte numItems = buf.getInput().readByte();
                    for (int i = 0; i < numItems; i++) {
                        BuffSlot item = new BuffSlot();
                        item.type = buf.getInput().readByte();
                        // A slot of type -1 carries no further fields but is still stored, so list
                        // position equals slot index.
                        if (item.type == -1) {
                            ownbuffstmp.addElement(item);
                        } else {
                            readItem(item, buf);
                            ownbuffstmp.addElement(item);
                        }
                    }
                    byte numActors = buf.getInput().readByte();
                    // Outside map 24 the actor list and the per-type counters are reset before the
                    // new actors are built.
                    if (GameWorld.mapId != 24) {
                        SupportUnit.count = 0;
                        HeavyUnit.count = 0;
                        StandardUnit.count = 0;
                        Context.actors.removeAllElements();
                    }
                    for (int i = 0; i < numActors; i++) {
                        Sprite2 actor = null;
                        byte actorType = buf.getInput().readByte();
                        int currentCount = Context.actors.size();
                        // On map 24 the existing actors are reused when the count matches
                        if (GameWorld.mapId == 24 && currentCount != 0 && currentCount == numActors) {
                            Context.getActor(i);
                            actor = (Sprite2) Context.actors.elementAt(i);
                        } else {
                            RecordData record = Inventory.getRecord(actorType);
                            // An actor type of -1 carries no unit fields, so nothing more is read
                            // for it.
                            if (actorType != -1) {
                                switch (record.mode) {
                                    case 1:
                                        actor = new StandardUnit(i, actorType, (byte) 0);
                                        break;
                                    case 2:
                                        actor = new SupportUnit(i, actorType);
                                        break;
                                    case 3:
                                        actor = new HeavyUnit(i, actorType);
                                        break;
                                    case 4:
                                        actor = new SpecialUnit(i, actorType, (byte) 0);
                                        break;
                                }
                            }
                        }
                        if (actorType != -1 && actor != null) {
                            actor.typeId = actorType;
                            readUnit(actor, buf);
                            stringstmp.addElement(actor);
                        }
                    }
                }
                byte map = buf.getInput().readByte();
                byte mode = buf.getInput().readByte();
                Context.getInstance().setTeam(heroIdField, ownbuffstmp, stringstmp, map, mode);
                return;
            }
            case 67: {
                Context context = Context.getInstance();
                // Ignored fields are still read so the stream stays aligned; the same holds for
                // the other discarded reads.
                buf.getInput().readInt();
                context.onReset();
                return;
            }
            case 55: {
                short numItems = buf.getInput().readShort();
                Vector itemList = new Vector();
                short maxItemId = 0;
                for (int i = 0; i < numItems; i++) {
                    ImageRegion item = new ImageRegion();
                    item.id = buf.getInput().readShort();
                    if (item.id > maxItemId) maxItemId = item.id;
                    item.value = buf.getInput().readShort();
                    item.x = buf.getInput().readByte();
                    item.y = buf.getInput().readByte();
                    item.w = buf.getInput().readByte();
                    item.h = buf.getInput().readByte();
                    itemList.addElement(item);
                }
                // The array is indexed by id, so its length is the highest id plus one and
                // unlisted ids stay null. Ids 3 and 7 give length 8, with only slots 3 and 7 set.
                // With no items, it has length 1 holding null.
                ImageRegion[] items = new ImageRegion[maxItemId + 1];
                for (int i = 0; i < numItems; i++) {
                    ImageRegion item = (ImageRegion) itemList.elementAt(i);
                    items[item.id] = item;
                }
                Inventory.setRegions(items);
                return;
            }
            case 79: {
                // Off map 24 the rest of the payload is left unread.
                if (GameWorld.mapId != 24) return;
                byte targetIdx = buf.getInput().readByte();
                byte heroType = buf.getInput().readByte();
                if (heroType == -1) return;
                Sprite2 actor = Context.getActor(targetIdx);
                actor.typeId = heroType;
                readUnit(actor, buf);
                Context.getInstance().refreshActors();
                return;
            }
            case 78: {
                if (GameWorld.mapId != 24) return;
                byte itemIdx = buf.getInput().readByte();
                // The server's index addresses Context.plots directly.
                BuffSlot item = (BuffSlot) Context.plots.elementAt(itemIdx);
                item.type = buf.getInput().readByte();
                readItem(item, buf);
                Context.getInstance().refreshItem(itemIdx);
                return;
            }
            case 56: {
                // Templates and recipes come first, then a second price for every template, then a
                // second cost for every recipe. The later loops depend on the counts read here.
                short numGisImgs = buf.getInput().readShort();
                ItemTemplate[] gisImgs = new ItemTemplate[numGisImgs];
                for (int j = 0; j < numGisImgs; j++) {
                    gisImgs[j] = new ItemTemplate();
                    gisImgs[j].type = buf.getInput().readByte();
                    gisImgs[j].name = buf.getInput().readUTF();
                    gisImgs[j].lowerName = gisImgs[j].name.toLowerCase();
                    gisImgs[j].codes = new byte[2];
                    gisImgs[j].codes[0] = buf.getInput().readByte();
                    gisImgs[j].codes[1] = buf.getInput().readByte();
                    gisImgs[j].growHours = buf.getInput().readShort();
                    gisImgs[j].level = buf.getInput().readShort();
                    gisImgs[j].prices[0] = buf.getInput().readShort();
                    gisImgs[j].harvestAmount = buf.getInput().readShort();
                    gisImgs[j].sellPrice = buf.getInput().readShort();
                    gisImgs[j].slots = new short[8];
                    for (int slot = 0; slot < gisImgs[j].slots.length; slot++) {
                        gisImgs[j].slots[slot] = buf.getInput().readShort();
                    }
                }
                short numRecipes = buf.getInput().readShort();
                ItemData[] recipes = new ItemData[numRecipes];
                for (int i = 0; i < numRecipes; i++) {
                    recipes[i] = new ItemData();
                    recipes[i].id = buf.getInput().readByte();
                    recipes[i].costs[0] = buf.getInput().readShort();
                }
                // The second prices arrive only after all recipes, so this loop cannot be folded
                // into the template loop.
                for (int i = 0; i < numGisImgs; i++) {
                    gisImgs[i].prices[1] = buf.getInput().readShort();
                }
                for (int i = 0; i < numRecipes; i++) {
                    recipes[i].costs[1] = buf.getInput().readShort();
                }
                short numType2 = buf.getInput().readShort();
                Vector type2List = new Vector();
                for (int i = 0; i < numType2; i++) {
                    RecordData entry = new RecordData();
                    entry.kind = buf.getInput().readByte();
                    entry.title = buf.getInput().readUTF();
                    entry.label = buf.getInput().readUTF();
                    entry.slots[0] = buf.getInput().readInt();
                    entry.slots[1] = buf.getInput().readShort();
                    entry.width = buf.getInput().readShort();
                    entry.height = buf.getInput().readShort();
                    for (int z = 0; z < 3; z++) entry.offsets[z] = buf.getInput().readShort();
                    entry.flags = buf.getInput().readByte();
                    // Each record carries 3 rows of 12 tile bytes, 36 in all.
                    for (int a = 0; a < 3; a++)
                        for (int b = 0; b < 12; b++)
                            entry.tiles[a][b] = buf.getInput().readByte();
                    entry.mode = buf.getInput().readByte();
                    entry.originX = buf.getInput().readShort();
                    entry.originY = buf.getInput().readShort();
                    entry.count = buf.getInput().readShort();
                    type2List.addElement(entry);
                }
                // Both sections fill one list, extended entries first; plain entries carry no
                // category or grade.
                Vector solots = new Vector();
                byte numSolots = buf.getInput().readByte();
                for (int i = 0; i < numSolots; i++) {
                    SlotEntry item2 = new SlotEntry();
                    item2.extended = true;
                    item2.id = buf.getInput().readShort();
                    item2.itemId = buf.getInput().readShort();
                    item2.category = buf.getInput().readByte();
                    item2.grade = buf.getInput().readByte();
                    item2.name = buf.getInput().readUTF();
                    item2.cost = buf.getInput().readShort();
                    item2.limit = buf.getInput().readShort();
                    solots.addElement(item2);
                }
                byte numPlain = buf.getInput().readByte();
                for (int i = 0; i < numPlain; i++) {
                    SlotEntry item2 = new SlotEntry();
                    item2.extended = false;
                    item2.id = buf.getInput().readShort();
                    item2.itemId = buf.getInput().readShort();
                    item2.name = buf.getInput().readUTF();
                    item2.cost = buf.getInput().readShort();
                    item2.limit = buf.getInput().readShort();
                    solots.addElement(item2);
                }
                Inventory.loadTemplates(numGisImgs, gisImgs, recipes, type2List, solots);
                return;
            }
            case 62: {
                ItemData skill = new ItemData();
                skill.id = buf.getInput().readShort();
                skill.count = buf.getInput().readByte();
                int cooldown = buf.getInput().readInt();
                byte skillState = buf.getInput().readByte();
                Context.getInstance().applyEntry(skill, cooldown, skillState);
                return;
            }
            case 54: {
                short sender = buf.getInput().readShort();
                short target = buf.getInput().readShort();
                // The length is unsigned, so it ranges from 0 to 65535.
                int len = buf.getInput().readUnsignedShort();
                byte[] data = new byte[len];
                for (int i = 0; i < len; i++) data[i] = buf.getInput().readByte();
                Inventory.storeData(sender, target, data);
                return;
            }
            case 72: {
                byte invType = buf.getInput().readByte();
                String msg = buf.getInput().readUTF();
                Context.getInstance().showTypedMessage(invType, msg);
                return;
            }
            case 51: {
                byte n = buf.getInput().readByte();
                short[] xs = new short[n];
                short[] ys = new short[n];
                // Both shorts of each pair must be read to stay aligned with the stream.
                for (int i = 0; i < n; i++) {
                    xs[i] = buf.getInput().readShort();
                    ys[i] = buf.getInput().readShort();
                }
                // Java evaluates arguments left to right, so the first readInt here is the earlier
                // field on the wire.
                Inventory.setEntries(n, ys, buf.getInput().readInt(), buf.getInput().readInt());
                return;
            }
            case 66: {
                byte experience = buf.getInput().readByte();
                short money = buf.getInput().readShort();
                Context.getInstance().updateSlot(experience, money);
                return;
            }
            case 73: {
                buf.getInput().readInt();
                byte playerInfo = buf.getInput().readByte();
                int menuCount = buf.getInput().readInt();
                Context.getInstance().setEntryValue(playerInfo, menuCount);
                return;
            }
            case 77:
                NetClient.readGroupState(buf);
                return;
            case 76:
                NetClient.readGroupData(buf);
                return;
            case 75: {
                int playerSlot = buf.getInput().readInt();
                int shortPlayer = buf.getInput().readInt();
                GameMidlet.player.setMoney(playerSlot);
                GameMidlet.player.balances[1] = shortPlayer;
                String longPlayer = buf.getInput().readUTF();
                GameMain.showMessage(longPlayer);
                return;
            }
            case 74: {
                byte uiSlot = buf.getInput().readByte();
                short availableCount = buf.getInput().readShort();
                Context.getInstance().setAvailable(uiSlot, availableCount);
                return;
            }
            case 64: {
                buf.getInput().readInt();
                byte x = buf.getInput().readByte();
                byte y = buf.getInput().readByte();
                Context.getInstance().setCoordinates((int) x, (int) y);
                return;
            }
            case 69:
                Context.getInstance().showMessage(buf.getInput().readUTF());
                return;
            case 65: {
                System.out.println("USING_ITEM");
                buf.getInput().readByte();
                short itemId = buf.getInput().readShort();
                SlotEntry inv = Context.findEntry(itemId);
                // The local count drops only when a matching entry exists, and the item is removed
                // once its count reaches zero or below.
                if (inv != null) {
                    ItemData item3 = ItemData.find(Context.items, itemId);
                    if (item3 != null) {
                        item3.count--;
                        if (item3.count <= 0) Context.items.removeElement(item3);
                    }
                }
                return;
            }
            case 63: {
                int buffId = buf.getInput().readInt();
                int remaining = buf.getInput().readInt();
                short secondsCount = buf.getInput().readShort();
                Context.getInstance().updateBuff(buffId, remaining, secondsCount);
                return;
            }
            case 80: {
                byte status = buf.getInput().readByte();
                int owner = buf.getInput().readInt();
                Vector placed = new Vector();
                // The count is read once as a signed byte, so a zero or negative value yields no
                // entries.
                for (int i = buf.getInput().readByte(); i > 0; i--) {
                    ItemData2 item = new ItemData2();
                    // Item id and icon id take the same value.
                    item.itemId = item.iconId = buf.getInput().readShort();
                    item.x = buf.getInput().readShort();
                    item.y = buf.getInput().readShort();
                    placed.addElement(item);
                }
                Vector owned = new Vector();
                for (int i = buf.getInput().readByte(); i > 0; i--) {
                    ItemData2 item = new ItemData2();
                    item.itemId = item.iconId = buf.getInput().readShort();
                    item.label = buf.getInput().readUTF();
                    item.amount = buf.getInput().readShort();
                    owned.addElement(item);
                }
                Farm.getInstance().setHouse(status, owner, placed, owned);
                return;
            }
            case 70: {
                int writeOnlyStart = buf.getInput().readInt();
                int writeOnlyEnd2 = buf.getInput().readInt();
                byte merchantCode = buf.getInput().readByte();
                String merchantText = buf.getInput().readUTF();
                Context.getInstance().showOffer(writeOnlyStart, writeOnlyEnd2, merchantCode, merchantText);
                return;
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback runs before each assignment, so it still sees the previous value next to the
     * new one.
     */
    private static void readItem(BuffSlot item, DataBuffer buf) throws IOException {
        short expireSec = buf.getInput().readShort();
        Context.onValueChanged(item.duration, expireSec, item, null);
        item.duration = expireSec;
        // Duration is scaled by 60 into ticks, e.g. 5 becomes 300.
        item.ticks = item.duration * 60;
        byte capacity = buf.getInput().readByte();
        Context.onValueChanged(item.capacity, capacity, item, null);
        item.capacity = capacity;
        item.level = buf.getInput().readByte();
        item.enabled = buf.getInput().readBoolean();
        item.visible = buf.getInput().readBoolean();
        item.selected = buf.getInput().readBoolean();
    }

    /**
     * Reads uid, stance, one skipped byte, rank, the enabled flag and two flags, in that order.
     */
    private static void readUnit(Sprite2 unit, DataBuffer buf) throws IOException {
        unit.uid = buf.getInput().readInt();
        byte stance = buf.getInput().readByte();
        Context.onValueChanged(unit.stance, stance, null, unit);
        unit.stance = stance;
        buf.getInput().readByte();
        unit.rank = buf.getInput().readByte();
        unit.enabled = buf.getInput().readBoolean();
        System.out.println(new StringBuffer().append(unit.index).append("   ").append(unit.typeId).append(" : ").append(unit.enabled).toString());
        unit.flags[0] = buf.getInput().readBoolean();
        unit.flags[1] = buf.getInput().readBoolean();
    }

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * The next register call creates a fresh handler.
     */
    public static void clears() {
        instance = null;
    }
}

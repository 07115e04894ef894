/*
 * Drives the shared world map screen as a lazily created singleton whose per-tick update advances
 * the map, the effect list and a queue of banner messages, while paintOverlay draws map, effects,
 * foreground, the sliding banner and world objects in that order. Server callbacks such as
 * enterZone, onPlayerMoved, onPlayerJoined, removePlayer, handleResult and updateStats change
 * GameWorld players and the static fields targetPlayer, effects, pendingList and itemList. Menu
 * builders open GameMain.menu or FriendPanel with command objects that hold this instance and call
 * back into it. Static state is assigned by cinitclone when the class loads and dropped by clears.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// World map screen - displays player position, NPCs, other players
public final class FriendScreen extends BaseScreen2 implements MessageCallback {
   /**
    * Created on the first getInstance call and set back to null by clears.
    */
   private static FriendScreen instance;
   /**
    * zoneId and zoneStatus hold the zone and status arguments of the last accepted enterZone call.
    */
   public static byte zoneId;
   public static byte zoneStatus;
   public static Image sprite;
   public static Sprite iconSprite;
   public MenuItem mainMenuItem;
   public MenuItem selectItem;
   public MenuItem eventItem;
   public MenuItem exitItem;
   private MenuItem tradeItem;
   /**
    * -1 means no action is waiting; setPendingAction accepts a new action only in that state, and
    * cancelAction returns it to -1.
    */
   public static byte pendingAction;
   /**
    * The player the friend, gift, chat and trade menus act on; enterZone resets it to null, and
    * most users of it check for null first.
    */
   public static Player targetPlayer;
   /**
    * Written by setOption and turned into a menu number by openSelectedMenu.
    */
   private static byte selectedOption;
   /**
    * These cursors are passed as the initial selection when the matching menu opens, so a menu can
    * reopen at the same row.
    */
   public static int actionCursor;
   public static int skillCursor;
   public static int itemCursor;
   public static int friendCursor;
   /**
    * Loaded by the constructor and read by drawProgressBar, so a bar can only be drawn once an
    * instance has been created.
    */
   private static Image barImage;
   /**
    * Each Effect is updated in update, painted in paintOverlay, dropped on zone entry and removed
    * when its player leaves.
    */
   public static Vector effects;
   public static int pendingId;
   /**
    * Message entries listed by showNearbyList, each with its own icon id.
    */
   public static Vector pendingList;
   /**
    * Extra Message entries appended to the end of the action menu.
    */
   public static Vector itemList;
   /**
    * Set when an invite response of type 1 arrives for a known player.
    */
   public static int invitedId;
   static byte[] stepTable;
   /**
    * Banner queue: only the head string is painted, and it stays there until messageTimer counts
    * down to zero.
    */
   private Vector messages = new Vector();
   /**
    * Counts update ticks left for the head message; zero means the queue is idle.
    */
   private int messageTimer;
   private int messageDuration = 60;

   static {
      // Runs once at class load, so the sprites and vectors below exist before any instance is
      // built.
      Static.regClass(57);
      cinitclone();
   }

   /**
    * Restores every static to its starting value. Images are read between load and release of the
    * same pack, the same pattern the constructor follows for the bar image.
    */
   public static void cinitclone() {
      pendingAction = -1;
      selectedOption = -1;
      actionCursor = 0;
      effects = new Vector();
      pendingId = -1;
      PackedResources.load("/effect.av");
      sprite = PackedResources.loadImage("arF");
      iconSprite = Sprite.load("icon", 17, 19);
      PackedResources.release();
      invitedId = -1;
      pendingList = new Vector();
      itemList = new Vector();
      stepTable = new byte[]{10, 4, 3, 5};
   }

   public final void resetView() {
      // Re-enters through the base screen only, without the zone reset that enterZone performs.
      super.enter();
   }

   public static FriendScreen getInstance() {
      if (instance == null) {
         instance = new FriendScreen();
      }

      return instance;
   }

   /**
    * Builds the command items once per instance; the select item starts as the center command, and
    * its label is empty when command labels are turned off.
    */
   public FriendScreen() {
      this.mainMenuItem = new MenuItem("Menu", new MenuCommand(this));
      this.eventItem = GameMain.menu.createIconItem("Sự kiện", new EventCommand(this), 15);
      this.selectItem = new MenuItem(GameMain.showCommandLabels ? "Chọn" : "", new SelectCommand(this));
      this.centerCommand = this.selectItem;
      this.exitItem = new MenuItem("Thoát", new ExitCommand(this));
      this.tradeItem = new MenuItem("Giao dịch", new TradeCommand(this));
      // The right-soft-key command shared through GameWorld is replaced each time an instance is
      // built, so it always points back at the newest screen.
      GameWorld.targetCommand = new MenuItem("", new TargetMenuAction(this));
      PackedResources.load("/effect.av");
      barImage = PackedResources.loadImage("bar");
      PackedResources.release();
   }

   /**
    * Clears both the pending action and the selected option, then either enters the city map
    * directly when the game state is already 8, or asks the server for screen 8 and waits for it.
    */
   protected static void cancelAction() {
      GameMain.showWaiting();
      pendingAction = -1;
      selectedOption = -1;
      if (GameMidlet.state == 8) {
         CityMapScreen.getInstance().enter();
      } else {
         MessageService.getInstance().requestScreen(8);
      }
   }

   protected static void openPanel() {
      ChatManager.getInstance().open(GameMain.currentScreen);
   }

   /**
    * Does nothing without a target. The menu holds seven entries in this order: hit, private
    * message, add friend, gift, kiss, view info and invite home, and it opens at friendCursor.
    */
   protected final void showFriendMenu() {
      if (targetPlayer != null) {
         Vector items = new Vector();
         MenuItem addFriend = GameMain.menu.createIconItem("Kết bạn", new AddFriendCommand(this), 11);
         MenuItem gift = GameMain.menu.createIconItem("Tặng quà", new GiftCommand(this), 12);
         items.addElement(GameMain.menu.createIconItem("Đánh", new HitCommand(this), 13));
         MenuItem kiss = GameMain.menu.createIconItem("Hôn", new KissCommand(this), 21);
         MenuItem viewInfo = GameMain.menu.createIconItem("Xem thông tin", new ViewInfoCommand(this), 19);
         MenuItem privateMessage = GameMain.menu.createIconItem("Nhắn tin riêng", new PrivateMessageCommand(this), 2);
         MenuItem inviteHome = GameMain.menu.createIconItem("Mời đến nhà", new InviteHomeCommand(this), 22);
         items.addElement(privateMessage);
         items.addElement(addFriend);
         items.addElement(gift);
         items.addElement(kiss);
         items.addElement(viewInfo);
         items.addElement(inviteHome);
         GameMain.menu.openWithAction(items, friendCursor, new FriendMenuListener(this));
      }
   }

   /**
    * Marks the local player busy and plays interaction 100 from the local player to the target
    * with value -1, so executeTrade leaves both players' snapToPath flags unchanged.
    */
   protected final void startFight() {
      if (targetPlayer != null) {
         GameMidlet.player.busy = true;
         this.executeTrade(1, GameMidlet.player.id, targetPlayer.id, 100, -1);
      }
   }

   /**
    * Invite type 0 addressed to the current target; nothing is sent without one.
    */
   protected static void sendRequest() {
      if (targetPlayer != null) {
         PacketSender.getInstance().sendHomeInvite(0, targetPlayer.id);
      }
   }

   /**
    * The open dialog is closed first; responses for unknown players are dropped. Type 0 asks
    * whether to accept the invite, type 1 remembers the inviter and requests screen 11, and any
    * other type does nothing further.
    */
   public final void onInviteResponse(byte type, int playerId) {
      GameMain.closeDialog();
      Actor inviter;
      if ((inviter = GameWorld.findPlayer(playerId)) != null) {
         if (type == 0) {
            GameMain.showConfirm("Bạn được " + inviter.name + " mời về nhà. Bạn có muốn đi không ?", new AcceptInviteCommand(this, playerId));
         } else if (type == 1) {
            invitedId = playerId;
            MessageService.getInstance().requestScreen(11);
            GameMain.showWaiting();
         }

      }
   }

   /**
    * The conversation is selected before the chat manager is shown, so the panel opens on the
    * target's thread.
    */
   protected final void openChat() {
      ChatManager.getInstance().openConversation(targetPlayer.id, targetPlayer.name);
      ChatManager.getInstance().open(this);
   }

   /**
    * Builds a one-tab gift panel from the shop items collected for the target, then adds two paid
    * gift entries to that tab.
    */
   protected final void showGiftShop() {
      if (targetPlayer != null) {
         ShopScreen.getInstance().reset(8, targetPlayer);
         ShopScreen.getInstance().collectItems(3, targetPlayer);
         Vector entries = new Vector();

         for(int index = 0; index < ShopScreen.getInstance().items.size(); ++index) {
            ItemDef item = (ItemDef)ShopScreen.getInstance().items.elementAt(index);
            entries.addElement(new GiftItemEntry(this, "Tặng quà", new GiveItemCommand(this, item), item, index));
         }

         FriendPanel.getInstance().enter();
         FriendPanel.getInstance().open(new String[]{"Mua vật phẩm"}, new Vector[]{entries}, (Vector)null);
         // prices and giftTypes are paired by index: entry 0 shows "10.000" with gift type 0,
         // entry 1 shows "2.000" with type 102; both codes are option values that executeTrade
         // handles in mode 1.
         String[] prices = new String[]{"10.000", "2.000"};
         byte[] giftTypes = new byte[]{0, 102};

         // These entries are appended after open, into the tab at selectedTab, and refresh runs
         // last so the panel includes them.
         for(int index = 0; index < 2; ++index) {
            GiftPriceEntry entry = new GiftPriceEntry(this, "", new GiftPriceCommand(this, index, giftTypes), index, prices);
            FriendPanel.getInstance().tabItems[FriendPanel.selectedTab].addElement(entry);
         }

         FriendPanel.getInstance().refresh();
      }
   }

   /**
    * Only acts while the local player has no action running (actionState 0). With an NPC selected
    * (flags 5) it talks to that NPC instead of opening the menu.
    */
   protected final void showActionMenu() {
      if (GameMidlet.player.actionState == 0) {
         if (GameWorld.selected != null && GameWorld.selected.flags == 5) {
            PacketSender.getInstance().talkToNpc(((NpcUnit)GameWorld.selected).npcId);
         } else {
            Vector items = new Vector();
            MenuItem actions = GameMain.menu.createIconItem("Hành động", new ActionsCommand(this), 1);
            MenuItem emotions = GameMain.menu.createIconItem("Cảm xúc", new EmotionsCommand(this), 0);
            MenuItem trade = GameMain.menu.createIconItem("Giao dịch", new TradeMenuCommand(this), 20);
            MenuItem self = GameMain.menu.createIconItem("Bản thân", new SelfCommand(this), 17);
            // Six fixed entries come first; itemList extras follow them in list order.
            items.addElement(GameMain.menu.createIconItem("Bạn bè", new FriendsCommand(this), 18));
            items.addElement(this.eventItem);
            items.addElement(actions);
            items.addElement(emotions);
            items.addElement(trade);
            items.addElement(self);
            if (itemList.size() > 0) {
               for(int index = 0; index < itemList.size(); ++index) {
                  Message extra = (Message)itemList.elementAt(index);
                  items.addElement(new ExtraEntry(this, extra.text, new ExtraCommand(this, extra), extra));
               }
            }

            GameMain.menu.openWithAction(items, actionCursor, new ActionMenuListener(this));
         }
      }
   }

   /**
    * Lists the pending entries with their icons, except on map 25 or when the list is empty, where
    * only the exit item is shown and icons stays null.
    */
   protected final void showNearbyList() {
      Vector items = new Vector();
      short[] icons = null;
      if (GameWorld.mapId != 25 && pendingList != null && pendingList.size() > 0) {
         // icons lines up with the first items by index; the exit item is appended after them, so
         // for two pending entries icons has length 2 and the menu has 3 rows.
         icons = new short[pendingList.size()];

         for(int index = 0; index < pendingList.size(); ++index) {
            Message entry = (Message)pendingList.elementAt(index);
            icons[index] = (short)entry.iconId;
            items.addElement(new MenuItem(entry.text, new NearbyCommand(this, index)));
         }
      }

      items.addElement(this.exitItem);
      GameMain.menu.openWithIcons(items, 0, icons);
   }

   protected final void showCategories() {
      Vector items = new Vector();

      // Four category entries whose icon ids run from 7 to 10 (index + 7).
      for(int index = 0; index < 4; ++index) {
         items.addElement(GameMain.menu.createIconItem(ResourcePaths.categoryNames[index], new CategoryCommand(this, index), index + 7));
      }

      GameMain.menu.openWithAction(items, skillCursor, new CategoryMenuListener(this));
   }

   protected final void showEmotions() {
      // Nine entries, index 0 to 8, each carrying this icon array and its own index, so the chosen
      // command can read icons[index].
      byte[] icons = new byte[]{4, 5, 6, 7, 8, 9, 10, 11, 12};
      Vector items = new Vector();

      for(int index = 0; index < icons.length; ++index) {
         IconEntry entry = new IconEntry(this, "", new IconCommand(this, index, icons), icons, index);
         items.addElement(entry);
      }

      GameMain.menu.openWithAction(items, itemCursor, new IconMenuListener(this));
   }

   protected final void showActions() {
      String[] labels = new String[]{"Ngồi", "Vẫy tay", "Nhảy múa", "Ngủ"};
      Vector items = new Vector();

      // Action codes are index + 1, so the four labels send 1 to 4 and code 0 is never offered
      // here.
      for(int index = 0; index < labels.length; ++index) {
         items.addElement(new MenuItem(labels[index], new ActionsCommand(this, (byte)(index + 1))));
      }

      GameMain.menu.openList(items, 0);
   }

   /**
    * Runs once per tick: advances the map when one is loaded, picks the soft-key commands from the
    * current selection, updates effects and steps the banner timer.
    */
   public final void update() {
      if (GameWorld.mapId != -1) {
         GameMain.map.update();
      }

      if (GameWorld.selected != null) {
         // The trade command replaces select only for a non-NPC selection whose target id is above
         // 2000000000.
         if (targetPlayer != null && GameWorld.selected.flags != 5 && targetPlayer.id > 2000000000) {
            this.centerCommand = this.tradeItem;
         } else {
            this.centerCommand = null;
         }

         this.rightCommand = GameWorld.targetCommand;
         if (GameWorld.selected.flags == 0) {
            this.rightCommand.text = ((Player)GameWorld.selected).name;
            // Long names are cut to 10 characters plus "..", so a 13-character name shows its
            // first 10 characters followed by "..".
            if (this.rightCommand.text.length() > 10) {
               this.rightCommand.text = this.rightCommand.text.substring(0, 10) + "..";
            }
         }
      }

      // Once the selection is gone the target command is removed from the right key and the center
      // key is cleared too.
      if (GameWorld.selected == null && this.rightCommand == GameWorld.targetCommand) {
         this.rightCommand = null;
         this.centerCommand = null;
      }

      // The center key never stays empty; it falls back to select.
      if (this.centerCommand == null) {
         this.centerCommand = this.selectItem;
      }

      if (effects.size() > 0) {
         for(int index = 0; index < effects.size(); ++index) {
            Effect effect = (Effect)effects.elementAt(index);
            effect.update();
         }
      }

      if (this.messageTimer > 0) {
         --this.messageTimer;
         // When the head message expires it is removed, and the timer restarts only if another
         // message is waiting, so each message is shown for messageDuration ticks, 60 by default.
         if (this.messageTimer == 0) {
            if (this.messages.size() > 0) {
               this.messages.removeElementAt(0);
            }

            if (this.messages.size() > 0) {
               this.messageTimer = this.messageDuration;
            }
         }
      }

   }

   public final void onResume() {
      super.onResume();
      // The map and local player are restored after the base screen's own resume.
      GameMain.map.resume();
      GameMidlet.player.restore();
   }

   public final void paint(Graphics graphics) {
      // The overlay is drawn before the base screen paints, so the base screen's output lands on
      // top of the map.
      this.paintOverlay(graphics);
      super.paint(graphics);
   }

   /**
    * Draw order is map, effects, map labels, map foreground, banner, then world objects; the clip
    * is reset between stages so each stage draws over the full screen.
    */
   public final void paintOverlay(Graphics graphics) {
      GameMain.resetClip(graphics);
      GameMain.map.paint(graphics);
      if (effects.size() > 0) {
         for(int index = 0; index < effects.size(); ++index) {
            Effect effect = (Effect)effects.elementAt(index);
            effect.paint(graphics);
         }
      }

      // Maps 10 and 19 get label text spaced 48 units apart: at scale 1 label 0 is at x 227 and
      // label 1 at x 275.
      if (GameWorld.mapId == 10 || GameWorld.mapId == 19) {
         for(int index = 0; index < ResourcePaths.overlayLabels.length; ++index) {
            GameMain.font.drawString(graphics, ResourcePaths.overlayLabels[index], (179 + index * 48 + 48) * BaseCanvas.scale, 57 * BaseCanvas.scale, 2);
         }
      }

      GameMain.map.paintForeground(graphics);
      GameMain.resetClip(graphics);
      if (this.messages.size() != 0) {
         String message = (String)this.messages.elementAt(0);
         int steps;
         // Steps is the number of ticks since the message started, capped at 10. With a 240-pixel
         // screen x is 240 at step 0, 120 at step 1, 30 at step 3 and 0 by step 8, so the text
         // comes to rest at x 3.
         if ((steps = this.messageDuration - this.messageTimer) > 10) {
            steps = 10;
         }

         int x = GameMain.screenWidth;

         // the message slides in from the right edge
         for(int step = 0; step < steps; ++step) {
            x >>= 1;
         }

         GameMain.titleFont.drawString(graphics, message, x + 3, 2, 0);
      }

      GameMain.resetClip(graphics);
      GameWorld.paint(graphics);
   }

   /**
    * Status -1 only shows the zone-full message. Otherwise the local position is set, effects,
    * world objects, target and selection are reset, map zone + 1 is loaded and the sprite list is
    * added back to the world.
    */
   public final void enterZone(byte zone, byte status, short x, short y, Vector sprites) {
      if (status == -1) {
         GameMain.showMessage("Khu vực đã đầy.", new ZoneFullCommand(this));
      } else {
         // Zones with the large layout flag the touch and panel layouts as changed and trigger a
         // canvas size change before anything is placed.
         if (GameWorld.usesLargeLayout(zone)) {
            if (BaseCanvas.touchEnabled) {
               TouchControls.layoutChanged = true;
            }

            Panel.layoutChanged = true;
            GameMain.canvas.sizeChanged(0, 0);
         }

         GameMidlet.player.x = x;
         GameMidlet.player.y = y;
         GameMain.clearKeys();
         zoneId = zone;
         zoneStatus = status;
         effects.removeAllElements();
         GameWorld.objects.removeAllElements();
         targetPlayer = null;
         GameWorld.selected = null;
         GameMain.map.load(zone + 1);
         // Entering again is skipped when this screen is already current, so a zone change from
         // inside the map does not run the base enter a second time.
         if (GameMain.currentScreen != this) {
            super.enter();
         }

         for(int index = 0; index < sprites.size(); ++index) {
            BaseSprite entity;
            // Players (flags 0) have their targets and move direction set to their current values
            // so they start standing still; the local player appears in the list but is not added
            // as a remote player.
            if ((entity = (BaseSprite)sprites.elementAt(index)).flags == 0) {
               Player player;
               (player = (Player)entity).targetX = player.x;
               player.targetY = player.y;
               player.moveDirection = player.direction;
               player.refreshLook();
               if (player.id != GameMidlet.player.id) {
                  refreshAvatar(player);
                  GameWorld.addPlayer(player);
               }
            } else if (entity.flags == 5) {
               NpcUnit npc;
               (npc = (NpcUnit)entity).homeX = npc.x;
               npc.homeY = npc.y;
               GameWorld.objects.addElement(npc);
            }
         }

         // After a portal the local player is sent to 33 units above the portal destination;
         // otherwise y is nudged by one and the position is sent unchanged apart from that nudge.
         if (Portal.pending) {
            sendMove(Portal.destination.x, Portal.destination.y - 33, GameMidlet.player.direction);
         } else {
            GameMidlet.player.y++;
            this.syncPosition();
         }

         // The current emotion is applied again and sent to the server with the +100 offset used
         // by applyPoints.
         applyPoints(GameMidlet.player.emotion);
         if (GameWorld.mapId == 10) {
            Camera.snapToTarget();
         }

         this.leftCommand = this.mainMenuItem;
         targetPlayer = null;
         // Map 25 keeps the current dialog open and clears the city map's cached images instead.
         if (GameWorld.mapId != 25) {
            GameMain.closeDialog();
         } else {
            CityMapScreen.getInstance();
            CityMapScreen.clearCachedImages();
         }

      }
   }

   /**
    * Sends the current position and requests screen 3; the option is stored for openSelectedMenu
    * to use once that screen arrives.
    */
   public final void setOption(int option) {
      GameMain.showWaiting();
      this.syncPosition();
      MessageService.getInstance().requestScreen(3);
      selectedOption = (byte)option;
   }

   public static void requestExit() {
      PacketSender.getInstance().requestEnter(10, -1);
   }

   /**
    * Maps option 0, 1, 2 and 3 to menus 3, 7, 5 and 1; any other value, including -1, requests
    * menu 0.
    */
   public static void openSelectedMenu() {
      int menu = 0;
      switch(selectedOption) {
      case 0:
         menu = 3;
         break;
      case 1:
         menu = 7;
         break;
      case 2:
         menu = 5;
         break;
      case 3:
         menu = 1;
      }

      MessageService.getInstance().requestMenu(menu);
   }

   /**
    * While an action is pending, further requests are ignored until cancelAction clears it.
    */
   public final void setPendingAction(byte action) {
      if (pendingAction == -1) {
         this.syncPosition();
         GameMain.showWaiting();
         pendingAction = action;
         MessageService.getInstance().requestScreen(8);
      }
   }

   /**
    * Only in game states 9 and 11 does this set the local target and send the move; in any other
    * state nothing changes, not even the target.
    */
   public static void sendMove(int x, int y, int direction) {
      if (GameMidlet.state == 9 || GameMidlet.state == 11) {
         GameMidlet.player.targetX = x;
         GameMidlet.player.targetY = y;
         PacketSender.getInstance().sendMove(x, y, direction);
      }
   }

   public final void syncPosition() {
      sendMove(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.direction);
   }

   /**
    * Moves of the local player are ignored. For others the point is queued on their path with its
    * delay, which becomes 0 when skipMoveDelay is set.
    */
   public static void onPlayerMoved(int playerId, int x, int y, int delay) {
      if (GameMain.skipMoveDelay) {
         delay = 0;
      }

      Player player = GameWorld.findPlayer(playerId);
      if (playerId != GameMidlet.player.id) {
         if (player != null) {
            // A player flagged snapToPath and idle is placed at the first reported point at once,
            // and the flag is cleared so later points are walked.
            if (player.snapToPath && player.actionState == 0) {
               player.snapToPath = false;
               player.setPosition(x, y);
            }

            if (player.idleState == -3) {
               player.idleState = 0;
            }

            // pathIndex -1 makes the player pick up the path again from the newly queued points.
            player.pathIndex = -1;
            player.path.addElement(new Point(x, y, delay));
         }
      }
   }

   /**
    * A new player snaps to its first move point. An existing object with the same id is removed
    * first, so a repeated join never leaves two copies.
    */
   public final void onPlayerJoined(Player player) {
      refreshAvatar(player);
      player.refreshLook();
      player.snapToPath = true;
      Player existing;
      if ((existing = GameWorld.findPlayer(player.id)) != null) {
         GameWorld.objects.removeElement(existing);
      }

      GameWorld.addPlayer(player);
   }

   /**
    * A worn item of template type 50 sets the skin color; without one the color is left as it was.
    */
   private static void refreshAvatar(Player player) {
      ItemDef template;
      if ((template = Draw.findWornTemplate(player.equipment, 50)) != null) {
         player.skinColor = template.color;
      }

   }

   /**
    * The player is left in the object list but marked as leaving, and its effect, if any, is taken
    * off the effect list.
    */
   public static void removePlayer(int playerId) {
      Player player;
      if ((player = GameWorld.findPlayer(playerId)) != null) {
         player.startLeaving();
         player.leaving = true;
         Effect effect;
         if ((effect = EffectRegistry.findByPlayer(playerId)) != null) {
            effects.removeElement(effect);
         }
      }

   }

   public final void handleKey(int event) {
      // The chat screen sees each key before the base screen handles it.
      ChatScreen.getInstance().startTyping(event, this);
      super.handleKey(event);
   }

   /**
    * Blank text is dropped. Text containing "dmw" anywhere goes privately to the target, or
    * nowhere without one. Text starting with "ptw" or "gjm" goes privately with the target's
    * bubble lines appended when the target has any; everything else becomes public chat.
    */
   public final void onMessage(String text) {
      if (!text.trim().equals("")) {
         if (text.indexOf("dmw") != -1) {
            if (targetPlayer != null) {
               MessageService.getInstance().sendPrivate(targetPlayer.id, text);
            }

         } else {
            if (text.indexOf("ptw") == 0 || text.indexOf("gjm") == 0) {
               if (targetPlayer != null && targetPlayer.chatBubble != null && targetPlayer.chatBubble.lines != null) {
                  // For text "ptw hi" and bubble lines "a" and "b" the sent text is "ptw hi ( a
                  // b).".
                  String message = text + " (";

                  for(int index = 0; index < targetPlayer.chatBubble.lines.length; ++index) {
                     message = message + " " + targetPlayer.chatBubble.lines[index];
                  }

                  text = message + ").";
                  MessageService.getInstance().sendPrivate(targetPlayer.id, text);
                  return;
               }
            }

            PacketSender.getInstance().sendChat(text);
         }
      }
   }

   /**
    * Ignored on maps 24 and 53 and for unknown speakers. Bubbles last 100 and get style 1 for ids
    * from 2000000000 up; only ids below that are added to the world chat log.
    */
   public static void showChat(int playerId, String text) {
      if (GameWorld.mapId != 24 && GameWorld.mapId != 53) {
         Actor speaker;
         if ((speaker = GameWorld.findPlayer(playerId)) != null) {
            if (speaker.chatBubble == null) {
               speaker.chatBubble = new Bubble(100, text, (byte)(playerId >= 2000000000 ? 1 : 0));
            } else {
               speaker.chatBubble.setText(100, text);
            }

            if (playerId < 2000000000) {
               ChatManager chat = ChatManager.getInstance();
               String line = speaker.name + ": " + text;
               chat.worldChat.addLine(line);
            }

         }
      }
   }

   /**
    * Sends interaction 101, the same option code executeTrade plays in mode 1, and only while the
    * target is idle.
    */
   protected static void sendProposal() {
      if (targetPlayer != null && targetPlayer.actionState == 0) {
         PacketSender.getInstance().sendInteraction(targetPlayer.id, 101);
      }
   }

   /**
    * Opens an accept or decline choice built from the item template's first two texts; nothing
    * happens without a target.
    */
   public final void showItemDetail(int templateId) {
      if (targetPlayer != null) {
         ItemDef template = Draw.getItem((short)templateId);
         GameMain.showChoiceDialog(template.texts[0], template.texts[1], new TemplateAcceptCommand(this, template), new TemplateDeclineCommand(this, template), null);
      }
   }

   /**
    * Refused when the local money is zero or below; otherwise the fee is sent as an interaction
    * code to the target.
    */
   protected static void payFee(int fee) {
      if (GameMidlet.player.getMoney() <= 0) {
         GameMain.showMessage("Bạn không đủ tiền");
      } else {
         PacketSender.getInstance().sendInteraction(targetPlayer.id, fee);
      }
   }

   /**
    * Option -1 carries an error text to show; any other option plays as an interaction in mode 1
    * with the given value.
    */
   public final void handleResult(int fromId, int toId, int option, String error, int value) {
      if (option == -1) {
         GameMain.showMessage(error);
      } else {
         this.executeTrade(1, fromId, toId, option, value);
      }

   }

   /**
    * When the local player is the sender the new balance is stored, currency 1 as money and
    * currency 2 in balances[2]; other currency values leave balances alone. The option is then
    * played as a gift item id in mode 0.
    */
   public final void handleTradeResult(int fromId, int toId, int option, String error, int amount, int currency) {
      if (option == -1) {
         GameMain.showMessage(error);
      } else {
         if (fromId == GameMidlet.player.id) {
            if (currency == 1) {
               GameMidlet.player.setMoney(amount);
            } else if (currency == 2) {
               GameMidlet.player.balances[2] = amount;
            }
         }

         this.executeTrade(0, fromId, toId, option, 0);
      }
   }

   // mode 1 plays an interaction between the two players, any other mode a gift
   private void executeTrade(int mode, int fromId, int toId, int option, int value) {
      // Nothing happens unless both players are known. Each side records the same initiator and
      // receiver ids.
      Player from = GameWorld.findPlayer(fromId);
      Player to = GameWorld.findPlayer(toId);
      if (from != null && to != null) {
         from.receiverId = to.id;
         from.initiatorId = from.id;
         to.initiatorId = from.id;
         to.receiverId = to.id;
         // The local sender walks to stand 15 units beside the receiver on its own side: from x
         // 100 to a receiver at 200 it targets 185, from x 250 it targets 215.
         if (fromId == GameMidlet.player.id) {
            GameMidlet.player.targetY = to.y;
            int standX;
            if (GameMidlet.player.x < to.x) {
               standX = to.x - 15;
            } else {
               standX = to.x + 15;
            }

            GameMidlet.player.targetX = standX;
            sendMove(standX, to.y, GameMidlet.player.direction);
         }

         // The local receiver sends its own position again with a new facing: leftDirection when
         // the sender faces direction 0, direction 0 otherwise.
         if (toId == GameMidlet.player.id) {
            sendMove(GameMidlet.player.x, GameMidlet.player.y, from.direction == 0 ? Actor.leftDirection : 0);
         }

         if (mode == 1) {
            to.pathIndex = -1;
            switch(option) {
            case 0:
               from.actionState = -3;
               to.actionState = -3;
               enqueueMessage(from.name + " tặng hoa rơi cho " + to.name);
               effects.addElement(new Effect(to.id, 0));
               break;
            // Value -1, as sent by startFight, leaves snapToPath unchanged; any other value makes
            // both players snap to their next path point.
            case 100:
               if (to.actionState != -2) {
                  to.actionState = -2;
               }

               if (from.actionState != -2) {
                  from.actionState = -2;
               }

               if (value != -1) {
                  from.snapToPath = true;
                  to.snapToPath = true;
               }

               to.interactionParam = from.interactionParam = (short)value;
               break;
            case 101:
               from.actionState = 12;
               to.actionState = 12;
               to.interactionParam = from.interactionParam = (short)value;
               break;
            case 102:
               from.actionState = 12;
               to.actionState = 12;
               to.interactionParam = from.interactionParam = (short)value;
               enqueueMessage(from.name + " " + "Tặng quà" + " " + to.name);
               break;
            default:
               break;
            }
         } else {
            // Gift mode: the receiver remembers the item id in giftId, which applyGift later
            // reads.
            from.actionState = 9;
            to.actionState = 8;
            to.pathIndex = -1;
            to.giftId = option;
            ItemDef item = Draw.getItem((short)option);
            enqueueMessage(from.name + " " + "tặng" + " " + item.name + " " + "cho" + " " + to.name);
         }

         // Both players restart the display of their current emotion from tick 0.
         to.shownEmotion = to.emotion;
         to.emotionTick = 0;
         from.shownEmotion = from.emotion;
         from.emotionTick = 0;
      }

   }

   /**
    * A worn item of the same template type has its id replaced in place; otherwise the gift is
    * added as new equipment and the look is refreshed.
    */
   public static void applyGift(Player player) {
      ItemDef template;
      Record record;
      if ((record = Draw.findRecord((template = Draw.getItem((short)player.giftId)).type, player.equipment)) == null) {
         player.addEquipment(new Record((short)player.giftId));
         player.refreshLook();
      } else {
         record.id = (short)player.giftId;
      }

   }

   public static void requestFriend(Player player) {
      if (player != null) {
         // Until the friend list is loaded, the request is not sent: the list is requested and the
         // target and FriendListScreen.pendingAction 1 are stored so the friend list screen can
         // carry it on.
         if (FriendListScreen.friends == null) {
            Loader.getInstance().loadFriends();
            targetPlayer = player;
            FriendListScreen.pendingAction = 1;
            GameMain.showWaiting();
         } else if (FriendListScreen.findFriend(player.id) != null) {
            GameMain.showMessage("Người này đã là bạn của bạn.");
         } else {
            PacketSender.getInstance().sendFriendRequest(player.id);
            GameMain.showMessage("Cập nhật hack games mới nhất tại www.mobile-portal.example" + player.name + "  " + "Đồng ý");
         }
      }
   }

   /**
    * The confirm dialog is queued in the chat manager and marked urgent; the unread counter rises
    * only when the chat manager is not the current screen.
    */
   public final void askFriendConfirm(Player player, String message) {
      ConfirmDialog dialog = new ConfirmDialog("Kết bạn", -2, new MenuItem("Đồng ý", new AcceptFriendCommand(this, player)), new MenuItem("Từ chối", new RejectFriendCommand(this, player)), false);
      dialog.setMessage(message);
      ChatManager chat = ChatManager.getInstance();
      dialog.urgent = true;
      chat.addDialog(dialog);
      if (GameMain.currentScreen != ChatManager.getInstance()) {
         ++BaseScreen2.unreadCount;
      }

   }

   public static void finishRequest(boolean refresh, String message) {
      // A refresh clears the friend list cache before the message is shown.
      if (refresh) {
         FriendListScreen.getInstance();
         FriendListScreen.clearCache();
      }

      GameMain.showMessage(message);
   }

   protected static void requestTargetInfo() {
      GameMain.showWaiting("Cập nhật hack games mới nhất tại www.mobile-portal.example");
      // Reads targetPlayer.id, so a target has to be set before this runs.
      PacketSender.getInstance().sendPlayerRequest(targetPlayer.id);
   }

   /**
    * Changes to the local player are ignored here; for another player the matching equipment
    * record is removed if present.
    */
   public static void removeItem(int playerId, int itemId) {
      if (playerId != GameMidlet.player.id) {
         Player player;
         Record record;
         if ((player = GameWorld.findPlayer(playerId)) != null && (record = Draw.findEquipment(player.equipment, itemId)) != null) {
            player.equipment.removeElement(record);
         }

      }
   }

   public final void setPositions(int[] values) {
      StatsScreen.getInstance().setValues(values);
      StatsScreen.getInstance().open(this);
   }

   /**
    * These items become GameMidlet.records, which showPlayerInfo reads to build the local
    * inventory tab.
    */
   public final void setTargetItems(Vector items) {
      GameMidlet.records = items;
      this.showPlayerInfo(GameMidlet.player, GameMidlet.playerStats);
   }

   /**
    * Items of type -1 toggle a pet: the same pet item removes the pet object, any other sets the
    * pet and requests it. Other items toggle equipment, removing a worn record or equipping a new
    * one.
    */
   public static void useItem(int playerId, short itemId) {
      Player player;
      if ((player = GameWorld.findPlayer(playerId)) != null) {
         ItemDef item;
         if ((item = Draw.getItem(itemId)).type == -1) {
            if (player.petItemId == itemId) {
               Pet pet;
               if ((pet = GameWorld.findPet(player.id)) != null) {
                  GameWorld.objects.removeElement(pet);
                  player.petItemId = -1;
               }
            } else {
               player.setPet(itemId);
               Navigator.getInstance().requestPet(player.id);
            }
         } else {
            Record record;
            if ((record = Draw.findEquipment(player.equipment, itemId)) != null) {
               player.equipment.removeElement(record);
            } else {
               player.equip(new Record(itemId));
               player.refreshLook();
            }
         }

         // For the local player an open FriendPanel runs its right command, then records is set to
         // null, so setTargetItems has to supply it again before the local info panel is built.
         if (playerId == GameMidlet.player.id) {
            if (GameMain.currentScreen == FriendPanel.getInstance()) {
               FriendPanel.getInstance().rightCommand.action.execute();
            }

            GameMidlet.records = null;
            GameMain.closeDialog();
         }

      }
   }

   /**
    * Builds the info panel from a copy of the player. The copy drops equipment of template types
    * 30, 40 and 50, so those items show in no tab.
    */
   public final void showPlayerInfo(Player player, StatusFlags stats) {
      Player copy;
      (copy = new Player()).name = player.name;
      copy.setMoney(player.getMoney());
      copy.id = player.id;
      copy.petItemId = player.petItemId;
      copy.rank = player.rank;

      for(int index = 0; index < player.equipment.size(); ++index) {
         Record record;
         ItemDef item;
         if ((item = Draw.getItem((record = (Record)player.equipment.elementAt(index)).id)) != null && item.type != 30 && item.type != 40 && item.type != 50) {
            copy.addEquipment(record);
         }
      }

      Vector equipEntries = new Vector();
      Vector equipCommands = new Vector();

      for(int index = 0; index < copy.equipment.size(); ++index) {
         Record record;
         ItemDef item = Draw.getItem((record = (Record)copy.equipment.elementAt(index)).id);
         int ownerId;
         if ((ownerId = copy.id) == GameMidlet.player.id) {
            // For the local player a null command is still added for locked types, so
            // equipCommands stays index-aligned with the equipment entries.
            MenuItem drop = null;
            if (!Draw.isLocked((int)item.type)) {
               drop = new MenuItem("Bỏ", new ItemRemoveConfirm(this, item, record));
            }

            equipCommands.addElement(drop);
         }

         String label = "";
         if (ownerId == GameMidlet.player.id && !Draw.isLocked((int)item.type)) {
            label = "Di chuyển";
         }

         equipEntries.addElement(new ItemProgressCommand(this, label, new BagAddAction(this, ownerId, item, record), item, record, index));
      }

      // A pet, when present, is appended after the equipment entries.
      if (copy.petItemId != -1) {
         Player owner = copy;
         ItemDef petItem = Draw.getItem(copy.petItemId);
         equipEntries.addElement(new FriendProgressItem(this, "Di chuyển", new StoreAction(this, owner), petItem, owner));
      }

      Vector profileEntries = new Vector();
      String detailLabel = "";
      // Detail wins over chest upgrade; another player without a detail id gets an empty label.
      if (player.detailId != -1) {
         detailLabel = "Chi tiết";
      } else if (player.id == GameMidlet.player.id) {
         detailLabel = "Nâng cấp rương";
      }

      String balance = "TK Chính: " + GameMain.formatNumber(player.getMoney());
      // With money 5000 and balances[2] 20 the line is "TK Chính: " and the formatted 5000, then "
      // - " and the formatted 20 followed by "lượng"; balances[2] of -1 leaves the second part
      // out.
      if (player.balances[2] != -1) {
         balance = balance + " - " + GameMain.formatNumber(player.balances[2]) + "lượng";
      }

      Message balanceItem = new Message(balance, GameMain.font.getWidth(balance));
      Pet pet = GameWorld.findPet(player.id);
      profileEntries.addElement(new PlayerInfoItem(detailLabel, new UpgradeChestAction(player), player, pet, balanceItem));
      profileEntries.addElement(new StatsItem(this, "", new EmptyAction(this), stats));
      Vector inventoryEntries = new Vector();
      Vector inventoryCommands = new Vector();
      // The inventory tab is only built for the local player and reads GameMidlet.records, which
      // must not be null here.
      if (GameMidlet.player.id == player.id) {
         for(int index = 0; index < GameMidlet.records.size(); ++index) {
            Record record;
            ItemDef item = Draw.getItem((record = (Record)GameMidlet.records.elementAt(index)).id);
            inventoryCommands.addElement(new MenuItem("Bỏ", new DiscardItemAction(this, item, record)));
            inventoryEntries.addElement(new DurabilityItem(this, "Sử dụng", new UseItemAction(this, record), item, record, index));
         }
      }

      FriendPanel.getInstance().compact = true;
      // The local player gets four tabs with commands attached to tabs 2 and 3; other players get
      // three tabs. Tabs 0 and 1 pass null lists and use the profile entries given separately.
      if (GameMidlet.player.id == player.id) {
         FriendPanel.getInstance().open(new String[]{"Bản thân", "Chỉ số", "Bản thân", "Rương đồ"}, new Vector[]{null, null, equipEntries, inventoryEntries}, profileEntries);
         FriendPanel.getInstance().setTabItems(equipCommands, 2);
         FriendPanel.getInstance().setTabItems(inventoryCommands, 3);
      } else {
         FriendPanel.getInstance().open(new String[]{"Bản thân", "Chỉ số", "Bản thân"}, new Vector[]{null, null, equipEntries}, profileEntries);
      }

      if (GameMain.currentScreen != FriendPanel.getInstance()) {
         FriendPanel.getInstance().enter();
      }

   }

   /**
    * Fill is percent of the inner bar width, clamped to that width: with a 60-pixel bar at scale 1
    * the inner width is 56, so 50 percent gives 28, 150 gives 84 clamped to 56, and a negative
    * percent gives 0.
    */
   public static void drawProgressBar(Graphics graphics, String label, int x, int y, int percent) {
      graphics.drawImage(barImage, x, y + 2, 17);
      int maxWidth = barImage.getWidth() - 4 * BaseCanvas.scale;
      int fill;
      if ((fill = percent * maxWidth / 100) > maxWidth) {
         fill = maxWidth;
      }

      if (fill < 0) {
         fill = 0;
      }

      GameMain.font.drawString(graphics, label, x - 32 * BaseCanvas.scale, y + 4 * BaseCanvas.scale - GameMain.font.getHeight() / 2, 1);
      // A fill block is drawn first, then a one-scale-high row inside it, then a 1-pixel mark at
      // the end of the fill.
      Ui.fillRect(x - 27 * BaseCanvas.scale, y + 4 * BaseCanvas.scale - 1, fill, 4 * BaseCanvas.scale, 47084, graphics);
      Ui.fillRect(x - 27 * BaseCanvas.scale, y + 5 * BaseCanvas.scale - 1, fill, 1 * BaseCanvas.scale, 8575990, graphics);
      Ui.fillRect(x - 27 * BaseCanvas.scale + fill, y + 4 * BaseCanvas.scale - 1, 1, 4 * BaseCanvas.scale, 13379, graphics);
      GameMain.font.drawString(graphics, percent + "", x + 29 * BaseCanvas.scale + GameMain.font.getWidth("100"), y + 4 * BaseCanvas.scale - GameMain.font.getHeight() / 2, 1);
   }

   /**
    * Shows the change above the local player: old 5 and new 8 gives "+3", old 8 and new 5 gives
    * "-3" from the number's own sign, and equal values show nothing.
    */
   private static void showDelta(int oldValue, int newValue) {
      if (oldValue != newValue) {
         GameMain.showFloatingText((newValue - oldValue > 0 ? "+" : "") + (newValue - oldValue), GameMidlet.player.x, GameMidlet.player.y - 40, -1, 0, -1);
      }

   }

   /**
    * For the local player the six stat changes float up before the stored stats are replaced. For
    * another player the dialog is closed and that player's info panel is opened.
    */
   public final void updateStats(int playerId, StatusFlags stats) {
      if (playerId == GameMidlet.player.id) {
         showDelta(GameMidlet.playerStats.level, stats.level);
         showDelta(GameMidlet.playerStats.health, stats.health);
         showDelta(GameMidlet.playerStats.happiness, stats.happiness);
         showDelta(GameMidlet.playerStats.cleanliness, stats.cleanliness);
         showDelta(GameMidlet.playerStats.fullness, stats.fullness);
         showDelta(GameMidlet.playerStats.friendliness, stats.friendliness);
         GameMidlet.playerStats = stats;
      } else {
         GameMain.closeDialog();
         Player player;
         if ((player = GameWorld.findPlayer(playerId)) != null) {
            this.showPlayerInfo(player, stats);
         }

      }
   }

   public final void showShopCategory(String title, int category) {
      Vector matches = new Vector();

      for(int index = 0; index < Draw.shopItems.size(); ++index) {
         ItemData data;
         // Shop items whose level equals the category form one list; applyBuy treats level 5
         // purchases as pets.
         if ((data = (ItemData)Draw.shopItems.elementAt(index)).level == category) {
            matches.addElement(data);
         }
      }

      Vector entries = new Vector();

      for(int index = 0; index < matches.size(); ++index) {
         ItemData data = (ItemData)matches.elementAt(index);
         entries.addElement(new ItemInfoItem(this, "", new ItemUseAction(this, data), data, index));
      }

      FriendPanel.getInstance().enter();
      FriendPanel.getInstance().open(new String[]{title}, new Vector[]{entries}, (Vector)null);
   }

   protected final void confirmBuy(ItemData data) {
      GameMain.showConfirm("Bạn có muốn mua không?", new CloseAction(this, data));
   }

   /**
    * The money is only updated when the item id is found in the shop list.
    */
   public static void applyBuy(short itemId, int money) {
      GameMain.closeDialog();
      ItemData data;
      if ((data = ItemData.find(Draw.shopItems, itemId)) != null) {
         if (data.level == 5) {
            Navigator.getInstance().requestPet(GameMidlet.player.id);
         }

         GameMidlet.player.setMoney(money);
      }

   }

   /**
    * Ignored while FriendPanel is already the current screen.
    */
   public final void showBuyList(byte type, int itemType, String title, short[] itemIds, int price, String[] icons, String[] sizes) {
      if (GameMain.currentScreen != FriendPanel.getInstance()) {
         Vector items = new Vector();
         Vector entries = new Vector();
         ItemDef item;
         if (type == 0) {
            // Type 0 uses the given item ids, or when none are given scans every item with a
            // positive price in either slot whose category matches itemType.
            if (itemIds != null && itemIds.length != 0) {
               for(int index = 0; index < itemIds.length; ++index) {
                  items.addElement(Draw.items[itemIds[index]]);
               }
            } else {
               for(int index = 0; index < Draw.items.length; ++index) {
                  if ((item = Draw.items[index]) != null && (item.prices[0] > 0 || item.prices[1] > 0) && itemType == item.category) {
                     items.addElement(item);
                  }
               }
            }

            for(int index = 0; index < items.size(); ++index) {
               item = (ItemDef)items.elementAt(index);
               // itemType 99 labels the entries as a spin instead of a purchase.
               entries.addElement(new MoneyLabel(this, itemType == 99 ? "Quay số" : "Mua", new SpinAction(this, itemType, price, item, icons, index), item, index, price));
            }
         } else {
            for(int index = 0; index < itemIds.length; ++index) {
               entries.addElement(new BuyOptionEntry(this, "", new BuyOptionCommand(this, sizes, index, price, itemType), itemIds, index, icons));
            }
         }

         // The panel is opened only when there are entries, but the dialog is closed either way.
         if (entries.size() > 0) {
            FriendPanel.getInstance().enter();
            FriendPanel.getInstance().open(new String[]{title}, new Vector[]{entries}, (Vector)null);
         }

         GameMain.closeDialog();
      }
   }

   public static void setRank(int playerId, byte rank) {
      if (playerId == GameMidlet.player.id) {
         GameMidlet.player.rank = rank;
      } else {
         Player player;
         if ((player = GameWorld.findPlayer(playerId)) != null) {
            player.rank = rank;
         }

      }
   }

   public final void showChoice(int dialogId, int dialogParam, String title, String[] options) {
      Vector items = new Vector();

      // Each choice carries the dialog id, its parameter and its own index, so the command can
      // report which option was picked.
      for(int index = 0; index < options.length; ++index) {
         items.addElement(new MenuItem(options[index], new ChoiceCommand(this, dialogId, dialogParam, index)));
      }

      GameMain.showDialog(title, items);
   }

   public static void setStatusValue(int playerId, short value) {
      Player player;
      if ((player = GameWorld.findPlayer(playerId)) != null) {
         player.statusValue = value;
      }

   }

   /**
    * The timer is started only when the queue is idle; while a message is showing, new ones wait
    * and update starts each in turn.
    */
   private void enqueueMessage(String message) {
      this.messages.addElement(message);
      if (this.messageTimer == 0) {
         this.messageTimer = this.messageDuration;
      }

   }

   public final void showFriendList(Vector friends) {
      // An empty list opens no menu.
      if (friends.size() != 0) {
         Vector entries = new Vector();

         for(int index = 0; index < friends.size(); ++index) {
            Message friend = (Message)friends.elementAt(index);
            entries.addElement(new FriendListEntry(this, friend.text, new FriendListCommand(this, friend), friend));
         }

         GameMain.menu.openWithAction(entries, 0, new FriendListMenuListener(this));
      }
   }

   public static void spawnNpc(byte type, int npcId, short templateId, int value, short x, short y) {
      NpcUnit npc = new NpcUnit(type, templateId, value);
      npc.place(npcId, x, y);
      GameWorld.objects.addElement(npc);
      // Objects are reordered after each spawn so the new NPC is drawn in its proper place.
      GameWorld.reorder(GameWorld.drawOrder);
   }

   public static void updateNpc(int npcId, int state) {
      NpcUnit found = null;

      for(int index = 0; index < GameWorld.objects.size(); ++index) {
         BaseSprite entity;
         // Only the first NPC with a matching id is updated; an unknown id changes nothing.
         if ((entity = (BaseSprite)GameWorld.objects.elementAt(index)).flags == 5 && ((NpcUnit)entity).npcId == npcId) {
            found = (NpcUnit)entity;
            break;
         }
      }

      if (found != null) {
         found.setState(state);
      }

   }

   public static void addListener(WorldListener listener) {
      // The listener list is created on first use.
      if (GameWorld.listeners == null) {
         GameWorld.listeners = new Vector();
      }

      GameWorld.listeners.addElement(listener);
   }

   public static void setItems(int playerId, Vector items) {
      Player player;
      if ((player = GameWorld.findPlayer(playerId)) != null) {
         player.items = items;
         // A new item list always starts at its first entry.
         player.itemIndex = 0;
      }

   }

   public static void applyTargetStatus(int playerId, byte status) {
      Player player;
      if ((player = GameWorld.findPlayer(playerId)) != null) {
         // values from 100 up are emotions, lower ones are actions
         if (status >= 100) {
            // A status of 103 sets emotion 3; since status is a byte, emotions up to 27 can arrive
            // this way.
            player.setEmotion(status - 100);
            player.shownEmotion = player.emotion;
            player.emotionTick = 0;
         } else {
            player.setAction(status);
         }
      }

   }

   public static void applyStatus(byte status) {
      GameMidlet.player.setAction(status);
      // The action code is sent as is, while applyPoints sends emotions offset by 100, which keeps
      // the two ranges apart.
      Navigator.getInstance().sendAction((int)status);
   }

   public static void applyPoints(int emotion) {
      GameMidlet.player.setEmotion(emotion);
      GameMidlet.player.shownEmotion = GameMidlet.player.emotion;
      GameMidlet.player.emotionTick = 0;
      // Emotion 3 is sent as 103, the same encoding that applyTargetStatus decodes for other
      // players.
      Navigator.getInstance().sendAction(emotion + 100);
   }

   /**
    * Drops the singleton and every static reference. effects, pendingList and itemList stay null
    * until cinitclone assigns them again, and update and paintOverlay both read effects.
    */
   public static void clears() {
      instance = null;
      zoneId = 0;
      zoneStatus = 0;
      sprite = null;
      iconSprite = null;
      pendingAction = 0;
      targetPlayer = null;
      selectedOption = 0;
      actionCursor = 0;
      skillCursor = 0;
      itemCursor = 0;
      friendCursor = 0;
      barImage = null;
      effects = null;
      pendingId = 0;
      pendingList = null;
      itemList = null;
      invitedId = 0;
      stepTable = null;
   }
}

/*
 * Drives a card-table room screen: the seated players sit in a shared static vector indexed by
 * seat, and an empty seat has id -1. Before a round (playing and gameOver both false), players
 * stand on map positions from seatLayouts, scaled by BaseCanvas.scale and seen through a centred
 * camera. Once a round starts, placeAllPlayers moves them to four fixed screen slots chosen
 * through seatOrder. update runs updateGame, and refresh runs updateMenu outside a round, to keep
 * ready poses, commands and bubbles current; ready, start and chat requests go out through
 * MessageService. enterGame installs the players, owner and local seat, and changeTable fills the
 * seat layouts, before the seat methods can work.
 */
package game;

import game.main.GameMidlet;
import game.main.GameMain;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameRoom extends BaseScreen2 implements MessageCallback {
   /**
    * Room last entered through onEnter; the static helpers (beginRequest, checkStart,
    * onRoundStarted, openRoom) act on it.
    */
   public static GameRoom current;
   /**
    * With gameOver, picks the layout: false for both means lobby positions on the map, either true
    * means screen slots from seats.
    */
   public static boolean playing;
   public static boolean gameOver;
   public static boolean leaving;
   /**
    * One Player per seat, indexed by seat number; a vacated seat keeps its object but gets id -1,
    * so loops test the id, not null.
    */
   public static Vector players;
   public int offsetX;
   public int offsetY;
   public static byte roomId;
   public static byte tableId;
   private static int hostId;
   private static int pot;
   /**
    * Seat index of the local player, set in enterGame; computeSeatOrder starts its rotation here.
    */
   public static byte localSeat;
   /**
    * Millisecond timestamps; paintNames shows the negated seconds between them as the turn timer,
    * and skips it while turnStart is 0.
    */
   public static long turnStart;
   public static long clock;
   public static int tick;
   /**
    * Frames left before a just-readied player is offered the unready command again; tryStart sets
    * it and updateGame counts it down.
    */
   public static int countdown;
   /**
    * Maps seat index to a slot in seats (0 top, 1 left, 2 bottom, 3 right).
    */
   public static int[] seatOrder;
   protected int maxSeats = 10;
   public static int cardWidth;
   public static int cardHeight;
   /**
    * Player id compared against seat ids; that seat draws the turn timer, and onRoundStarted gives
    * the play command when it equals the local id. -1 matches no seated player.
    */
   public int player = -1;
   public static MenuItem mainMenu;
   private static MenuItem friendCmd;
   private static MenuItem startCmd;
   public static MenuItem continueCmd;
   public static MenuItem playCmd;
   private static MenuItem readyCmd;
   private static MenuItem messageCmd;
   private static MenuItem leaveCmd;
   public static MenuItem updateCmd;
   private static Image[] images;
   /**
    * Four screen-pixel slots, rebuilt from the screen size in computeSeatGrid, in the order top,
    * left, bottom, right.
    */
   public static Point[] seats;
   public static Vector messages;
   public static Image starImage;
   public static int seatCount;
   /**
    * Lobby stand positions per seat in map units, filled by changeTable; altLayouts holds the same
    * points 20 units lower and is used only by placePlayer.
    */
   public static Vector seatLayouts;
   public static Vector altLayouts;
   /**
    * Single centre-screen text bubble for messages not tied to a player; updateGame drops it when
    * its update reports it is done.
    */
   private static Bubble banner;

   /**
    * Recreates the vectors and the seat count that clears sets to null or zero, so it has to run
    * again before a room is reused after clears.
    */
   public static void cinitclone() {
      seatOrder = new int[4];
      messages = new Vector();
      seatCount = 4;
      seatLayouts = new Vector();
      altLayouts = new Vector();
   }

   public final void onEnter() {
      // The room is made current before the base enter, so static helpers called during entry
      // already see it.
      GameMain.clearKeys();
      current = this;
      super.enter();
   }

   public GameRoom() {
      this.computeSeatGrid();
      mainMenu = new MenuItem("Menu", new RefreshAction(this));
      new MenuItem("OK", new ClearAction(this));
      messageCmd = new MenuItem("Tin nhắn", new RefreshAction2(this));
      friendCmd = new MenuItem("Kết bạn", new StartAction(this));
      startCmd = new MenuItem("Bắt đầu", new BeginAction(this));
      continueCmd = new MenuItem("Tiếp tục", new ContinueAction(this));
      playCmd = new MenuItem("Đánh", new PlayAction(this));
      readyCmd = new MenuItem("Sẵn sàng", new ReadyAction(this));
      leaveCmd = new MenuItem("Rời bàn", new LeaveAction(this));
      updateCmd = new MenuItem("Cập nhật hack games mới nhất tại www.mobilegames.example", new UpdateAction(this));
      // Screens narrower than 200 pixels get the small card size (26x32); others get 54x72.
      if(GameMain.screenWidth < 200) {
         cardWidth = 26;
         cardHeight = 32;
      } else {
         cardWidth = 54;
         cardHeight = 72;
      }

   }

   /**
    * Rebuilds the four screen slots from the current screen size; with a round in progress the
    * players are moved onto the new slots at once.
    */
   public void computeSeatGrid() {
      seats = new Point[]{new Point(GameMain.centerX, 43, 2), new Point(13, GameMain.centerY - 20, 0), new Point(GameMain.centerX, GameMain.screenHeight - 28, 2), new Point(GameMain.screenWidth - 13, GameMain.centerY - 20, 1)};
      computeLayout();
      if(playing || gameOver) {
         placeAllPlayers();
      }

      // Dropping the cached layout makes the base screen rebuild it at the new size.
      BaseScreen2.layoutCache = null;
      if(current != null && BaseScreen2.popup != null) {
         BaseScreen2.relayoutPopup();
      }

   }

   /**
    * Returns to the board screen after clearing room chat and putting every seat back on its lobby
    * position.
    */
   public final void resetRoom() {
      messages.removeAllElements();
      assignSeats();
      computeLayout();
      BoardScreen lobby;
      GameMain.currentScreen = lobby = BoardScreen.getInstance();
   }

   public final void showMessage(String message) {
      leftCommand = null;
      GameMain.showMessage(message, new MessageDoneAction(this));
   }

   /**
    * Toggles the local ready flag; nothing happens while the local actor is in state 1. Outside
    * gameOver, a request that marks the player ready also starts a 100-frame countdown during
    * which updateMenu hides the unready command.
    */
   protected final void tryStart() {
      Actor local;
      // When the local player is missing from the seats, local is null and the request still
      // proceeds.
      if((local = findPlayer(GameMidlet.player.id)) == null || local.state != 1) {
         if(!gameOver) {
            boolean ready;
            if(ready = !((Player) players.elementAt(localSeat)).ready) {
               countdown = 100;
            }

            // beginRequest runs before the request is sent, so the command bar shows only the
            // update item until an answer arrives.
            beginRequest();
            GameMain.showWaiting();
            MessageService.getInstance().sendReady(roomId, tableId, ready);
         } else {
            GameMain.showMessage("Không thể sẵn sàng do ván đang chơi");
         }
      }
   }

   public static void beginRequest() {
      current.centerCommand = updateCmd;
      current.rightCommand = null;
   }

   protected void onPause() {}

   /**
    * Sends a start request only outside a round, and only when no opponent is unready and at least
    * one is ready. The local player and empty seats are not counted. Example: three opponents with
    * two ready and one not gives readyCount 2 and notReadyCount 1, so the warning is shown.
    */
   protected static void checkStart() {
      if(!playing) {
         int readyCount = 0;
         int notReadyCount = 0;

         for(int seat = 0; seat < seatCount; ++seat) {
            Player player;
            if((player = (Player) players.elementAt(seat)).id != GameMidlet.player.id && player.id != -1) {
               if(player.ready) {
                  ++readyCount;
               } else {
                  ++notReadyCount;
               }
            }
         }

         if(readyCount == 0 || notReadyCount > 0) {
            GameMain.showMessage("Đối thủ chưa sẵn sàng");
            return;
         }

         // A PhomTable shows the update command while it waits, like beginRequest; other tables
         // show the waiting screen.
         if(current instanceof PhomTable) {
            current.centerCommand = updateCmd;
            current.rightCommand = null;
         } else {
            GameMain.showWaiting();
         }

         MessageService.getInstance().sendStart(roomId, tableId);
      }

   }

   /**
    * Settings and kick appear only for the host outside a round, and kick and friend only when
    * more than one seat is taken. The local seat is counted, so two occupied seats means one
    * opponent.
    */
   public final void showMenu() {
      MenuItem settingsItem = new MenuItem("Cài đặt", new SettingsAction(this));
      MenuItem kickItem = new MenuItem("Đuổi", new KickAction(this));
      int occupiedSeats = 0;

      int i;
      for(i = 0; i < seatCount; ++i) {
         if(((Player) players.elementAt(i)).id != -1) {
            ++occupiedSeats;
         }
      }

      Vector items = new Vector();
      if(hostId == GameMidlet.player.id && !playing) {
         items.addElement(settingsItem);
         if(occupiedSeats > 1) {
            items.addElement(kickItem);
         }
      }

      if(occupiedSeats > 1) {
         items.addElement(friendCmd);
      }

      items.addElement(messageCmd);
      items.addElement(leaveCmd);
      GameMain.menu.openList(items, 0);
   }

   protected void resetState() {
      clock = 0L;
      turnStart = 0L;
      playing = false;
      gameOver = false;
      leaving = false;
   }

   public static void computeLayout() {
      // Center the camera on the table map
      Camera.viewY = Camera.targetY = (GameWorld.height * GameWorld.tileUnit * BaseCanvas.scale - GameMain.screenHeight) / 2;
      Camera.viewX = Camera.targetX = (GameWorld.width * GameWorld.tileUnit * BaseCanvas.scale - GameMain.screenWidth) / 2;
   }

   /**
    * Loads map index + 1 and rebuilds both layout lists from its centre before reseating players
    * and placing the local one.
    */
   public final void changeTable(int index) {
      seatLayouts.removeAllElements();
      altLayouts.removeAllElements();
      GameMain.map.load(index + 1);
      // The table map holds no seat marks: the seats stand above and beside the info at its centre, their bubbles clear of it too (top left, left, top right, right; two seats face each other).
      int cx = GameWorld.width * GameWorld.tileUnit / 2;
      int cy = GameWorld.height * GameWorld.tileUnit / 2;
      // The lists were just emptied, so this always starts at 0 and adds one point per seat.
      for(int i = seatLayouts.size(); i < seatCount; ++i) {
         // With two seats, side becomes 1 and 3, so the pair stands left and right at the centre
         // row. Example with centre (100, 80): side 0 gives (75, 50), side 1 (50, 80), side 2
         // (125, 50), side 3 (150, 80).
         int side = seatCount == 2 ? 1 + 2 * i : i;
         seatLayouts.addElement(new Point(cx + (side == 1 ? -50 : side == 3 ? 50 : side == 0 ? -25 : 25), cy + (side % 2 == 0 ? -30 : 0), 0));
         altLayouts.addElement(new Point(cx + (side == 1 ? -50 : side == 3 ? 50 : side == 0 ? -25 : 25), cy + (side % 2 == 0 ? -30 : 0) + 20, 0));
      }
      computeLayout();
      assignSeats();
      placePlayer(GameMidlet.player.id);
   }

   /**
    * Inserts a player at a seat. Outside a round, only the new player's lobby position is
    * refreshed; during or after a round, every player is moved to screen slots.
    */
   public final void setPlayer(int idx, Player player) {
      players.setElementAt(player, idx);
      computeSeatOrder();
      if(!playing && !gameOver) {
         assignSeats();
         placePlayer(player.id);
      } else {
         placeAllPlayers();
      }
   }

   /**
    * Moves the matching sprite to the lowered altLayouts point of its seat; an unknown id is
    * ignored.
    */
   private static void placePlayer(int id) {
      BaseSprite player;
      if((player = findPlayer(id)) != null) {
         int idx = findPlayerIndex(id);
         Point pos = (Point) altLayouts.elementAt(idx);
         player.x = pos.x;
         player.y = pos.y;
      }

   }

   public void refreshLayout() {
      assignSeats();
      computeLayout();
      BaseScreen2.relayoutPopup();
   }

   /**
    * Puts every seat on its lobby point. A host or ready player still in state 0 is lifted 8 units
    * into state 2, odd seats are mirrored and even seats face the default way.
    */
   private static void assignSeats() {
      for(int i = 0; i < seatCount; ++i) {
         Player player = (Player) players.elementAt(i);
         Point pos = (Point) seatLayouts.elementAt(i);
         player.setPosition(pos.x, pos.y);
         if((player.id == hostId || player.ready) && player.state == 0) {
            player.offsetY = -8;
            player.setState((byte) 2);
         }

         if(i % 2 == 0) {
            player.transform = 0;
            player.baseTransform = 0;
         } else {
            player.baseTransform = player.transform = Actor.mirrorTransform;
         }
      }

   }

   public void updateGame() {
      // Decremented once per update down to 0; updateMenu re-offers the ready command only when it
      // reaches 0.
      if(countdown > 0) {
         --countdown;
      }

      leftCommand = mainMenu;
      if(!playing) {
         Camera.getInstance().stepSmooth();
      }

      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id != -1) {
            player.update();
            // In the lobby, host and ready players are held in raised state 2 and everyone else is
            // lowered; a player leaving state 2 returns to state 0, while other states are left
            // alone.
            if(!playing && !gameOver) {
               if((player.id == hostId || player.ready) && (player.state == 0 || player.state == 2)) {
                  player.setState((byte) 2);
                  player.offsetY = -8;
               } else {
                  player.offsetY = 0;
                  if(player.state == 2) {
                     player.setState((byte) 0);
                  }
               }
            }
         }
      }

      if(banner != null && banner.update()) {
         banner = null;
      }

   }

   public final void updateMenu() {
      // The host gets the start command unless a request is pending (centre set to updateCmd), and
      // other players get the ready command.
      if(hostId == GameMidlet.player.id) {
         if(centerCommand != updateCmd) {
            centerCommand = startCmd;
            startCmd.text = "Bắt đầu";
         }

         // An empty seat also clears allReady, so the blinking needs a full table.
         boolean allReady = true;

         int i;
         Player player;
         for(i = 0; i < seatCount; ++i) {
            if((player = (Player) players.elementAt(i)).id == -1) {
               allReady = false;
            } else if(player.id != GameMidlet.player.id && !player.ready) {
               allReady = false;
            }
         }

         // Blink the start label once everyone is ready
         if(allReady && GameMain.frameCount % 10 > 7) {
            startCmd.text = "";
         }
      } else {
         centerCommand = readyCmd;
         readyCmd.text = "Sẵn sàng";

         for(int i = 0; i < seatCount; ++i) {
            Player player;
            if((player = (Player) players.elementAt(i)).id == GameMidlet.player.id) {
               // Not yet ready: the ready label blinks. Already ready: the command becomes unready
               // but stays hidden until countdown reaches 0.
               if(!player.ready) {
                  if(GameMain.frameCount % 10 > 7) {
                     readyCmd.text = "";
                  }
               } else {
                  readyCmd.text = "Không s.sàng";
                  if(countdown == 0) {
                     centerCommand = readyCmd;
                  } else {
                     centerCommand = null;
                  }
               }
            }
         }
      }

   }

   public final void handleKey(int key) {
      // The chat screen sees each key first, then the normal screen key handling runs.
      ChatScreen.getInstance().startTyping(key, this);
      super.handleKey(key);
   }

   public void paintGame(Graphics g) {
      // The banner is drawn before the base screen and the world, so those layers paint over it.
      if(banner != null) {
         banner.paint(g);
      }

      super.paint(g);
      GameWorld.paint(g);
   }

   public final void paintPlayers(Graphics g) {
      // Lobby positions are map units and need the canvas scale; slot positions from seats are
      // already screen pixels, so a round uses 1.
      int scale = BaseCanvas.scale;
      if(playing || gameOver) {
         scale = 1;
      }

      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id != -1) {
            player.paint(g, player.x * scale, player.y * scale, false);
            player.paintOverlay(g, player.x * scale, player.y * scale);
            if(!playing) {
               int xx = player.x * scale;
               int yy = (player.y - 50) * scale;
               if(player.id == hostId) {
                  // Anchor 3 centres the owner or ready icon horizontally and vertically 50 units
                  // above the player; the host gets the owner icon even if also ready.
                  g.drawImage(images[1], xx, yy, 3);
               } else if(player.ready) {
                  g.drawImage(images[0], xx, yy, 3);
               }
            }
         }
      }

   }

   public static void paintBubbles(Graphics g) {
      for(int i = 0; i < players.size(); ++i) {
         Actor player;
         if((player = (Player) players.elementAt(i)).id != -1 && player.chatBubble != null) {
            player.chatBubble.paint(g);
         }
      }

   }

   public void paintTable(Graphics g) {
      // In a round the cached layout is drawn; otherwise the map is drawn through the camera
      // offset, with table info only on screens wider than 150 pixels.
      if(playing || gameOver) {
         this.paintCached(g);
      } else {
         GameMain.resetClip(g);
         g.setColor(0);
         g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
         g.translate(-Camera.viewX, -Camera.viewY);
         GameMain.map.paint(g);
         if(GameMain.screenWidth > 150) {
            this.paintInfo(g);
         }
      }

   }

   public final void paintInfo(Graphics g) {
      // Camera.viewX and viewY are added back because the graphics are translated by the camera,
      // so the text lands at screen centre.
      GameMain.titleFont.drawString(g, Labels.title, Camera.viewX + GameMain.centerX, Camera.viewY + GameMain.centerY - 20, 2);
      GameMain.titleFont.drawString(g, (new StringBuffer("P: ")).append(roomId).append(" - B: ").append(tableId).toString(), Camera.viewX + GameMain.centerX, Camera.viewY + GameMain.centerY - 8, 2);
      GameMain.moneyFont.drawString(g, String.valueOf((new StringBuffer(String.valueOf(pot))).append("$")), Camera.viewX + GameMain.centerX, Camera.viewY + GameMain.centerY + 5, 2);
      paintBubbles(g);
   }

   public final void paintNames(Graphics g) {
      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id != -1) {
            String name = "";
            if(player.id == this.player && turnStart != 0L) {
               // Example: clock 4500 ms past turnStart gives t = 4, drawn as "-4".
               long t = (clock - turnStart) / 1000L;
               name = String.valueOf((new StringBuffer(String.valueOf(name))).append(-t));
            }

            int lx = GameMain.nameFont.getWidth(player.name);
            // The local player's name, icon and money sit just above the soft keys; every other
            // seat uses the row at the top of the screen.
            if(GameMidlet.player.id == player.id) {
               GameMain.timerFont.drawString(g, name, GameMain.centerX - lx - 3, GameMain.screenHeight - 35 - BaseCanvas.softKeyHeight, 1);
               int dx = 0;
               if(player.iconId != -1) {
                  // With an icon, the name shifts right by 6 scaled pixels and the icon goes left
                  // of the centred name.
                  dx = 6 * BaseCanvas.scale;
                  Draw.drawIcon(g, player.iconId, GameMain.centerX - GameMain.nameFont.getWidth(player.displayName) / 2 - dx, GameMain.screenHeight - 32 - BaseCanvas.softKeyHeight, 0);
               }

               GameMain.nameFont.drawString(g, player.displayName, GameMain.centerX + dx, GameMain.screenHeight - 35 - BaseCanvas.softKeyHeight, 2);
               GameMain.moneyFont.drawString(g, player.moneyText, GameMain.centerX + lx + 3, GameMain.screenHeight - 31 - BaseCanvas.softKeyHeight, 0);
               if(player.chatBubble != null) {
                  player.chatBubble.setAnchor(GameMain.centerX, GameMain.screenHeight - 35);
                  player.chatBubble.paint(g);
               }
            } else {
               GameMain.timerFont.drawString(g, name, GameMain.centerX - lx - 3, 2, 1);
               int dx = 0;
               if(player.iconId != -1) {
                  dx = 6 * BaseCanvas.scale;
                  g.drawImage(Draw.getIcon(player.iconId), GameMain.centerX - GameMain.nameFont.getWidth(player.displayName) / 2 - dx, 3, 0);
               }

               GameMain.nameFont.drawString(g, player.displayName, GameMain.centerX + dx, 2, 2);
               GameMain.moneyFont.drawString(g, player.moneyText, GameMain.centerX + GameMain.nameFont.getWidth(player.name) + 3, 6, 0);
               if(player.chatBubble != null) {
                  player.chatBubble.setAnchor(GameMain.centerX, 4 + player.chatBubble.height);
                  player.chatBubble.paint(g);
               }
            }
         }
      }

   }

   public static void openRoom() {
      ChatManager.getInstance().open(current);
   }

   /**
    * Asks for confirmation only in a running round (playing, not over, not leaving); otherwise the
    * exit action runs at once.
    */
   protected final void confirmExit() {
      Action onConfirm = new ExitAction(this);
      if(playing && !gameOver && !leaving) {
         GameMain.showConfirm("Nếu thoát bạn sẽ bị xử thua. Bạn có muốn thoát?", onConfirm);
      } else {
         onConfirm.execute();
      }

   }

   protected final void showBetDialog() {
      GameMain.inputDialog.show("Số tiền cược", new BetAction(this), 1);
      MessageDialog dialog;
      GameMain.activeDialog = dialog = GameMain.inputDialog;
   }

   protected final void showOptions() {
      Vector items = new Vector();

      for(int i = 0; i < 3; ++i) {
         items.addElement(new MenuItem(ResourcePaths.roomOptions[i], new OptionAction(this, i)));
      }

      GameMain.menu.openList(items, 0);
   }

   public final void showPasswordDialog() {
      GameMain.inputDialog.show("Đặt mật khẩu", new PasswordAction(this), 3);
      MessageDialog dialog;
      GameMain.activeDialog = dialog = GameMain.inputDialog;
   }

   protected final void showPlayerMenu() {
      Vector items = new Vector();

      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id != GameMidlet.player.id && player.id != -1) {
            items.addElement(new MenuItem(player.displayName, new PlayerAction(this, player)));
         }
      }

      GameMain.menu.openList(items, 0);
   }

   protected static void showInviteMenu() {
      Vector items = new Vector();

      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id != GameMidlet.player.id && player.id != -1) {
            items.addElement(new MenuItem(player.name, new InviteAction(player)));
         }
      }

      GameMain.menu.openList(items, 0);
   }

   /**
    * Frees the seat in place: a leaving notice shows over the player, then id, name, money and
    * ready are reset. Seat order is recomputed either way.
    */
   public static void removePlayer(int id) {
      Player player;
      if((player = findPlayer(id)) != null) {
         showFloatingText(String.valueOf((new StringBuffer(String.valueOf(player.name))).append(" đã thoát")), 30, player.id);
         player.id = -1;
         player.setName("");
         player.setMoney(0);
         player.ready = false;
      }

      computeSeatOrder();
      if(playing || gameOver) {
         placeAllPlayers();
      }

   }

   /**
    * The owner is marked ready, so checkStart and the ready icons treat the host as ready.
    */
   public static void setOwner(int id) {
      hostId = id;
      Player owner;
      if((owner = findPlayer(id)) != null) {
         owner.ready = true;
      }

   }

   /**
    * Loads the ready, owner and star images once (while images is null), then installs room,
    * table, pot, players and owner. It finds the local seat by id; if the local id is absent,
    * localSeat keeps its old value.
    */
   public void enterGame(byte ps, byte bs, int owner, int pot, Vector list) {
      if(images == null) {
         PackedResources.load("/ongame.av");
         (images = new Image[2])[0] = PackedResources.loadImage("ready");
         images[1] = PackedResources.loadImage("owner");
         starImage = PackedResources.loadImage("star");
         PackedResources.release();
      }

      roomId = ps;
      tableId = bs;
      GameRoom.pot = pot;
      // The old vector is emptied before it is replaced by list.
      if(players != null) {
         players.removeAllElements();
      }

      players = list;
      setOwner(owner);

      for(int i = 0; i < seatCount; ++i) {
         Player p;
         (p = (Player) players.elementAt(i)).baseTransform = 0;
         p.setState((byte) 2);
         p.applyState(p.state);
         if(p.id == GameMidlet.player.id) {
            localSeat = (byte) i;
         }
      }

      computeSeatOrder();
      // The sound plays only on tables with more than two seats.
      if(seatCount > 2) {
         GameMain.soundPlayer.play();
      }
   }

   public static void clearReady() {
      for(int i = 0; i < seatCount; ++i) {
         ((Player) players.elementAt(i)).ready = false;
      }

   }

   /**
    * A new pot amount resets every seat's ready flag, so players must ready again.
    */
   public final void setPot(int amount) {
      pot = amount;
      clearReady();
   }

   /**
    * Sets ready to the given flag and the matching pose: raised state 2 when true, lowered state 0
    * when false.
    */
   public static void setPlayerState(int id, boolean spectate) {
      Player player;
      if((player = findPlayer(id)) != null) {
         player.ready = spectate;
         if(spectate) {
            player.offsetY = -8;
            player.setState((byte) 2);
         } else {
            player.offsetY = 0;
            player.setState((byte) 0);
         }
      }

   }

   public final void onMessage(String message) {
      // Blank or whitespace-only text is neither sent nor shown.
      if(!message.trim().equals("")) {
         MessageService.getInstance().sendChat(roomId, tableId, message);
         setPlayerMessage(GameMidlet.player.id, message);
      }

   }

   /**
    * Shows the text as a 50-duration bubble over the matching seat's sprite, using the id copied
    * into a scratch Player; only that id reaches showFloatingText.
    */
   public static void setPlayerMessage(int id, String message) {
      Player player = findPlayer(id);
      Player newPlayer;
      (newPlayer = new Player()).x = player.x;
      newPlayer.y = player.y;
      newPlayer.id = player.id;
      if(newPlayer.id != -1) {
         if(playing && BoardScreen.theme == 0) {
            newPlayer.x = GameMain.centerX;
            if(newPlayer.id != GameMidlet.player.id) {
               newPlayer.y = 30;
            } else {
               newPlayer.y = GameMain.screenHeight - 40;
            }
         }

         showFloatingText(message, 50, newPlayer.id);
      }

   }

   public static void showMoneyChange(int playerId, int diff) {
      if(diff != 0) {
         // Outside a round the effect starts at the seat's screen slot; during a round it starts
         // at the sprite's current position.
         if(!playing) {
            int pos = findPlayerIndex(playerId);
            GameMain.showMoneyEffect(diff, seats[seatOrder[pos]].x, seats[seatOrder[pos]].y, -1, -1);
         } else {
            BaseSprite player = findPlayer(playerId);
            GameMain.showMoneyEffect(diff, player.x, player.y, -1, -1);
         }

      }
   }

   public static boolean isSameTable(byte room, byte table) {
      return roomId == room && tableId == table;
   }

   public void onRefresh(int receivedBytes, int totalBytes) {
      computeSeatOrder();
   }

   public void onEvent(int type, byte index, byte score, int extra) {}

   /**
    * Id -1 targets the single centre banner; any other id gets a bubble 45 units above each seat
    * with that id. An existing bubble is reused with new text and duration.
    */
   public static void showFloatingText(String text, int duration, int playerId) {
      if(playerId == -1) {
         if(banner == null) {
            (banner = new Bubble(duration, text, (byte) 0)).setAnchor(GameMain.centerX, GameMain.centerY - 20);
         } else {
            banner.setText(duration, text);
         }

      } else {
         for(int i = 0; i < players.size(); ++i) {
            Actor player;
            if((player = (Actor) players.elementAt(i)).id == playerId) {
               if(player.chatBubble == null) {
                  player.chatBubble = new Bubble(duration, text, (byte) 0);
                  player.chatBubble.setAnchor(player.x, player.y - 45);
               } else {
                  player.chatBubble.setText(duration, text);
               }
            }
         }

      }
   }

   // Maps each seat to a screen slot; the local player always takes slot 2 (bottom)
   private static void computeSeatOrder() {
      // With exactly two seated players, the opponent goes to the top slot and every other seat
      // stays at 0. Otherwise slots rotate from localSeat. Example: four seats, localSeat 1 gives
      // order [1, 2, 3, 0]: seat 1 bottom, seat 2 right, seat 3 top, seat 0 left.
      int activeCount = 0;
      int opponent = 0;

      int i;
      Player player;
      for(i = 0; i < seatCount; ++i) {
         if((player = (Player) players.elementAt(i)).id != -1) {
            ++activeCount;
            if(player.id != GameMidlet.player.id) {
               // Keeps the last non-local occupied seat, which is the only one when activeCount is
               // 2.
               opponent = i;
            }
         }
      }

      int[] order = new int[seatCount];
      int idx = 2;
      if(activeCount == 2) {
         order[localSeat] = 2;
         order[opponent] = 0;
      } else {
         for(i = localSeat; i < localSeat + seatCount; ++i) {
            int p = i;
            if(i > seatCount - 1) {
               p = i - seatCount;
            }

            order[p] = idx;
            ++idx;
            if(idx >= seatCount) {
               idx = 0;
            }
         }
      }

      // A new array is assigned in one step, so readers never see a half-filled order.
      seatOrder = order;
   }

   /**
    * Scans only the first seatCount entries and returns the first id match, or null; passing -1
    * finds the first empty seat.
    */
   public static Player findPlayer(int id) {
      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id == id) {
            return player;
         }
      }

      return null;
   }

   public static int findPlayerIndex(int id) {
      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id == id) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Resets the camera to 0,0 because slot coordinates are screen pixels. Each occupied seat is
    * lowered to state 0 and moved to its slot, with home and position set, and players in the
    * bottom and right slots are mirrored.
    */
   public static void placeAllPlayers() {
      Camera.resetView(0, 0);

      for(int i = 0; i < seatCount; ++i) {
         Player player;
         if((player = (Player) players.elementAt(i)).id != -1) {
            player.offsetY = 0;
            player.setState((byte) 0);
            player.applyState(player.state);
            player.homeX = player.x = seats[seatOrder[i]].x;
            player.homeY = player.y = seats[seatOrder[i]].y;
            player.setPosition(player.x, player.y);
            if(seatOrder[i] == 2 || seatOrder[i] == 3) {
               player.baseTransform = player.transform = Actor.mirrorTransform;
            } else {
               player.transform = 0;
               player.baseTransform = 0;
            }
         }
      }

   }

   public void layoutSeats() {
      computeSeatGrid();
   }

   public void layout() {
      layoutSeats();
   }

   public void update() {
      updateGame();
   }

   public void paint(Graphics g) {
      paintGame(g);
   }

   public void paintOverlay(Graphics g) {
      paintTable(g);
   }

   public void onPause2() {}

   /**
    * Menu commands are refreshed only outside a round.
    */
   public final void refresh() {
      if(!playing) {
         updateMenu();
      }
   }

   /**
    * After players move to their slots, the play command is shown when the room's player id is the
    * local player.
    */
   public static void onRoundStarted() {
      placeAllPlayers();
      if(current.player == GameMidlet.player.id) {
         current.centerCommand = playCmd;
         current.rightCommand = null;
      }
   }

   public static void showPlayerStatus(int id, String text) {
      showFloatingText(text, 100, id);
   }

   /**
    * Returns every static to its default and drops the menus, images and vectors; cinitclone must
    * run before rooms are used again.
    */
   public static void clears() {
      current = null;
      playing = false;
      gameOver = false;
      leaving = false;
      players = null;
      roomId = 0;
      tableId = 0;
      hostId = 0;
      pot = 0;
      localSeat = 0;
      turnStart = 0L;
      clock = 0L;
      tick = 0;
      countdown = 0;
      seatOrder = null;
      cardWidth = 0;
      cardHeight = 0;
      mainMenu = null;
      friendCmd = null;
      startCmd = null;
      continueCmd = null;
      playCmd = null;
      readyCmd = null;
      messageCmd = null;
      leaveCmd = null;
      updateCmd = null;
      images = null;
      seats = null;
      messages = null;
      starImage = null;
      seatCount = 0;
      seatLayouts = null;
      altLayouts = null;
      banner = null;
   }

   static {
      Static.regClass(40);
      cinitclone();
   }
}

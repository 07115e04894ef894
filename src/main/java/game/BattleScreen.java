/*
 * Runs a two-player match on a 20x20 grid. onRefresh starts a game by resetting the grid, setting
 * the turn deadline, creating a fresh BattleBoard and redrawing the shared cached board image.
 * onEvent applies each move the server reports, and onPause sends the locally chosen cell. update
 * checks the deadline and advances the board each tick. paintOverlay draws either the lobby or the
 * board with its pieces and names, plus recent messages while messageTimer runs.
 */
package game;

import game.main.GameMidlet;
import game.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleScreen extends GameRoom {
    private static BattleScreen instance;
    private int[][] board;
    private int messageTimer;
    private static BattleBoard battleState;
    private static String cachedName;

    public BattleScreen() {
        this.board = new int[20][20];
    }

    public static BattleScreen getInstance() {
        if (instance == null) 
            return instance = new BattleScreen();
        else 
            return instance;
    }

    @Override
    public final void layoutSeats() {
        super.layoutSeats();
        // battleState is null until onRefresh starts a game, so laying out seats before then runs
        // only the base layout.
        if (battleState != null) {
            battleState.phase = 0;
            battleState.reset();
            battleState.start();
            computeSeatOrder();
        }
    }

    public final void onRefresh(int player, int timeLimit) {
        GameRoom.playing = true;
        leftCommand = GameRoom.playCmd;
        rightCommand = GameRoom.mainMenu;
        this.player = player;
        GameRoom.tick = timeLimit;
        // -1 marks an empty cell, and every cell is reset before a new game.
        for (int col = 0; col < 20; ++col) 
            for (int row = 0; row < 20; ++row) 
                this.board[col][row] = -1;
                
        // The deadline is in milliseconds, so timeLimit 30 places it 30000 ms after now.
        GameRoom.turnStart = System.currentTimeMillis() + timeLimit * 1000;
        battleState = new BattleBoard();
        computeSeatOrder();
        if (player == GameMidlet.player.id) 
            GameRoom.showFloatingText("Bạn đánh trước.", 65, -1);
        else {
            // This flag is set only when the opponent moves first, and this branch never clears
            // it.
            BattleBoard.opponentFirst = true;
            GameRoom.showFloatingText("Đối thủ đánh trước.", 65, -1);
        }
        
        battleState.phase = 0;
        System.out.println("name: " + GameMidlet.player.name);
    }
    
    public final void onExit() {
        super.onExit();
        GameMain.clearKeys();
    }

    public final void update() {
        if (this.messageTimer > 0) 
            --this.messageTimer;
        super.update();
        if (!GameRoom.playing) {
            updateMenu();
            return;
        }
        leftCommand = GameRoom.playCmd;
        centerCommand = null;
        rightCommand = GameRoom.mainMenu;
        // clock is sampled only while a deadline is pending. Once the clock passes it, turnStart
        // drops to 0 and the check stops.
        if (!(GameRoom.turnStart == 0L || (GameRoom.clock = System.currentTimeMillis()) <= GameRoom.turnStart)) 
            GameRoom.turnStart = 0L;
        
        if (battleState != null) 
            battleState.advance();
    }

    public final void paint(Graphics graphics) {
        // The overlay is drawn before the inherited paint, so the base output lands on top of it.
        paintOverlay(graphics);
        super.paint(graphics);
    }

    public final void paintOverlay(Graphics graphics) {
        if (!GameRoom.playing) {
            GameMain.map.paint(graphics);
            paintPlayers(graphics);
            graphics.translate(0, 0);
            paintInfo(graphics);
        } else {
            GameMain.resetClip(graphics);
            graphics.drawImage(BaseScreen2.boardImage, 0, 0, 0);
            if (battleState != null) 
                battleState.paintPieces(graphics);
            paintNames(graphics);
        }
        GameMain.resetClip(graphics);
        if (this.messageTimer > 0) {
            int y = GameMain.screenHeight - 65;
            // Messages are listed upward from the newest. With height 320 and cellSize 20, the
            // last one sits at y 255 and the one before it at 235.
            for (int j = GameRoom.messages.size() - 1; j >= 0; --j) {
                GameMain.font.drawString(graphics, (String) GameRoom.messages.elementAt(j), 10, y, 0);
                y -= BaseScreen2.cellSize;
            }
            return;
        }
    }
    
    // Redraws the cached board image from scratch.
    private static void computeSeatOrder() {
        Graphics graphics;
        // Each call creates a new image and replaces BaseScreen2.boardImage. battleState must
        // already exist, which both callers ensure.
        graphics = (BaseScreen2.boardImage = Image.createImage(GameMain.screenWidth, GameMain.screenHeight)).getGraphics();
        BaseScreen2.paintBackground(graphics);
        battleState.paintBoard(graphics);
    }
    
    public final void onEvent(int player, byte x, byte y, int nextPlayer) {
        System.out.println("move: " + GameMidlet.player.name + ": " + x + "    " + y);
        GameRoom.turnStart = System.currentTimeMillis() + GameRoom.tick * 1000;
        this.player = nextPlayer;
        // The local player's own move, echoed back, only sets remoteReady. An opponent's move is
        // placed on the board.
        if (player == GameMidlet.player.id) 
            BattleBoard.remoteReady = true;
        else 
            battleState.place(x, y);
    }
    
    public final void onPause() {
        GameMain.clearKeys();
        if (BattleBoard.sent || battleState.pendingCell != null) {
            // Setting player to -1 leaves no one holding the turn until the next move packet names
            // the next player.
            this.player = -1;
            if (battleState.isFinalMove()) 
                Loader.getInstance().sendFinalMove(GameRoom.roomId, GameRoom.tableId, 6, 10, 1, 0, battleState.pendingCell[0], battleState.pendingCell[1]);
            else {
                Loader.getInstance().sendMove(GameRoom.roomId, GameRoom.tableId, battleState.pendingCell[0], battleState.pendingCell[1]);
                battleState.pendingCell = null;
            }
        }
    }
    
    public static void clears() {
        instance = null;
        battleState = null;
        cachedName = null;
    }
    
    static {
        Static.regClass(46);
        cinitclone();
    }

    public static void cinitclone() {
        cachedName = null;
    }
}

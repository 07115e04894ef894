/*
 * Runs a five-in-a-row match on a 20×20 grid shown through a scrollable viewport. assignSeats
 * sizes the cells and viewport for the screen, and onRefresh clears the board for a new match.
 * handleInput moves a cursor by keys or touch, and onPause places the local piece, checks it with
 * checkWin and sends the move; moves given to onEvent are applied the same way. updateGame eases
 * the visible scroll toward the target view each frame, and paintTable draws grid, pieces, winning
 * line and cursor. The field player holds whose turn it is, and -1 in board marks an empty cell.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardScreen2 extends GameRoom {

    public static BoardScreen2 instance;
    /**
     * Target scroll in board pixels; scrollX/scrollY ease toward it in updateGame, so setting
     * these starts a smooth pan rather than a jump.
     */
    private int viewX;
    private int viewY;
    private int velX;
    private int velY;
    private int fracX;
    private int fracY;
    private int scrollX;
    private int scrollY;
    private int maxScrollX;
    private int maxScrollY;
    /**
     * Indexed board[x][y], where the first index (cursorRow) runs horizontally; -1 is empty, any
     * other value is the id of the player who placed there.
     */
    private int[][] board;
    private int cooldown;
    private int cursorRow;
    private int cursorCol;
    /**
     * Start cell and step direction of the winning line drawn by paintTable; lastMoveX of -1 means
     * no line.
     */
    private int lastMoveX;
    private int lastMoveY;
    private int lastDirX;
    private int lastDirY;
    private int boardOffsetX;
    private Image[] tileImages;
    private static int cellSize;
    private int viewWidth;
    private int viewHeight;
    private int viewLeft;
    private int viewTop;
    private int dragDeltaX;
    private int dragDeltaY;

    public BoardScreen2() {
        board = new int[20][20];
        cursorRow = 10;
        cursorCol = 10;
        lastMoveX = -1;
        lastMoveY = -1;
        lastDirX = -1;
        lastDirY = -1;
        dragDeltaX = 0;
        dragDeltaY = 0;
        assignSeats();
    }

    /**
     * Loads both piece images from the resource pack and sizes cells and viewport. Screens under
     * 200 px wide get 12 px cells, others 16 px times scale. The viewport leaves 10 px per side,
     * 25 above and 35 below, capped at 240×240 at scale 1. Example: 176×208 gives viewWidth 156,
     * viewHeight 148, a 240 px board, maxScrollX 84, maxScrollY 92.
     */
    private void assignSeats() {
        if (tileImages == null) {
            tileImages = new Image[2];
        }

        PackedResources.load("/ongame.av");

        if (GameMain.screenWidth < 200) {
            cellSize = 12;
            tileImages[0] = PackedResources.loadImage("crs0");
            tileImages[1] = PackedResources.loadImage("crs1");
        } else {
            cellSize = 16 * BaseCanvas.scale;
            tileImages[0] = PackedResources.loadImage("cr0");
            tileImages[1] = PackedResources.loadImage("cr1");
        }

        PackedResources.release();

        viewWidth = GameMain.screenWidth - 20;
        viewHeight = GameMain.screenHeight - 35 - 25;

        if (BaseCanvas.scale == 1) {
            if (viewWidth > 240) {
                viewWidth = 240;
            }

            if (viewHeight > 240) {
                viewHeight = 240;
            }
        }

        maxScrollX = 20 * cellSize - viewWidth;
        maxScrollY = 20 * cellSize - viewHeight;

        boardOffsetX = (GameMain.screenWidth - 20 - 240) / 2;

        if (boardOffsetX < 0) {
            boardOffsetX = 0;
        }

        viewLeft = (GameMain.screenWidth - viewWidth) / 2;
        viewTop = 25;
    }

    public final void layoutSeats() {
        super.layoutSeats();
        assignSeats();
    }

    /**
     * Starts a match: clears every cell and the winning line, puts the cursor at (10,10), aims the
     * view at it and sets the deadline turnTicks seconds ahead. firstTurn goes into player, so the
     * local user can place only when it equals their id.
     */
    public final void onRefresh(int firstTurn, int turnTicks) {
        playing = true;
        leftCommand = playCmd;
        rightCommand = mainMenu;
        lastDirX = -1;
        lastDirY = -1;
        lastMoveX = -1;
        lastMoveY = -1;
        player = firstTurn;
        tick = turnTicks;
        cursorRow = 10;
        cursorCol = 10;
        viewX = cursorRow * cellSize - (GameMain.screenWidth >> 1);
        viewY = cursorCol * cellSize - (GameMain.screenHeight >> 1);

        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                board[x][y] = -1;
            }
        }

        turnStart = System.currentTimeMillis() + turnTicks * 1000;

        if (firstTurn == GameMidlet.player.id) {
            showFloatingText("Bạn đánh trước.", 65, -1);
        } else {
            showFloatingText("Đối thủ đánh trước.", 65, -1);
        }
    }

    public final void handleInput() {
        boolean panViewport = false;

        if (GameMain.touchEnabled && GameMain.isPointerIn(viewLeft, viewTop, viewWidth + 1, viewHeight + 1)) {
            if (GameMain.pointerDown) {
                dragDeltaX = GameMain.pointerX - GameMain.pressX;
                dragDeltaY = GameMain.pointerY - GameMain.pressY;
                int zoomSpeed;

                // Drag is scaled by twice the board-to-viewport height ratio, rounded down before
                // doubling: 320 px board over 240 px viewport gives 1, so 2. A ratio of 0 keeps
                // the raw drag instead of zeroing it.
                if ((zoomSpeed = 20 * cellSize / viewHeight << 1) != 0) {
                    dragDeltaX *= zoomSpeed;
                    dragDeltaY *= zoomSpeed;
                }
            }

            // On release the view jumps to the dragged position clamped to [0, max], and the press
            // point is mapped to a cell using that new view, e.g. viewY 40, pressY 100, viewTop
            // 25, cellSize 16 gives (40+100-25)/16 = 7.
            if (GameMain.pointerReleased) {
                viewY = scrollY + dragDeltaY;

                if (viewY < 0) {
                    viewY = 0;
                }

                if (viewY > maxScrollY) {
                    viewY = maxScrollY;
                }

                viewX = scrollX + dragDeltaX;

                if (viewX < 0) {
                    viewX = 0;
                }

                if (viewX > maxScrollX) {
                    viewX = maxScrollX;
                }

                int targetCursorCol = (viewY + GameMain.pressY - viewTop) / cellSize;
                int targetCursorRow = (viewX + GameMain.pressX - viewLeft) / cellSize;

                // Tapping the cell already under the cursor runs the play command; a tap elsewhere
                // only moves the cursor.
                if (cursorRow == targetCursorRow && cursorCol == targetCursorCol) {
                    playCmd.action.execute();
                }

                cursorCol = targetCursorCol;
                cursorRow = targetCursorRow;
            }
        }

        // Keys 2 and 8 change cursorCol and wrap at the edges; keys 4 and 6 change cursorRow but
        // stop at 0 and 19, clearing keys so one press moves one cell.
        if (GameMain.isKeyPressed(2)) {
            --cursorCol;

            if (cursorCol < 0) {
                cursorCol = 19;
            }

            panViewport = true;
        } else if (GameMain.isKeyPressed(8)) {
            ++cursorCol;

            if (cursorCol > 19) {
                cursorCol = 0;
            }

            panViewport = true;
        } else if (GameMain.keys[4]) {
            GameMain.clearKeys();
            --cursorRow;

            if (cursorRow < 0) {
                cursorRow = 0;
            }

            panViewport = true;
        } else if (GameMain.keys[6]) {
            GameMain.clearKeys();
            ++cursorRow;

            if (cursorRow > 19) {
                cursorRow = 19;
            }

            panViewport = true;
        }

        if (panViewport) {
            viewX = cursorRow * cellSize - (GameMain.screenWidth >> 1);
            viewY = cursorCol * cellSize - (GameMain.screenHeight >> 1);
        }

        super.handleInput();
    }

    /**
     * Scans four directions in turn: first index, second index, the diagonal where both grow, and
     * the anti-diagonal. Each scan walks out from the placed cell over equal pieces, so end minus
     * start equal to 6 means exactly five. Five wins unless both end cells hold opponent pieces;
     * the board edge never blocks. Six or more only shows a message. The first winning direction
     * sets the line fields and returns true, skipping the rest.
     */
    private boolean checkWin(int row, int col) {
        int piece = board[row][col];
        boolean rowBlockedLeft = false;
        boolean rowBlockedRight = false;
        int rowStart = row;
        int rowEnd = row;

        for (; rowStart >= 0 && board[rowStart][col] == piece; --rowStart) {
            ;
        }

        if (rowStart >= 0) {
            rowBlockedLeft = board[rowStart][col] != piece && board[rowStart][col] != -1;
        }

        for (; rowEnd <= 19 && board[rowEnd][col] == piece; ++rowEnd) {
            ;
        }

        if (rowEnd <= 19) {
            rowBlockedRight = board[rowEnd][col] != piece && board[rowEnd][col] != -1;
        }

        // Example: pieces at first index 3..7 stop the walks at 2 and 8, difference 6, so a win
        // with the line starting at 3.
        if (rowEnd - rowStart > 6) {
            showFloatingText("6 quân không thắng", 65, -1);
        } else if (rowEnd - rowStart == 6) {
            if (!rowBlockedRight || !rowBlockedLeft) {
                lastMoveX = rowStart + 1;
                lastMoveY = col;
                lastDirX = 1;
                lastDirY = 0;
                return true;
            }

            showFloatingText("Chặn 2 đầu không thắng", 65, -1);
        }

        rowBlockedLeft = false;
        rowBlockedRight = false;
        int colStart = col;
        int colEnd = col;

        for (; colStart >= 0 && board[row][colStart] == piece; --colStart) {
            ;
        }

        if (colStart >= 0) {
            rowBlockedLeft = board[row][colStart] != piece && board[row][colStart] != -1;
        }

        for (; colEnd <= 19 && board[row][colEnd] == piece; ++colEnd) {
            ;
        }

        if (colEnd <= 19) {
            rowBlockedRight = board[row][colEnd] != piece && board[row][colEnd] != -1;
        }

        if (colEnd - colStart > 6) {
            showFloatingText("6 quân không thắng", 65, -1);
        } else if (colEnd - colStart == 6) {
            if (!rowBlockedRight || !rowBlockedLeft) {
                lastMoveX = row;
                lastMoveY = colStart + 1;
                lastDirX = 0;
                lastDirY = 1;
                return true;
            }

            showFloatingText("Chặn 2 đầu không thắng", 65, -1);
        }

        rowBlockedLeft = false;
        rowBlockedRight = false;
        rowStart = row;
        rowEnd = row;
        int step = 0;

        for (; rowStart >= 0 && col - step >= 0 && board[rowStart][col - step] == piece; --rowStart, ++step) {
            ;
        }

        if (rowStart >= 0 && col - step >= 0) {
            rowBlockedLeft = board[rowStart][col - step] != piece && board[rowStart][col - step] != -1;
        }

        for (step = 0; rowEnd <= 19 && col + step <= 19 && board[rowEnd][col + step] == piece; ++step, ++rowEnd) {
            ;
        }

        if (rowEnd <= 19 && col + step <= 19) {
            rowBlockedRight = board[rowEnd][col + step] != piece && board[rowEnd][col + step] != -1;
        }

        if (rowEnd - rowStart > 6) {
            showFloatingText("6 quân không thắng", 65, -1);
        } else if (rowEnd - rowStart == 6) {
            if (!rowBlockedRight || !rowBlockedLeft) {
                // Diagonal lines start at the far end of the run and point back, e.g. end (9,9)
                // with direction (-1,-1) draws to (5,5).
                lastMoveX = rowEnd - 1;
                lastMoveY = col + step - 1;
                lastDirX = -1;
                lastDirY = -1;
                return true;
            }

            showFloatingText("Chặn 2 đầu không thắng", 65, -1);
        }

        rowBlockedLeft = false;
        rowBlockedRight = false;
        rowStart = row;
        rowEnd = row;
        step = 0;

        for (; rowStart >= 0 && col + step <= 19 && board[rowStart][col + step] == piece; --rowStart, ++step) {
            ;
        }

        if (rowStart >= 0 && col + step <= 19) {
            rowBlockedLeft = board[rowStart][col + step] != piece && board[rowStart][col + step] != -1;
        }

        for (step = 0; rowEnd <= 19 && col - step >= 0 && board[rowEnd][col - step] == piece; ++step, ++rowEnd) {
            ;
        }

        if (rowEnd <= 19 && col - step >= 0) {
            rowBlockedRight = board[rowEnd][col - step] != piece && board[rowEnd][col - step] != -1;
        }

        if (rowEnd - rowStart > 6) {
            showFloatingText("6 quân không thắng", 65, -1);
        } else if (rowEnd - rowStart == 6) {
            if (!rowBlockedRight || !rowBlockedLeft) {
                lastMoveX = rowEnd - 1;
                lastMoveY = col - step + 1;
                lastDirX = -1;
                lastDirY = 1;
                return true;
            }

            showFloatingText("Chặn 2 đầu không thắng", 65, -1);
        }

        return false;
    }

    /**
     * Acts only on the local turn with an empty cursor cell. Setting player to -1 blocks further
     * local moves until onEvent hands the turn back. A win sends line start, direction and cell
     * via sendFinalMove; otherwise sendMove gets the cell as bytes, which fit since indices are
     * 0..19.
     */
    public final void onPause() {
        GameMain.clearKeys();

        if (player == GameMidlet.player.id) {
            if (board[cursorRow][cursorCol] != -1) {
                return;
            }

            board[cursorRow][cursorCol] = player;
            player = -1;

            if (checkWin(cursorRow, cursorCol)) {
                Loader.getInstance().sendFinalMove(roomId, tableId, lastMoveX, lastMoveY, lastDirX, lastDirY, cursorRow, cursorCol);
            } else {
                Loader.getInstance().sendMove(roomId, tableId, (byte) cursorRow, (byte) cursorCol);
            }
        }
    }

    public final void updateGame() {
        if (cooldown > 0) {
            --cooldown;
        }

        super.updateGame();

        if (!playing) {
            updateMenu();
        } else {
            leftCommand = playCmd;
            centerCommand = null;
            rightCommand = mainMenu;

            if (turnStart != 0L) {
                clock = System.currentTimeMillis();

                if (clock > turnStart) {
                    turnStart = 0L;
                }
            }

            if (scrollX != viewX || scrollY != viewY) {
                // Each frame covers a quarter of the gap in 1/16-pixel units: gap × 4 joins the
                // fraction, its whole part (>> 4) moves the scroll and the remainder (& 15) is
                // kept. Gap 100: +25, remainder 0; next gap 75: 300, +18, remainder 12. For
                // negative gaps the shift rounds down and the mask keeps a positive remainder, so
                // the total stays exact.
                velX = viewX - scrollX << 2;
                velY = viewY - scrollY << 2;
                fracX += velX;
                scrollX += fracX >> 4;
                fracX &= 15;
                fracY += velY;
                scrollY += fracY >> 4;
                fracY &= 15;

                if (scrollX > maxScrollX) {
                    scrollX = maxScrollX;
                }

                if (scrollX < 0) {
                    scrollX = 0;
                }

                if (scrollY > maxScrollY) {
                    scrollY = maxScrollY;
                }

                if (scrollY < 0) {
                    scrollY = 0;
                }
            }
        }
    }

    public final void paintGame(Graphics g) {
        paintTable(g);
        super.paintGame(g);
    }

    /**
     * Speech bubbles are drawn whether or not a match is in progress.
     */
    public final void paintTable(Graphics g) {
        GameMain.resetClip(g);

        if (playing) {
            BaseScreen2.paintBackground(g);
            g.setClip(viewLeft, viewTop, viewWidth + 1, viewHeight + 1);
            // After both translations drawing uses board pixel coordinates, offset by the viewport
            // and scroll.
            g.translate(viewLeft, viewTop);
            g.translate(-scrollX, -scrollY);

            Graphics displayGraphics;
            displayGraphics = g;

            g.setColor(15461355);

            displayGraphics.fillRect(0, 0, 20 * cellSize, 20 * cellSize);

            // Lines through cell centres form the grid pieces sit on; edge and quarter-offset
            // lines are drawn in a second colour.
            for (int line = 0; line < 20; ++line) {
                Ui.fillRect(line * cellSize + cellSize / 2, 0, 1, 20 * cellSize, 12829635, displayGraphics);

                displayGraphics.fillRect(0, line * cellSize + cellSize / 2, 20 * cellSize, 1);

                Ui.fillRect(0, line * cellSize, 20 * cellSize, 1, 14277119, displayGraphics);

                displayGraphics.fillRect(0, line * cellSize - cellSize / 4, 20 * cellSize, 1);

                displayGraphics.fillRect(0, line * cellSize + cellSize / 4, 20 * cellSize, 1);
            }

            int lastMoveColor;

            if (lastMoveX != -1) {
                lastMoveColor = 12723746;

                g.setColor(lastMoveColor);

                // The direction shifted left by 2 spans four cells, from the first piece of the
                // five to the fifth.
                g.drawLine(
                        lastMoveX * cellSize + cellSize / 2,
                        lastMoveY * cellSize + cellSize / 2,
                        (lastMoveX + (lastDirX << 2)) * cellSize + cellSize / 2,
                        (lastMoveY + (lastDirY << 2)) * cellSize + cellSize / 2
                );
            }

            for (lastMoveColor = 0; lastMoveColor < 20; ++lastMoveColor) {
                for (int cell = 0; cell < 20; ++cell) {
                    if (board[lastMoveColor][cell] != -1) {
                        // Local pieces use the first image, others the second; anchor 3 is
                        // Graphics.HCENTER | VCENTER, centring each image on its intersection.
                        g.drawImage(
                                tileImages[board[lastMoveColor][cell] == GameMidlet.player.id ? 0 : 1],
                                lastMoveColor * cellSize + cellSize / 2 + 1,
                                cell * cellSize + cellSize / 2 + 1,
                                3
                        );
                    }
                }

                displayGraphics.setColor(12573412);
            }

            displayGraphics.setColor(6250078);

            // During the local turn the cursor blinks, shown 5 of every 10 frames.
            if (player != GameMidlet.player.id || GameMain.frameCount % 10 < 5) {
                displayGraphics.drawRect(cursorRow * cellSize, cursorCol * cellSize, cellSize, cellSize);
                displayGraphics.drawRect(cursorRow * cellSize + 1, cursorCol * cellSize + 1, cellSize - 2, cellSize - 2);
            }

            displayGraphics.translate(-displayGraphics.getTranslateX(), -displayGraphics.getTranslateY());
            displayGraphics.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            displayGraphics.setColor(3114306);
            displayGraphics.drawRect(viewLeft, viewTop, viewWidth, viewHeight);
            displayGraphics.setColor(4365910);
            displayGraphics.drawRect(viewLeft - 1, viewTop - 1, viewWidth + 2, viewHeight + 2);
            paintNames(g);
        } else {
            GameMain.map.paint(g);
            paintPlayers(g);
            paintInfo(g);
        }

        GameRoom.paintBubbles(g);
    }

    /**
     * Stores eventId as the cell's owner, hands the turn to currentTurn and restarts the deadline
     * from tick seconds. checkWin runs only to set the winning line for drawing; its result is
     * ignored. Cursor and view follow the new piece.
     */
    public final void onEvent(int eventId, byte row, byte col, int currentTurn) {
        cursorRow = row;
        cursorCol = col;
        turnStart = System.currentTimeMillis() + tick * 1000;
        board[row][col] = eventId;
        player = currentTurn;
        checkWin(row, col);
        viewX = cursorRow * cellSize - (GameMain.screenWidth >> 1);
        viewY = cursorCol * cellSize - (GameMain.screenHeight >> 1);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
        cellSize = 0;
    }

    static {
        Static.regClass(23); // BoardScreen2
        cinitclone();
    }
}

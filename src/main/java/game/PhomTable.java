/*
 * Runs the card table for four seats: it keeps the local ten-slot hand as Card objects, plus
 * per-seat rows of discards, eaten cards, laid-down cards and cards shown at the end, each padded
 * with -1. Server callbacks such as startRound, onCardDiscarded, onDiscardTaken, onCardDrawn,
 * onMeldAccepted and onCardSent update these rows and start fly animations. updateGame advances
 * those animations by halving the remaining distance each frame and finishes the state change when
 * the card lands. handleInput turns taps and keys into moving, selecting and dropping hand cards,
 * and the request methods send discards, eats and lay-downs through NetworkLoader. Card.group ties
 * hand cards together: eaten cards take the current roundCount, arrangeMelds numbers its groups
 * from 4 upward, and isRun and isSet judge any -1 padded value array. One shared instance comes
 * from getInstance, and the constructor must run layoutPositions before resetState2 because the
 * reset copies tableOrigin.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PhomTable
        extends GameRoom {
    /**
     * Fixed step for the end-of-round rows in extraCards and for the top discard slot's y on wide
     * screens; unlike cardSpacing, nothing reassigns it.
     */
    private int cardGap = 16;
    // 卡牌间距
    private int cardSpacing = 16;
    /**
     * Indexed by player position in GameRoom.players, not by display position. onCardDiscarded
     * adds one per discard, onDiscardTaken resets it from discardIndex, and paintCards uses it to
     * centre each discard row.
     */
    private int[] playCounts;
    // 每个玩家出牌数
    private int[][] discardPiles;
    // 每个玩家的出牌记录
    private Point tableOrigin;
    // 手牌的基准坐标
    private Point cursorPos;
    // 打出的牌飞向出牌区时的坐标
    private Point[] seatPositions;
    // 每个玩家的游戏位置坐标
    private Point[] discardSlots;
    // 每个玩家的出牌位置坐标
    private Point[] meldSlots;
    // 每个玩家的配牌位置坐标
    private Point selectionPos;
    // 选牌箭头的位置坐标
    private int[] selected;
    // 是否选中卡牌
    private boolean dragging;
    // 打出的牌是否正在飞行
    private Card tempCard;
    // 临时卡牌, 用于绘制卡牌时的坐标计算
    private Card[] handCards;
    // 手上的10张牌
    private Card[] meldCards;
    // 吃进的牌(最多3张)
    private int[][] downCards;
    // 每个玩家已下的牌
    private int[][] meldGroups;
    // 每个玩家吃进的牌
    private int[] meldCounts;
    // 吃牌数量
    private int[] downCounts;
    // 下牌数量
    private int[][] extraCards;
    // 结束时亮出的牌
    private byte[] extraCounts;
    // 亮出的牌数量
    private byte[] discardIndex;
    // 出牌记录中的位置

    private int roundCount;
    // 吃牌次数
    private int groupCount;
    // 组数量
    private int stage;
    /**
     * Player id of the discarder; updateGame flies lastCard to this player's discard slot, and
     * onDiscardTaken starts the eaten card from this player's seat.
     */
    private int currentPlayer;
    // 出牌的玩家
    private int lastCard;
    // 最后打出的牌
    private int lastSlot;
    /**
     * A Card with value -1 means nothing is held. While a card is held, the hand slot under
     * offsetY is left empty as a gap, and pickedIndex remembers the slot to return to.
     */
    private Card heldCard;
    // 拿起移动中的卡牌
    private int pickedIndex;
    // 选中卡牌的索引
    private boolean roundOver;
    // 本局是否已结束
    private int winner;
    // 胜者
    private boolean gameEnded;
    // 结束锁
    private boolean downMode;
    // 下牌模式
    private int[] scores;
    // 分数
    private int drawChances;
    // 按键选择层级
    private boolean discarding;
    // 等待服务器回应吃牌
    private boolean animatingDiscard;
    // 摸到的牌飞入手牌的动画
    private boolean animatingMeld;
    // 被吃的牌飞向座位的动画
    private Point animPos;
    // 摸牌动画坐标
    private Card animCard;
    // 摸到的牌
    private Card meldAnimCard;
    // 被吃的牌

    private static PhomTable instance;
    /**
     * RGB colours for drawSuitBar: groups 1 and 4 use the first, groups 2 and 5 the second, and
     * groups 3 and 6 the third.
     */
    private int colorType1;
    // 组标记颜色
    private int colorType2;
    private int colorType3;
    /**
     * Built once in the constructor and swapped into centerCommand and rightCommand by the
     * set*Buttons helpers; updateGame compares these exact references to choose what the turn
     * timer does on timeout.
     */
    private MenuItem eatButton;
    // 吃牌按钮
    private MenuItem takeButton;
    // 摸牌按钮
    private MenuItem downButton;
    // 下牌按钮
    private int handStartX;
    /**
     * Tap state for the cursor slot: 0 makes the next tap act as fire, and any other value makes
     * it act as back; handleInput moves it between 0, 1 and 2.
     */
    private int selectState;

    /**
     * Meld request marker read by onAction: -2 means nothing is pending, -1 means the held card's
     * own eaten group was resent, and 0 or more is the held card's previous group, restored if the
     * server refuses.
     */
    private int pendingType;
    /**
     * Frame counter for the bobbing selection arrow: at 4 the arrow moves down 2 pixels, and at 8
     * it moves back up and the count restarts.
     */
    private int waveFrame;
    //波动帧数
    private int[] selectedCards;
    /**
     * Hand slot chosen by onCardDrawn where the drawn card lands; updateGame aims at tableOrigin.x
     * + animIndex * cardSpacing.
     */
    private int animIndex;

    static {
        Static.regClass(1);
        cinitclone();
    }

    /**
     * Builds the single table lazily. After clears() drops it, the next call creates a fresh one
     * with a new layout and empty state.
     */
    public static PhomTable getInstance() {
        if (instance == null) {
            instance = new PhomTable();
        }
        return instance;
    }

    /**
     * Clears this table's round state before the base class resets its own.
     */
    public final void resetState() {
        resetState2();
        super.resetState();
    }

    /**
     * Puts every per-round array back to empty: ten empty hand Cards, three empty eaten Cards, -1
     * in all seat rows and zero counts. The loop bounds 4, 3, 12 and 11 match the row sizes the
     * constructor allocates. It reads tableOrigin, so layoutPositions must have run first.
     */
    private void resetState2() {
        for (int j = 0; j < 10; j++) {
            handCards[j] = new Card((byte) -1, true);
            selected[j] = -1;
            if (j < 3) {
                meldCards[j] = new Card((byte) -1, true);
            }
        }
        // offsetY is the hand cursor slot used throughout input handling and painting.
        offsetY = 0;
        lastCard = -1;
        // The discard flight starts from the hand's base point until onCardDiscarded sets the real
        // start.
        cursorPos = new Point();
        (this.cursorPos).x = this.tableOrigin.x;
        (this.cursorPos).y = this.tableOrigin.y;
        dragging = false;
        int i;
        for (i = 0; i < 4; i++) {
            int j;
            for (j = 0; j < 4; j++) {
                discardPiles[i][j] = -1;
                if (j < 3) {
                    meldGroups[i][j] = -1;
                }
            }
            for (j = 0; j < 12; j++) {
                downCards[i][j] = -1;
                if (j < 11) {
                    extraCards[i][j] = -1;
                }
            }
            // -1 marks a seat with no result; onRoundEnd fills in the real values.
            scores[i] = -1;
            playCounts[i] = 0;
            meldCounts[i] = 0;
            downCounts[i] = 0;
            extraCounts[i] = 0;

            discardIndex[i] = 0;
        }
        roundCount = 0;
        // Starting at 3 makes the first group found by arrangeMelds number 4, leaving smaller
        // numbers to eaten groups, which take roundCount.
        groupCount = 3;
        stage = 0;
        heldCard = new Card((byte) -1, true);
        pickedIndex = -1;
        // Selection level for the fire and back keys. From 1, fire goes to 2 and selects the
        // cursor card, while back goes to 0 and picks the card up. From 0 with a card held, fire
        // goes to 1 and drops it.
        drawChances = 1;
        roundOver = false;
        winner = -1;
        gameEnded = false;
        downMode = false;
        // No meld request is pending.
        pendingType = -2;
        discarding = false;
        lastSlot = -1;
        animatingDiscard = false;
        animatingMeld = false;
        // Drawn cards start their flight from the screen centre; anchor 3 is the value the file
        // also writes as HCENTER | VCENTER.
        animPos = new Point(GameMain.centerX, GameMain.centerY, 3);
        animCard = new Card((byte) -1, true);
        meldAnimCard = new Card((byte) -1, true);
    }

    /**
     * Recomputes every screen-derived point after the base class lays out seats, and recentres the
     * drawn-card start point.
     */
    public final void layoutSeats() {
        super.layoutSeats();
        this.layoutPositions();
        this.animPos = new Point(GameMain.centerX, GameMain.centerY, 3);
    }

    /**
     * Builds the per-position point arrays. Their index is a display position taken from
     * GameRoom.seatOrder; by these coordinates, 0 is the top, 1 the left, 2 the bottom and 3 the
     * right seat. The hand baseline and the selection arrow derive from tableOrigin, and screens
     * wider than 176 use a different slot set from small ones.
     */
    private void layoutPositions() {
        this.tableOrigin = new Point();
        this.selectionPos = new Point();
        (this.tableOrigin).x = GameMain.centerX - 27;
        // On screens up to 128 wide, the hand baseline sits on the bottom edge and ignores the
        // soft-key bar.
        if (GameMain.screenWidth > 128) {
            (this.tableOrigin).y = GameMain.screenHeight - 15 - BaseCanvas.softKeyHeight;
        } else {
            (this.tableOrigin).y = GameMain.screenHeight;
        }
        (this.selectionPos).x = (this.tableOrigin).x - 24;
        (this.selectionPos).y = (this.tableOrigin).y - 47;
        Point[] handPoints = { new Point(GameMain.centerX + 5, 5, 0),
                new Point(5, GameMain.centerY, 0),
                new Point(GameMain.centerX + 5, GameMain.screenHeight - 50, 0),
                new Point(GameMain.screenWidth - 5, GameMain.centerY, 1) };
        // Avatar centres; paintTableInfo draws names 26 pixels below them, and paintAvatars draws
        // the icon 11 pixels below.
        this.seatPositions = new Point[] { new Point(GameMain.centerX,
                GameMain.screenHeight / 4 - 10, 2),
                new Point(GameMain.screenWidth / 4 + 5, GameMain.centerY - 15, 0),
                new Point(GameMain.centerX,
                        GameMain.screenHeight - 50 - GameMain.screenHeight / 4, 2),
                new Point(GameMain.screenWidth - GameMain.screenWidth / 4 - 5, GameMain.centerY - 15, 1) };
        Point[] labelPoints = { new Point(GameMain.centerX, 2, 3),
                new Point(10, GameMain.centerY, 20),
                new Point(GameMain.centerX - 10, GameMain.screenHeight - 75 - BaseCanvas.softKeyHeight, 3),
                new Point(GameMain.screenWidth - 60, GameMain.centerY, 3), };
        // On wide screens, each seat's discard row is placed nearer the centre than its row of
        // eaten and laid-down cards.
        if (GameMain.screenWidth > 176) {
            this.discardSlots = new Point[] { new Point(GameMain.centerX,
                    this.cardGap, 0),
                    new Point(27 + cardSpacing, GameMain.centerY - 20, 0),
                    new Point(GameMain.centerX,
                            GameMain.screenHeight - 60 - BaseCanvas.softKeyHeight, 0),
                    new Point(GameMain.screenWidth - 27 - cardSpacing, GameMain.centerY - 20, 0) };
            // cardSpacing is read once here. With its initial 16, the right seat's meld column
            // sits at screenWidth - 3, and later spacing changes do not move it until
            // layoutPositions runs again.
            this.meldSlots = new Point[] { new Point(GameMain.centerX, -12, 0),
                    new Point(27, GameMain.centerY - 20, 0),
                    new Point(GameMain.centerX,
                            GameMain.screenHeight - 32 - BaseCanvas.softKeyHeight, 0),
                    new Point(GameMain.screenWidth
                            + (13 - cardSpacing), GameMain.centerY - 20, 0) };
        } else {
            this.discardSlots = new Point[] { new Point(GameMain.centerX + 20,
                    this.cardGap + 36, 0),
                    new Point(27 + cardSpacing, GameMain.centerY - 5, 0),
                    new Point(GameMain.centerX + 20, GameMain.screenHeight - 30, 0),
                    new Point(GameMain.screenWidth - 8, GameMain.centerY - 5, 0) };
            this.meldSlots = new Point[] { new Point(GameMain.centerX + 20, 32, 0),
                    new Point(27, GameMain.centerY - 5, 0),
                    new Point(GameMain.centerX, GameMain.screenHeight - 20, 0),
                    new Point(GameMain.screenWidth + 3, GameMain.centerY - 5, 0) };
            // Small screens other than exactly 128 wide move the bottom discard and meld rows to
            // fixed offsets from the bottom edge.
            if (GameMain.screenWidth != 128) {
                (this.discardSlots[2]).y = GameMain.screenHeight - 47;
                (this.meldSlots[2]).y = GameMain.screenHeight - 32;
            }
        }
    }

    /**
     * Colours and arrays are set before layoutPositions and resetState2, since the reset writes
     * into these arrays and reads tableOrigin.
     */
    public PhomTable() {
        this.colorType1 = 473848;
        this.colorType2 = 517368;
        this.colorType3 = 522270;
        this.selectState = 0;
        this.pendingType = -2;
        this.selectedCards = new int[5];
        this.playCounts = new int[4];
        this.discardPiles = new int[4][4];
        this.selected = new int[10];
        this.handCards = new Card[10];
        this.meldCards = new Card[3];
        this.downCards = new int[4][12];
        this.meldGroups = new int[4][3];
        this.meldCounts = new int[4];
        this.downCounts = new int[4];
        this.extraCards = new int[4][11];
        this.extraCounts = new byte[4];
        this.discardIndex = new byte[4];
        this.scores = new int[4];
        this.layoutPositions();
        this.resetState2();
        // Each action object receives this table; downButton.action.execute() is also called
        // directly by the turn timer in updateGame.
        this.eatButton = new MenuItem("ăn", new EatAction(this));
        this.takeButton = new MenuItem("Nhận", new TakeAction(this));
        this.downButton = new MenuItem("Hạ Phỏm", new DownAction(this));
    }

    /**
     * Offers eating the last discard (centre) or the take button (right); updateGame treats this
     * pair as the state in which a timeout sends a draw.
     */
    private void setEatButtons() {
        centerCommand = this.eatButton;
        rightCommand = this.takeButton;
    }

    /**
     * Discard state: playCmd sits in the centre, and updateGame uses it on timeout to discard
     * automatically.
     */
    private void setTakeButtons() {
        centerCommand = GameRoom.playCmd;
        rightCommand = null;
    }

    private void clearButtons() {
        centerCommand = null;
        rightCommand = null;
    }

    /**
     * Lay-down state, set when the local discard row holds three cards or when arrangeMelds counts
     * three groups.
     */
    private void setDownButtons() {
        centerCommand = this.downButton;
        rightCommand = null;
    }

    /**
     * End-of-round state: only continueCmd stays.
     */
    private void hideButtons() {
        this.centerCommand = GameRoom.continueCmd;
        this.rightCommand = null;
    }

    public final void refreshLayout() {
        this.roundOver = false;
        this.resetState();
        super.refreshLayout();
    }

    /**
     * Returns the held card to the slot it was picked from. removeCardAt closes the empty gap
     * under the cursor, then insertCardAt opens slot pickedIndex and the card goes back in.
     * Example: a card picked from slot 2 and carried to slot 5 removes slot 5, shifts slots 2 to 8
     * right, and returns the card to slot 2. pickedIndex is left unchanged.
     */
    private void cancelHeldCard() {
        if (pickedIndex != -1 && this.heldCard.value != -1) {
            if (GameMain.compact) {
                // Both branches perform the same steps; the compact one returns early.
                removeCardAt(offsetY);
                insertCardAt(pickedIndex);
                this.handCards[pickedIndex] = this.heldCard;
                this.heldCard = new Card((byte) -1, true);
                return;
            }
            removeCardAt(offsetY);
            insertCardAt(pickedIndex);
            this.handCards[pickedIndex] = this.heldCard;
            this.heldCard = new Card((byte) -1, true);
        }
    }

    /**
     * Replaces the slot with a new empty Card instead of changing the old one, so a Card also
     * referenced from meldCards keeps its value.
     */
    private void clearHandSlot(int index) {
        this.handCards[index] = new Card((byte) -1, true);
    }

    /**
     * Stamps the start of the current turn in whole seconds; updateGame subtracts it from the
     * current time to get elapsed seconds.
     */
    private static void updateClock() {
        GameRoom.clock = System.currentTimeMillis() / 1000L;
    }

    /**
     * Input is ignored while a meld reply is awaited, while GameRoom.gameOver is set, outside a
     * round, while the update command shows, and while a discard is flying. Taps become the key
     * codes the key branches read (2 fire, 4 left, 6 right, 8 back), so one frame may set
     * GameMain.keys and then handle that key below.
     */
    public final void handleInput() {
        super.handleInput();
        if (!this.discarding && !GameRoom.gameOver
                && GameRoom.playing
                && centerCommand != GameRoom.updateCmd && !this.dragging) {
            int handCount;
            // handCount is the number of leading filled slots; a full hand counts as 10.
            if ((handCount = this.findEmptySlot()) == -1) {
                handCount = 10;
            }
            // 检测玩家是否点击了手牌
            if (GameMain.isPointerIn(
                    this.handStartX - GameRoom.cardWidth / 2,
                    (this.tableOrigin).y - GameRoom.cardHeight / 2 - 20,
                    handCount * cardSpacing + GameRoom.cardWidth / 2,
                    GameRoom.cardHeight - 28) && GameMain.pointerPressed) {
                boolean moved = false;// 是否已改为移动拿起的牌
                int clickedSlot;
                // Converts pointer x to a slot. Example: handStartX 60, cardWidth 30, cardSpacing
                // 16 and a tap at x 80 give (80 - 45) / 16 = 2. Taps past the last card are
                // ignored.
                if ((clickedSlot = (GameMain.pointerX - (this.handStartX - GameRoom.cardWidth
                        / 2))
                        / cardSpacing) >= 0
                        && clickedSlot < handCount) {
                    // While selectState is 0, a tap on the cursor slot acts as fire and moves the
                    // state to 1 if that card was already selected. Otherwise the tap acts as
                    // back, and selectState becomes 0 if it was 2, or 2 if it was 1.
                    if (offsetY == clickedSlot) {
                        if (this.selectState == 0) {
                            GameMain.keys[2] = true;
                            if (this.selected[offsetY] != -1) {
                                this.selectState = 1;
                            }
                        } else {
                            if (this.selectState == 2) {
                                this.selectState = 0;
                            } else {
                                this.selectState = 2;
                            }
                            GameMain.keys[8] = true;
                        }
                    } else {
                        // With a card held, a tap elsewhere only presses left or right once,
                        // moving the gap one step toward the tap so cursor and gap stay together.
                        // Without a held card, the cursor jumps to the tapped slot.
                        if (this.heldCard.value != -1) {
                            if (clickedSlot < offsetY) {
                                GameMain.keys[4] = true;
                            } else if (clickedSlot > offsetY) {
                                GameMain.keys[6] = true;
                            }
                            moved = true;
                        }
                    }
                    if (!moved) {
                        offsetY = clickedSlot;
                    }
                }
            }
            // 点击确定按钮时
            if (GameMain.isKeyPressed(2)) {
                // Fire does nothing on a card that matches one of the eaten cards.
                for (int i = 0; i < 3; i++) {
                    if (this.meldCards[i].value == this.handCards[offsetY].value
                            && this.meldCards[i].value != -1) {
                        return;
                    }
                }
                // Fire raises the selection level, capped at 2.
                if (this.drawChances < 2) {
                    ++drawChances;
                }
                // Dropping a held card: meldValue becomes the value of the eaten card whose group
                // matches the held card's group, or stays -1 if none does.
                if (this.drawChances > 0 && this.heldCard.value != -1) {
                    byte meldValue = -1;
                    for (int i = 0; i < 3; i++) {
                        if (this.heldCard.group == this.meldCards[i].group) {
                            meldValue = this.meldCards[i].value;
                        }
                    }

                    // The held card is put into the gap first, so canMeld can inspect it at
                    // offsetY.
                    this.handCards[this.offsetY] = this.heldCard;
                    place:
                    {
                        // A card from an eaten group may move only if canMeld says the group still
                        // holds without it; otherwise the card goes back to its original slot.
                        if (meldValue != -1) {
                            if (!this.canMeld(this.offsetY)) {
                                this.heldCard = this.handCards[this.offsetY];
                                this.clearHandSlot(this.offsetY);
                                this.cancelHeldCard();
                                break place;
                            }
                            // The gap is emptied again; the card stays held while the branches
                            // below decide.
                            this.clearHandSlot(this.offsetY);
                        }
                        // Dropped next to a card of its own non-zero group, the card is simply
                        // placed and nothing is sent.
                        if (this.heldCard.group != 0
                                && ((this.offsetY > 0
                                && this.handCards[(this.offsetY - 1)].group == this.heldCard.group) || (this.offsetY < 9
                                && this.handCards[(this.offsetY + 1)].group == this.heldCard.group))) {
                            this.handCards[this.offsetY] = this.heldCard;
                            this.heldCard = new Card((byte) -1, true);
                        } else if (meldValue != -1 && this.heldCard.group != 0) {
                            if (meldValue != -1) {
                                this.pendingType = -1;
                                if (this.pickedIndex != this.offsetY) {
                                    this.sendMeld(this.heldCard,
                                            meldValue);
                                }
                            }
                        } else {
                            // Dropped just left of a card from an eaten group, the held card may
                            // join that group if the group's values plus the held value still form
                            // a run or set.
                            if (this.offsetY < 9) {
                                for (int i = 0; i < 3; ++i) {
                                    if (this.meldCards[i].group != 0
                                            && this.handCards[(this.offsetY + 1)].group == this.meldCards[i].group) {
                                        // handValues gets the group's values plus the held value
                                        // in the first slot outside the group. Example: a group of
                                        // 20 and 24 plus a held 28 sorts to 20, 24, 28, whose
                                        // value/4 are 5, 6, 7 with equal value%4, so isRun accepts
                                        // it.
                                        int[] handValues = new int[10];
                                        boolean filled = false;

                                        for (int j = 0; j < 10; ++j) {
                                            if (this.handCards[j].group == this.meldCards[i].group) {
                                                handValues[j] = this.handCards[j].value;
                                            } else {
                                                handValues[j] = -1;
                                                if (!filled) {
                                                    filled = true;
                                                    handValues[j] = this.heldCard.value;
                                                }
                                            }
                                        }
                                        int[] sorted = sortInts(handValues);
                                        if (!this.isSet(sorted) && !this.isRun(sorted)) {
                                            this.cancelHeldCard();
                                            break place;
                                        }
                                        // pendingType keeps the held card's old group so onAction
                                        // can restore it if the server refuses; the card takes the
                                        // eaten group, and the whole group is sent.
                                        this.pendingType = this.heldCard.group;
                                        this.heldCard.group = this.meldCards[i].group;
                                        this.handCards[this.offsetY] = this.heldCard;
                                        if (this.pickedIndex != this.offsetY) {
                                            this.sendMeld(
                                                    this.meldCards[i],
                                                    this.meldCards[i].value);
                                        }
                                        break place;
                                    }
                                }
                            }
                            // 第一个空位或被锁定组的位置
                            int firstFree = -1;
                            // Free cards must stay left of the first empty slot or of the first
                            // card in an eaten group; dropping at or past that boundary returns
                            // the card.
                            for (int i = 0; i < 10; i++) {
                                if (this.handCards[i].value == -1
                                        || this.isLockedCard(this.handCards[i].group)) {
                                    firstFree = i;
                                    break;
                                }
                            }

                            if (this.offsetY >= firstFree && firstFree != -1) {
                                this.cancelHeldCard();
                            } else {
                                this.handCards[this.offsetY] = this.heldCard;
                                this.heldCard = new Card((byte) -1, true);
                                // Only a real move triggers regrouping: the card loses its group,
                                // formed groups are cleared, and arrangeMelds rebuilds them for
                                // the new order.
                                if (this.pickedIndex != this.offsetY) {
                                    this.handCards[this.offsetY].group = 0;
                                    this.discardOwnGroups();
                                    this.arrangeMelds();
                                }
                            }
                        }
                    }
                }

                // At level 2 the cursor card is marked as selected; 0 marks a selected card and -1
                // an unselected one.
                if (this.drawChances == 2) {
                    this.selected[this.offsetY] = 0;
                }
                return;
            }
            // Back lowers the level, clears the mark below level 2, and at level 0 with nothing
            // held picks the cursor card up.
            if (GameMain.isKeyPressed(8)) {
                if (this.drawChances > 0) {
                    --drawChances;
                }

                if (this.drawChances < 2) {
                    this.selected[this.offsetY] = -1;
                }
                // Eaten cards cannot be picked up. Otherwise the card becomes heldCard, and its
                // slot is left empty as the gap under the cursor.
                if (this.drawChances == 0 && this.heldCard.value == -1) {

                    for (int i = 0; i < 3; i++) {
                        if (this.meldCards[i].value == this.handCards[offsetY].value) {
                            return;
                        }
                    }
                    heldCard = handCards[offsetY];
                    clearHandSlot(offsetY);
                    pickedIndex = this.offsetY;
                }

                return;
            }
            // Left: handCount here is the index of the last card, ignoring the gap, or 9 when the
            // hand is full.
            if (GameMain.isKeyPressed(4)) {
                if ((handCount = this.findEmptySlot()) == -1) {
                    handCount = 9;
                } else {
                    --handCount;
                }

                // A held gap swaps with its left neighbour. At slot 0, removeCardAt(0) closes the
                // gap and the cursor wraps to the end, where an empty slot now waits. Example:
                // seven cards in slots 1 to 7 with the gap at 0 end up in slots 0 to 6, with the
                // cursor on empty slot 7.
                if (this.heldCard.value != -1) {
                    if (offsetY > 0) {
                        this.handCards[offsetY] = this.handCards[(offsetY - 1)];
                        clearHandSlot(offsetY - 1);
                    } else {
                        this.removeCardAt(0);
                    }
                }

                if (this.offsetY > 0) {
                    --offsetY;
                } else {
                    offsetY = handCount;
                }
                return;
            }
            // Right mirrors left: at the last card, insertCardAt(0) opens a new empty slot at the
            // front and the cursor wraps to 0.
            if (GameMain.isKeyPressed(6)) {
                if ((handCount = this.findEmptySlot()) == -1) {
                    handCount = 9;
                } else {
                    --handCount;
                }

                if (this.heldCard.value != -1) {
                    if (offsetY < handCount) {
                        this.handCards[offsetY] = this.handCards[(offsetY + 1)];
                        clearHandSlot(offsetY + 1);
                    } else {
                        this.insertCardAt(0);
                    }
                }
                if (this.offsetY < handCount) {
                    ++offsetY;
                } else {
                    offsetY = 0;
                }

            }
            return;
        }
    }

    /**
     * Runs every frame: moves the flying discard, drawn and eaten cards, applies the turn timeout,
     * and recomputes hand spacing and start x. Outside a round it only updates the menu.
     */
    public final void updateGame() {
        super.updateGame();
        if (GameRoom.playing || GameRoom.gameOver) {
            // The discard flies from cursorPos to the discarder's discard slot, halving the
            // distance each frame with integer division. Example in x: 100 toward 20 goes 60, 40,
            // 30, 25, 23, 22, 21, and the card lands once both axes are within 1.
            if (this.dragging) {
                int seatIndex;
                if ((seatIndex = GameRoom.findPlayerIndex(this.currentPlayer)) != -1) {
                    int seatOffset = GameRoom.seatOrder[seatIndex];
                    int destX = this.discardSlots[seatOffset].x;
                    int destY = this.discardSlots[seatOffset].y;
                    this.cursorPos.x = ((destX - this.cursorPos.x) / 2)
                            + this.cursorPos.x;
                    this.cursorPos.y = ((destY - this.cursorPos.y) / 2)
                            + this.cursorPos.y;
                    if (Math.abs(destX - this.cursorPos.x) <= 1
                            && Math.abs(destY - this.cursorPos.y) <= 1) {
                        seatOffset = GameRoom.findPlayerIndex(this.currentPlayer);
                        // On landing, the card goes into the pile at discardIndex, which
                        // onCardDiscarded took from the server, and the local player's copy leaves
                        // the hand.
                        this.discardPiles[seatOffset][this.discardIndex[seatOffset]] = this.lastCard;
                        if (this.currentPlayer == GameMidlet.player.id) {
                            for (int i = 0; i < 10; i++) {
                                if (this.handCards[i].value == this.lastCard) {
                                    this.removeCardAt(i);
                                    break;
                                }
                            }
                            // If the cursor now points at an empty slot, it moves to the last
                            // card.
                            if (this.handCards[offsetY].value == -1) {
                                offsetY = this.findEmptySlot() - 1;
                            }
                        }
                        this.dragging = false;
                        this.clearSelected();
                    }
                }
            }
            // The drawn card flies to slot animIndex. This test halves the remaining distance
            // again, so the card lands when within about 3 pixels; for example, a remaining 3
            // gives 3 / 2 = 1.
            if (this.animatingDiscard) {
                int destX = (this.tableOrigin).x + this.animIndex * cardSpacing;
                int destY = (this.tableOrigin).y;
                this.animPos.x = ((destX - this.animPos.x) / 2)
                        + this.animPos.x;
                this.animPos.y = ((destY - this.animPos.y) / 2)
                        + this.animPos.y;
                if (Math.abs((destX - this.animPos.x) / 2) <= 1
                        && Math.abs((destY - this.animPos.y) / 2) <= 1) {
                    this.handCards[this.animIndex] = this.animCard;
                    // A local discard row holding three cards offers lay-down, otherwise discard;
                    // buttons change only when the local player holds the turn.
                    if (this.firstEmptyIndex(this.discardPiles[GameRoom.localSeat]) == 3) {
                        if (GameMidlet.player.id == this.player) {
                            this.setDownButtons();
                        }
                    } else if (GameMidlet.player.id == this.player) {
                        this.setTakeButtons();
                    }
                    // After laying down, the drawn card is tried against each of the local seat's
                    // laid-down groups. Each group up to a -1 separator is collected into cards,
                    // the new value goes into cards[5], and the first group that becomes a run or
                    // set is sent to the server.
                    if (this.downMode) {
                        byte value = this.handCards[this.animIndex].value;

                        int[] cards = new int[6];
                        for (int j = 0; j < 5; j++) {
                            cards[j] = -1;
                        }
                        int ldx = 0;
                        for (int j = 0; j < 12; j++) {
                            if (this.downCards[GameRoom.localSeat][j] == -1) {
                                ldx = 0;
                                cards[5] = value;
                                sortInts(cards);
                                if (!this.isRun(cards)
                                        && !this.isSet(cards)) {
                                    for (int mdx = 0; mdx < 6; mdx++) {
                                        cards[mdx] = -1;
                                    }
                                    continue;
                                }
                                NetworkLoader.getInstance().send(GameRoom.roomId,
                                        GameRoom.tableId, cards);
                                break;
                            }
                            cards[ldx] = this.downCards[GameRoom.localSeat][j];

                            ldx++;
                        }
                    } else {
                        // Before laying down, the new card only triggers regrouping of the formed
                        // groups.
                        this.discardOwnGroups();
                        this.arrangeMelds();
                    }
                    this.animIndex = 0;
                    this.animatingDiscard = false;
                    this.animPos = new Point(GameMain.centerX,
                            GameMain.centerY,
                            Graphics.HCENTER | Graphics.VCENTER);
                }

            }
            // An eaten card flies from the discarder's seat to the seat of player, the one who ate
            // it, and stops when both steps are within 1 pixel.
            if (this.animatingMeld) {
                int seatIndex = GameRoom.findPlayerIndex(this.player);
                int destX = (GameRoom.seats[GameRoom.seatOrder[seatIndex]].x - this.meldAnimCard.x)
                        / 2;
                int destY = (GameRoom.seats[GameRoom.seatOrder[seatIndex]].y - this.meldAnimCard.y)
                        / 2;
                this.meldAnimCard.x += destX;
                this.meldAnimCard.y += destY;
                if (Math.abs(destX) <= 1 && Math.abs(destY) <= 1) {
                    this.animatingMeld = false;
                }
            }
            // turnStart is the number of seconds since updateClock; once it exceeds tick, the turn
            // length, the current buttons decide the automatic move.
            GameRoom.turnStart = (int) (System.currentTimeMillis() / 1000L
                    - GameRoom.clock);
            if (GameRoom.tick - GameRoom.turnStart < 0L) {
                // With the eat and take buttons showing, the timeout calls exitToLobby, which
                // sends sendDraw for the table.
                if (this.centerCommand == this.eatButton
                        && this.rightCommand == this.takeButton) {
                    this.exitToLobby();
                    this.clearButtons();
                } else if (this.centerCommand == GameRoom.playCmd) {
                    this.cancelHeldCard();
                    int highest = 0;

                    for (int i = 1; i < 10; ++i) {
                        if (this.handCards[i].group == 0
                                && this.handCards[i].value > this.handCards[highest].value) {
                            highest = i;
                        }
                    }
                    // sent once: the buttons wait for the answer, as after "Đánh"
                    this.clearButtons();
                    GameRoom.beginRequest();
                    NetworkLoader.getInstance().send(GameRoom.roomId,
                            GameRoom.tableId, this.handCards[highest].value);
                } else if (this.centerCommand == this.downButton) {
                    this.cancelHeldCard();
                    this.downButton.action.execute();
                }
            }
            int handCount;
            if ((handCount = this.findEmptySlot()) == -1) {
                handCount = 10;
            }

            // Compact screens fit the row to the width. Example: width 240, 10 cards and scale 1
            // give 24, capped at (cardWidth / 3) << 1, which is 20 for a 30-pixel card.
            if (GameMain.compact && GameRoom.playing) {
                if (handCount != 0) {
                    cardSpacing = GameMain.screenWidth / handCount
                            * BaseCanvas.scale;
                    if (cardSpacing > GameRoom.cardWidth / 3 << 1) {
                        cardSpacing = GameRoom.cardWidth / 3 << 1;
                    }
                }
            }

            // Centres the hand. Example: centerX 120 with 10 cards at spacing 16 gives 120 - 80 =
            // 40. Narrow screens add half a card, and the start never goes below half a card
            // width.
            this.handStartX = GameMain.centerX - handCount
                    * cardSpacing / 2;
            if (GameMain.screenWidth < 200) {
                this.handStartX += GameRoom.cardWidth / 2;
            }
            if (this.handStartX < GameRoom.cardWidth / 2) {
                this.handStartX = GameRoom.cardWidth / 2;
            }
        } else {
            this.updateMenu();
        }

    }

    /**
     * Sends the group of card for checking and sets discarding, which blocks input until onAction.
     * cardIndex holds a card value, the eaten card's. Up to six values sharing card.group are
     * collected, and a group of six is cut to the three sorted values around the eaten one.
     */
    private void sendMeld(Card card, int cardIndex) {
        this.discarding = true;
        int index = 0;
        int[] cardList = new int[5];
        for (int i = 0; i < 5; i++) {
            cardList[i] = -1;
        }
        int[] cards = new int[6];
        for (int i = 0; i < 6; i++) {
            cards[i] = -1;
        }
        int cardIndex2 = 0;
        for (int i = 0; i < 10; i++) {
            if (this.handCards[i].group == card.group) {
                cards[cardIndex2++] = this.handCards[i].value;
            }
        }
        // With six grouped cards, the eaten value's sorted position picks the half to keep.
        // Example: the eaten value at position 4 keeps positions 3 to 5, and positions 0 to 2 lose
        // their group. Kept cards move to the end of the hand through removeCardAt and the first
        // empty slot.
        if (cards[5] != -1) {
            int[] meldIndices = PhomTable.sortInts(cards);

            int index2 = 0;
            for (int i = 0; i < meldIndices.length; i++) {
                if (meldIndices[i] == cardIndex) {
                    index2 = i;
                }
            }
            if (index2 < 3) {
                for (int i = 0; i < meldIndices.length; i++) {
                    if (i > 2) {
                        for (int j = 0; j < 10; j++) {
                            if (meldIndices[i] == this.handCards[j].value) {
                                this.handCards[j].group = 0;
                            }
                        }
                    } else {
                        cardList[index++] = meldIndices[i];
                        for (int j = 0; j < 10; j++) {
                            if (meldIndices[i] == this.handCards[j].value) {
                                Card toMove = this.handCards[j];
                                this.removeCardAt(j);
                                this.handCards[this.findEmptySlot()] = toMove;
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < meldIndices.length; i++) {
                    if (i < 3) {
                        for (int j = 0; j < 10; j++) {
                            if (meldIndices[i] == this.handCards[j].value) {
                                this.handCards[j].group = 0;
                            }
                        }
                    } else {
                        cardList[index++] = meldIndices[i];
                        for (int j = 0; j < 10; j++) {
                            if (meldIndices[i] == this.handCards[j].value) {
                                Card temp = this.handCards[j];
                                this.removeCardAt(j);
                                this.handCards[this.findEmptySlot()] = temp;
                            }
                        }
                    }
                }
            }
        } else {
            // With five cards or fewer, every value of the group is sent as it is.
            for (int i = 0; i < 10; i++) {
                if (this.handCards[i].group == card.group) {
                    cardList[index++] = this.handCards[i].value;
                }
            }
        }
        // The list goes out sorted, with -1 padding last.
        cardList = PhomTable.sortInts(cardList);
        NetworkLoader.getInstance().send(GameRoom.roomId,
                GameRoom.tableId, cardList, cardIndex);
    }

    /**
     * Server reply to sendMeld; result 0 accepts. It clears discarding first so input resumes
     * either way, and every path ends with pendingType back at -2.
     */
    public final void onAction(byte result) {
        this.discarding = false;
        if (result == 0) {
            // Accepted resend of the held card's eaten group: the card is placed in the gap
            // without a group, and the groups are rebuilt if it moved.
            if (this.pendingType == -1) {
                this.handCards[this.offsetY] = this.heldCard;
                this.handCards[this.offsetY].group = 0;
                this.heldCard = new Card((byte) -1, true);
                if (this.pickedIndex != this.offsetY) {
                    this.discardOwnGroups();
                    this.arrangeMelds();
                }

                this.pickedIndex = -1;
            } else if (this.pendingType >= 0) {
                this.heldCard = new Card((byte) -1, true);
                if (this.pickedIndex != this.offsetY) {
                    this.handCards[this.offsetY].group = 0;
                    this.discardOwnGroups();
                    this.arrangeMelds();
                }
            }
        } else if (this.pendingType == -1) {
            this.clearHandSlot(this.offsetY);
            this.cancelHeldCard();
        } else if (this.pendingType >= 0) {
            this.clearHandSlot(this.offsetY);
            this.cancelHeldCard();
            this.handCards[this.pickedIndex].group = (byte) this.pendingType;
        }
        this.pendingType = -2;
    }

    /**
     * Shifts slots index to 8 one place right and empties index. Whatever was in slot 9 is
     * overwritten, so callers free a slot first, as cancelHeldCard does with removeCardAt.
     */
    private void insertCardAt(int index) {
        for (int i = 9; i > index; i--) {
            handCards[i] = handCards[i - 1];
        }
        clearHandSlot(index);
    }

    /**
     * Shifts the cards after index one place left and empties slot 9. Only selected[index] is
     * cleared; the marks of the shifted cards stay where they were.
     */
    private void removeCardAt(int index) {
        for (int i = index; i < 9; i++) {
            handCards[i] = handCards[i + 1];
        }
        clearHandSlot(9);
        selected[index] = -1;
    }

    /**
     * The table is painted first so the base class draws over it.
     */
    public final void paintGame(Graphics g) {
        this.paintTable(g);
        super.paintGame(g);
    }

    public final void paintTable(Graphics g) {
        super.paintTable(g);
        this.paintTableInfo(g);
        if (GameRoom.playing && !GameRoom.leaving) {
            // Shows the seconds left in the turn while that number is positive.
            long elapsed = GameRoom.tick - GameRoom.turnStart;
            if (elapsed > 0L) {
                GameMain.font.drawString(g,
                        (new StringBuffer(String.valueOf(elapsed)))
                                .toString(),
                        GameMain.centerX, GameMain.centerY - 30, 2);
            }
        }

        if (GameRoom.playing) {
            this.paintAvatars(g);
            this.paintCards(g);
            if (this.animatingDiscard) {
                this.animCard.x = this.animPos.x;
                this.animCard.y = this.animPos.y;
                if (GameMain.screenWidth > 176) {
                    this.animCard.drawLarge(g);
                } else {
                    this.animCard.drawSmall(g);

                }
            }
            if (this.animatingMeld) {
                if (GameMain.screenWidth > 176) {
                    this.meldAnimCard.drawLarge(g);
                } else {
                    this.meldAnimCard.drawSmall(g);

                }
            }
            if (this.dragging) {
                Card c;
                (c = new Card((byte) this.lastCard, true)).x = this.cursorPos.x;
                c.y = this.cursorPos.y;
                if (GameMain.screenWidth > 176) {
                    c.drawLarge(g);
                } else {
                    c.drawSmall(g);
                }
            }
            // The arrow rises 5 pixels over a selected card and drops 10 while a card is held,
            // matching how paintCards lifts selected cards and lowers the held one.
            if (this.offsetY != -1 && !GameRoom.gameOver
                    && !this.roundOver) {
                if(this.waveFrame==4){
                    this.selectionPos.y+=2;
                }
                if(this.waveFrame==8){
                    this.selectionPos.y-=2;
                    this.waveFrame=0;
                }
                ++waveFrame;
                int offset = 0;
                if(this.selected[this.offsetY]==0){
                    offset=5;
                }
                if (this.heldCard.value != -1) {
                    offset = -10;
                }
                CityMapScreen.upArrowSprite.drawFrame(0, handStartX + this.offsetY
                        * cardSpacing - GameRoom.cardWidth / 2 - 2,
                        this.selectionPos.y - 2 - offset- CityMapScreen.upArrowSprite.height,
                        0, g);

            }
            // A star marks the seat of the player whose id is lastSlot.
            if (!this.roundOver) {
                int seatIndex = GameRoom.findPlayerIndex(this.lastSlot);
                g.drawImage(GameRoom.starImage,
                        this.seatPositions[GameRoom.seatOrder[seatIndex]].x + 3,
                        this.seatPositions[GameRoom.seatOrder[seatIndex]].y - 8,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }
        GameRoom.paintBubbles(g);
    }

    // Waiting room: the avatars; during a round: each player's name and money under the seat.
    private void paintTableInfo(Graphics g) {
        if (!GameRoom.playing) {
            this.paintPlayers(g);
            return;
        }
        for (int i = 0; i < 4; i++) {
            Player p = (Player) GameRoom.players.elementAt(i);
            if (p.id != -1) {
                // Index i is the position in the players vector; seatOrder maps it to a display
                // position.
                Point seat = this.seatPositions[GameRoom.seatOrder[i]];
                GameMain.nameFont.drawString(g, p.displayName, seat.x, seat.y + 26, 2);
                GameMain.moneyFont.drawString(g, p.moneyText, seat.x, seat.y + 26 + GameMain.nameFont.getHeight(), 2);
            }
        }
    }

    /**
     * The avatar of the seat whose turn it is blinks: it is shown when frameCount % 20 is above 5,
     * which is 14 frames out of 20. After the round, every avatar is steady.
     */
    private void paintAvatars(Graphics g) {
        for (int j = 0; j < 4; j++) {
            Player p;
            if ((p = (Player) (GameRoom.players.elementAt(j))).id != -1) {
                int turnSeat = GameRoom.findPlayerIndex(this.player);
                if (j != turnSeat || GameMain.frameCount % 20 > 5 && j == turnSeat
                        || this.roundOver) {
                    Draw.drawIcon(
                            g,
                            p.avatarId,
                            this.seatPositions[GameRoom.seatOrder[j]].x,
                            this.seatPositions[GameRoom.seatOrder[j]].y + 11,
                            this.seatPositions[GameRoom.seatOrder[j]].anchor);
                }
            }
        }
    }

    /**
     * Paints in layers: other seats' eaten cards, laid-down rows, discards (hidden once the round
     * is over), the local hand with the held card, and the end-of-round rows last so they cover
     * the rest. Side seats stack cards 16 pixels apart vertically and centre them by count *
     * cardSpacing / 2. Top and bottom rows step by cardSpacing, and on wide screens the top seat's
     * rows run right to left.
     */
    private void paintCards(Graphics g) {
        this.tempCard = new Card((byte) -1, true);
        for (int i = 0; i < 4; i++) {
            Actor seatPlayer;
            if ((seatPlayer = (Player) (GameRoom.players.elementAt(i))) != null
                    && seatPlayer.id != -1 && this.meldGroups[i][0] != -1
                    && i != GameRoom.localSeat) {
                // Left seat's eaten cards. Group 1 makes drawSuitBar use the first colour, so
                // every other seat's eaten cards share it.
                if (GameRoom.seatOrder[i] == 1) {
                    for (int j = 0; j < 3; j++) {
                        if (this.meldGroups[i][j] == -1) {
                            break;
                        }
                        Card c1;
                        (c1 = new Card((byte) this.meldGroups[i][j], true)).x = (this.meldSlots[GameRoom.seatOrder[i]].x);
                        c1.y = (this.meldSlots[GameRoom.seatOrder[i]].y + (j << 4) - this.meldCounts[i]
                                * cardSpacing / 2 + 10);
                        c1.group = 1;
                        if (GameMain.screenWidth > 176) {
                            c1.drawLarge(g);
                        } else {
                            c1.drawSmall(g);

                        }
                        this.drawSuitBar(1, c1.x, c1.y,
                                GameRoom.seatOrder[i], g);
                    }
                    continue;
                }
                // The bottom seat is painted here on any screen, the top seat only on small
                // screens; wide-screen top eaten cards are painted further down.
                if (GameRoom.seatOrder[i] != 3) {
                    for (int j = 0; j < 3; j++) {
                        if (this.meldGroups[i][j] != -1) {
                            Card c2;
                            (c2 = new Card((byte) this.meldGroups[i][j], true)).y = (this.meldSlots[GameRoom.seatOrder[i]].y);
                            c2.x = (this.meldSlots[GameRoom.seatOrder[i]].x
                                    + j * cardSpacing - this.meldCounts[i]
                                    * cardSpacing / 2);
                            c2.group = 1;
                            if (GameRoom.seatOrder[i] == 2) {
                                if (GameMain.screenWidth > 176) {
                                    c2.drawLarge(g);
                                } else {
                                    c2.drawSmall(g);
                                }
                                drawSuitBar(1, c2.x, c2.y,
                                        GameRoom.seatOrder[i], g);
                            } else if (GameMain.screenWidth <= 176) {
                                c2.drawSmall(g);
                                drawSuitBar(1, this.tempCard.x, this.tempCard.y,
                                        GameRoom.seatOrder[i], g);
                            }
                        }
                    }
                }
            }
        }
        for (int k = 0; k < 4; k++) {
            Actor seatPlayer;
            if ((seatPlayer = (Player) (GameRoom.players
                    .elementAt(k))) != null && seatPlayer.id != -1) {
                if (GameRoom.seatOrder[k] == 1) {
                    for (int l = 0; l < 12; l++) {
                        // A row counts as empty when its first entry is -1; inside a row, -1
                        // entries separate groups, as onMeldAccepted leaves them.
                        if (this.downCards[k][0] == -1) {
                            break;
                        }
                        if (this.downCards[k][l] != -1) {

                            this.tempCard = new Card(
                                    (byte) downCards[k][l], true);
                            tempCard.x = (meldSlots[GameRoom.seatOrder[k]].x);
                            tempCard.y = (meldSlots[GameRoom.seatOrder[k]].y
                                    + (l << 4) - downCounts[k] * cardSpacing
                                    / 2 + 10);
                            if (GameMain.screenWidth > 176) {
                                tempCard.drawLarge(g);
                            } else {
                                tempCard.drawSmall(g);

                            }
                        }
                    }
                    continue;
                }
                if (GameRoom.seatOrder[k] != 3) {
                    for (int m = 0; m < 12; m++) {
                        if (this.downCards[k][0] == -1) {
                            break;
                        }
                        // Only the top seat on small screens is drawn here; the bottom seat's row
                        // is painted after the discards.
                        if (this.downCards[k][m] != -1 && GameRoom.seatOrder[k] == 0) {
                            this.tempCard = new Card(
                                    (byte) downCards[k][m], true);
                            tempCard.x = (meldSlots[GameRoom.seatOrder[k]].x
                                    + m * cardSpacing - downCounts[k]
                                    * cardSpacing / 2);
                            tempCard.y = (meldSlots[GameRoom.seatOrder[k]].y);
                            if (GameMain.screenWidth <= 176) {
                                tempCard.drawSmall(g);
                            }
                        }
                    }
                }
            }
        }
        // Discards are hidden once the round ends, when the extraCards rows are drawn in the same
        // slots.
        if (!this.roundOver) {
            for (int n = 0; n < 4; n++) {
                Actor seatPlayer;
                if ((seatPlayer = (Player) (GameRoom.players
                        .elementAt(n))) != null && seatPlayer.id != -1) {
                    if (GameRoom.seatOrder[n] != 0
                            && GameRoom.seatOrder[n] != 2) {
                        for (int pos = 0; pos < 4; pos++) {
                            if (this.discardPiles[n][pos] == -1) {
                                break;
                            }
                            this.tempCard = new Card(
                                    (byte) discardPiles[n][pos], true);
                            tempCard.x = (discardSlots[GameRoom.seatOrder[n]].x);
                            tempCard.y = (discardSlots[GameRoom.seatOrder[n]].y
                                    + (pos << 4) - (playCounts[n] + 1)
                                    * cardSpacing / 2 + 10);
                            if (GameMain.screenWidth > 176) {
                                tempCard.drawLarge(g);
                            } else {
                                tempCard.drawSmall(g);

                            }
                        }
                    } else {
                        for (int pos = 0; pos < 4; pos++) {
                            if (this.discardPiles[n][pos] == -1) {
                                break;
                            }
                            this.tempCard = new Card(
                                    (byte) discardPiles[n][pos], true);
                            tempCard.x = (discardSlots[GameRoom.seatOrder[n]].x
                                    + (pos) * cardSpacing - playCounts[n]
                                    * cardSpacing / 2);
                            tempCard.y = (discardSlots[GameRoom.seatOrder[n]].y);
                            if (GameRoom.seatOrder[n] == 2) {
                                if (GameMain.screenWidth > 176) {
                                    // On the wide bottom row, a card with another after it is
                                    // drawn overlapped, using the wide variant when cardSpacing
                                    // exceeds 13; the last card is drawn whole.
                                    if (pos < 3
                                            && discardPiles[n][pos + 1] != -1) {
                                        if (cardSpacing > 13) {
                                            tempCard.drawOverlapWide(g);
                                        } else {
                                            tempCard.drawOverlap(g);
                                        }
                                    } else {
                                        tempCard.drawLarge(g);
                                    }
                                } else {
                                    tempCard.drawSmall(g);

                                }
                            } else {
                                // The wide top row is mirrored: x decreases as pos grows.
                                if (GameMain.screenWidth > 176) {
                                    tempCard.x = (discardSlots[GameRoom.seatOrder[n]].x
                                            - pos
                                            * cardSpacing + playCounts[n]
                                            * cardSpacing / 2);
                                    tempCard.drawLarge(g);
                                } else {
                                    tempCard.drawSmall(g);
                                }

                            }
                        }
                    }
                }
            }
        }
        // Bottom seat's laid-down row, overlapped like its discards on wide screens.
        for (int seat = 0; seat < 4; seat++) {
            if (GameRoom.seatOrder[seat] == 2) {
                for (int pos = 0; pos < 12; pos++) {
                    if (this.downCards[seat][0] == -1) {
                        break;
                    }
                    if (this.downCards[seat][pos] != -1) {
                        this.tempCard = new Card(
                                (byte) this.downCards[seat][pos], true);
                        this.tempCard.x = (this.meldSlots[GameRoom.seatOrder[seat]].x
                                + pos
                                * cardSpacing - this.downCounts[seat]
                                * cardSpacing / 2);
                        this.tempCard.y = (this.meldSlots[GameRoom.seatOrder[seat]].y);
                        if (GameMain.screenWidth > 176) {
                            if (pos < 11
                                    && this.downCards[seat][pos + 1] != -1) {
                                if (cardSpacing > 13) {
                                    tempCard.drawOverlapWide(g);
                                } else {
                                    tempCard.drawOverlap(g);
                                }
                            } else {
                                tempCard.drawLarge(g);
                            }
                        } else {
                            tempCard.drawSmall(g);

                        }
                    }
                }
            }
        }
        // Top seat's eaten cards on wide screens, laid out right to left.
        for (int seat = 0; seat < 4; seat++) {
            Actor seatPlayer;
            if ((seatPlayer = (Player) (GameRoom.players.elementAt(seat))) != null
                    && seatPlayer.id != -1 && GameRoom.seatOrder[seat] == 0) {
                for (int pos = 0; pos < 3; pos++) {
                    if (this.meldGroups[seat][pos] == -1) {
                        break;
                    }
                    Card c2 = new Card((byte) this.meldGroups[seat][pos],
                            true);
                    if (GameMain.screenWidth > 176) {
                        c2.y = (this.meldSlots[GameRoom.seatOrder[seat]].y);
                        c2.x = (this.meldSlots[GameRoom.seatOrder[seat]].x
                                - pos
                                * cardSpacing + this.meldCounts[seat]
                                * cardSpacing / 2);
                        c2.group = 1;
                        c2.drawLarge(g);
                        this.drawSuitBar(1, c2.x, c2.y, 0, g);
                    }
                }
            }
        }
        // Top seat's laid-down row on wide screens; the loop ends at the first top seat whose row
        // is empty.
        for (int seat = 0; seat < 4; seat++) {
            if (GameRoom.seatOrder[seat] == 0) {
                if (this.downCards[seat][0] == -1) {
                    break;
                }
                for (int pos = 0; pos < 12; pos++) {
                    if (this.downCards[seat][pos] != -1) {
                        this.tempCard = new Card(
                                (byte) this.downCards[seat][pos], true);
                        this.tempCard.x = (this.meldSlots[GameRoom.seatOrder[seat]].x
                                - pos
                                * cardSpacing + this.downCounts[seat]
                                * cardSpacing / 2);
                        this.tempCard.y = (this.meldSlots[GameRoom.seatOrder[seat]].y);
                        if (GameMain.screenWidth > 176) {
                            this.tempCard.drawLarge(g);
                        }
                    }
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            Actor seatPlayer;
            if ((seatPlayer = (Player) (GameRoom.players.elementAt(seat))) != null
                    && seatPlayer.id != -1 && GameRoom.seatOrder[seat] == 3) {
                for (int pos = 0; pos < 3; pos++) {
                    if (this.meldGroups[seat][pos] == -1) {
                        break;
                    }
                    Card c2;
                    (c2 = new Card((byte) this.meldGroups[seat][pos], true)).group = 1;
                    c2.x = (this.meldSlots[GameRoom.seatOrder[seat]].x);
                    c2.y = (this.meldSlots[GameRoom.seatOrder[seat]].y
                            + (pos << 4) - this.meldCounts[seat] * cardSpacing
                            / 2 + 10);
                    if (GameMain.screenWidth > 176) {
                        c2.drawLarge(g);
                    } else {
                        c2.drawSmall(g);

                    }
                    drawSuitBar(1, c2.x, c2.y, GameRoom.seatOrder[seat], g);
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            Actor seatPlayer;
            if ((seatPlayer = (Player) (GameRoom.players.elementAt(seat))) != null
                    && seatPlayer.id != -1 && GameRoom.seatOrder[seat] == 3) {
                for (int pos = 0; pos < 12; pos++) {
                    if (this.downCards[seat][0] == -1) {
                        break;
                    }
                    if (this.downCards[seat][pos] != -1) {
                        this.tempCard = new Card(
                                (byte) this.downCards[seat][pos], true);
                        this.tempCard.y = (this.meldSlots[GameRoom.seatOrder[seat]].y
                                + (pos << 4) - this.downCounts[seat]
                                * cardSpacing / 2 + 10);
                        this.tempCard.x = (this.meldSlots[GameRoom.seatOrder[seat]].x);
                        if (GameMain.screenWidth > 176) {
                            this.tempCard.drawLarge(g);
                        } else {
                            this.tempCard.drawSmall(g);

                        }
                    }
                }
            }
        }
        // Local hand: slot i sits at handStartX + i * cardSpacing, and selected cards are drawn 5
        // pixels higher.
        for (int slot = 0; slot < 10; slot++) {
            int lift = 0;
            if (this.handCards[slot] != null && this.handCards[slot].value != -1) {
                if (this.selected[slot] == 0) {
                    lift = 5;
                }
                this.handCards[slot].x = (this.handStartX + slot
                        * cardSpacing);
                this.handCards[slot].y = ((this.tableOrigin).y - lift);
                if (GameMain.screenWidth > 176) {
                    // On wide screens, a card is drawn overlapped only when it is not lifted, not
                    // in the last slot, followed by a card and not under the cursor, so the cursor
                    // card shows whole.
                    if (lift == 0 && slot < 9
                            && this.handCards[slot + 1].value != -1
                            && slot != this.offsetY) {
                        if (cardSpacing > 14) {
                            this.handCards[slot].drawOverlapWide(g);
                        } else {
                            this.handCards[slot].drawOverlap(g);
                        }
                        if (this.handCards[slot].group != 0) {
                            this.drawSuitBar(this.handCards[slot].group,
                                    this.handCards[slot].x,
                                    this.handCards[slot].y, 2, g);
                        }
                    } else {
                        this.handCards[slot].drawLarge(g);
                        if (this.handCards[slot].group != 0) {
                            this.drawSuitBar(this.handCards[slot].group,
                                    this.handCards[slot].x,
                                    this.handCards[slot].y, 2, g);
                        }
                    }
                } else {
                    this.handCards[slot].drawSmall(g);
                    if (this.handCards[slot].group != 0) {
                        this.drawSuitBar(this.handCards[slot].group,
                                this.handCards[slot].x,
                                this.handCards[slot].y, 2, g);
                    }
                }
            }
            // The held card is drawn at the cursor, 10 pixels below the row.
            if (slot == this.offsetY && this.heldCard.value != -1) {
                this.heldCard.x = (this.handStartX + this.offsetY
                        * cardSpacing);
                this.heldCard.y = ((this.tableOrigin).y + (10));
                if (GameMain.screenWidth > 176) {
                    if (this.offsetY < 9) {
                        if (this.handCards[this.offsetY + 1].value != -1
                                && !GameMain.compact) {
                            this.heldCard.drawOverlap(g);
                        } else {
                            this.heldCard.drawLarge(g);
                        }
                    } else {
                        this.heldCard.drawLarge(g);
                    }
                } else {
                    this.heldCard.drawSmall(g);
                }
            }
        }

        // End-of-round cards from extraCards: side seats in vertical columns stepped by cardGap
        // and the top seat in a row; no branch draws the bottom seat's cards.
        for (int seat = 0; seat < 4; seat++) {
            Actor seatPlayer;
            if ((seatPlayer = (Player) (GameRoom.players.elementAt(seat))) != null
                    && seatPlayer.id != -1) {
                if (GameRoom.seatOrder[seat] == 1
                        || GameRoom.seatOrder[seat] == 3) {
                    int pos;
                    for (pos = 0; pos < 11; pos++) {
                        if (this.extraCards[seat][pos] == -1) {
                            break;
                        }
                        this.tempCard = new Card(
                                (byte) this.extraCards[seat][pos],
                                true);
                        this.tempCard.x = (this.discardSlots[GameRoom.seatOrder[seat]].x);
                        this.tempCard.y = (this.discardSlots[GameRoom.seatOrder[seat]].y + this.cardGap
                                * pos - this.extraCounts[seat]
                                * this.cardGap / 2);
                        if (GameMain.screenWidth > 176) {
                            this.tempCard.drawLarge(g);
                        } else {
                            this.tempCard.drawSmall(g);
                        }
                    }
                }

                if (GameRoom.seatOrder[seat] == 0) {
                    int pos;
                    for (pos = 0; pos < 11; pos++) {
                        if (this.extraCards[seat][pos] == -1) {
                            break;
                        }
                        this.tempCard = new Card(
                                (byte) this.extraCards[seat][pos],
                                true);
                        this.tempCard.x = (this.discardSlots[GameRoom.seatOrder[seat]].x
                                - pos * this.cardGap + this.extraCounts[seat]
                                * this.cardGap / 2);
                        this.tempCard.y = (this.discardSlots[GameRoom.seatOrder[seat]].y);
                        // The top row runs right to left on wide screens and left to right on
                        // small ones.
                        if (GameMain.screenWidth > 176) {
                            this.tempCard.drawLarge(g);
                        } else {
                            this.tempCard.x = (this.discardSlots[GameRoom.seatOrder[seat]].x
                                    + pos
                                    * this.cardGap - this.extraCounts[seat]
                                    * this.cardGap / 2);
                            this.tempCard.drawSmall(g);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws a 7x2 colour bar for group. Groups 1 and 4, 2 and 5, and 3 and 6 share colours, and
     * any other group gets 0. Example: group 5 draws colorType2.
     */
    private void drawSuitBar(int group, int x, int y, int side, Graphics g) {
        int color = 0;
        switch (group) {
            case 1:
            case 4:
                color = this.colorType1;
                break;
            case 2:
            case 5:
                color = this.colorType2;
                break;
            case 3:
            case 6:
                color = this.colorType3;
                break;
            default:
                break;
        }
        g.setColor(color);
        // Side 0 (the top seat) draws at a fixed y near the screen top and ignores y; other sides
        // draw at x - 25, y - 14.
        if (side == 0) {
            if (GameMain.screenWidth > 176) {
                g.fillRect(x + 27 - 8, 1, 7, 2);
            } else {
                g.fillRect(x - 25, 8, 7, 2);

            }
        } else {
            g.fillRect(x - 27 + 2, y - 36 + 22, 7, 2);

        }
    }

    /**
     * Forms groups among the free cards. Pass one slides a window of three from slot 0 until it
     * meets a grouped or locked card, numbering each run or set from 4 upward and skipping past
     * it. Pass two lets each remaining free card join its left or right neighbour's group,
     * whichever scores higher. Callers run discardOwnGroups first so the formed groups are
     * cleared.
     */
    private void arrangeMelds() {
        this.groupCount = 3;
        int start = 0;
        // 从左起每三张一组检查, 遇到已分组的牌即停止
        scan:
        while (start < 8 && !this.isLockedCard(this.handCards[start].group)) {
            // Example: slots 0 to 2 holding 12, 13, 14 (all with value/4 = 3) form a set and get
            // group 4, and the scan resumes at slot 3.
            int[] values = new int[6];
            for (int j = 0; j < 6; j++) {
                values[j] = -1;
            }
            for (int j = 0; j < 3; j++) {
                if (this.handCards[start + j].group != 0) {
                    break scan;
                }
                values[j] = this.handCards[start + j].value;
            }
            if (this.isRun(values) || this.isSet(values)) {
                ++this.groupCount;
                for (int j = 0; j < 3; j++) {
                    this.handCards[start + j].group = (byte) this.groupCount;
                }
                // Together with the ++ below, this advances by three, past the new group.
                start += 2;
            }
            ++start;
        }
        for (int slot = 0; slot < 10; slot++) {
            if (!this.isLockedCard(this.handCards[slot].group)
                    && this.handCards[slot].group == 0
                    && this.handCards[slot].value != -1) {
                // A score is the sum of value/4 + 1 over the neighbour's group, set to zero when
                // adding this card breaks the run or set. Example: a group of 12, 13, 14 scores 4
                // + 4 + 4 = 12.
                int leftScore = 0;
                int rightScore = 0;
                if (slot > 0
                        && this.handCards[slot - 1].group != 0
                        && this.handCards[slot - 1].value != -1) {
                    int[] values = new int[10];
                    for (int j = 0; j < 10; j++) {
                        if (this.handCards[j].group == this.handCards[slot - 1].group) {
                            values[j] = this.handCards[j].value;
                            leftScore += values[j] / 4 + 1;
                        } else {
                            values[j] = -1;
                        }
                    }
                    int[] sorted = sortInts(values);
                    // After sorting, -1 entries sit last, so slot 9 is free for the candidate
                    // unless all ten cards share the group.
                    sorted[9] = this.handCards[slot].value;
                    int[] joined = sortInts(sorted);
                    if (!this.isRun(joined) && !this.isSet(joined)) {
                        leftScore = 0;
                    }
                }
                // The right neighbour is scored only when its group differs from the left
                // neighbour's.
                if (slot < 9
                        && (slot == 0 || slot != 0
                        && this.handCards[slot + 1].group != this.handCards[slot - 1].group)
                        && this.handCards[slot + 1].group != 0
                        && this.handCards[slot + 1].value != -1) {
                    int[] values = new int[10];
                    for (int j = 0; j < 10; j++) {
                        if (this.handCards[j].group == this.handCards[slot + 1].group) {
                            values[j] = this.handCards[j].value;
                            rightScore += values[j] / 4 + 1;
                        } else {
                            values[j] = -1;
                        }
                    }
                    int[] sorted = sortInts(values);
                    sorted[9] = this.handCards[slot].value;
                    int[] joined = sortInts(sorted);
                    if (!this.isRun(joined) && !this.isSet(joined)) {
                        rightScore = 0;
                    }
                }
                // The higher score wins; a tie goes left when its score is above 0, and two zeros
                // leave the card free.
                if (leftScore < rightScore) {
                    this.handCards[slot].group = this.handCards[slot + 1].group;
                } else if (leftScore > 0) {
                    this.handCards[slot].group = this.handCards[slot - 1].group;
                }
            }
        }
        // When roundCount eaten groups plus the formed groups reach 3, the centre button switches
        // to lay-down.
        if (this.roundCount + (this.groupCount - 3) == 3) {
            this.centerCommand = this.downButton;
        }
    }

    /**
     * Clears groups from slot 0 up to the first locked card, treating each change of group as one
     * formed group removed from groupCount; cards from the first locked one onward keep their
     * groups.
     */
    private void discardOwnGroups() {
        byte lastGroup = 0;
        for (int i = 0; i < 10; i++) {
            if (this.isLockedCard(this.handCards[i].group)) {
                return;
            }
            if (this.handCards[i].group != 0 && lastGroup != this.handCards[i].group) {
                lastGroup = this.handCards[i].group;
                --this.groupCount;
            }
            this.handCards[i].group = 0;
        }
    }

    /**
     * cardIndex holds a group number here. Returns true when it equals an eaten card's group; the
     * scan stops at the first eaten slot whose group is 0, so group 0 is never locked.
     */
    private boolean isLockedCard(int cardIndex) {
        for (int j = 0; j < 3; j++) {
            if (this.meldCards[j].group == 0) {
                return false;
            }
            if (this.meldCards[j].group == cardIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a round: base refresh, state reset and turn clock, then the dealt values are copied
     * into new hand Cards, sorted ascending with empties last, and grouped. player and
     * currentPlayer both become the starting player.
     */
    public final void startRound(byte duration, Vector cards, int player, int lastSlot) {
        super.onRefresh(player, duration);
        this.resetState2();
        updateClock();
        this.player = player;
        this.currentPlayer = this.player;
        GameRoom.tick = duration;
        this.lastSlot = lastSlot;
        GameRoom.playing = true;
        int size = cards.size();
        for (int i = 0; i < size; i++) {
            Card card = (Card) cards.elementAt(i);
            this.handCards[i] = new Card(card.value, true);
        }
        sortCards(this.handCards);
        this.arrangeMelds();
        if (this.player != GameMidlet.player.id) {
            this.clearButtons();
        }
        GameRoom.onRoundStarted();
    }

    /**
     * Discard request: exactly one selected card is required, and a grouped card is refused when
     * canMeld says that leaving would break its group. canMeld may also clear groups while it
     * checks.
     */
    public final void onPause2() {
        super.onPause2();
        this.cancelHeldCard();
        int count = 0;
        int chosen = -1;
        for (int i = 0; i < 10; i++) {
            if (this.selected[i] == 0) {
                count++;
                chosen = i;
            }
        }
        if (count > 1) {
            GameMain.showMessage("B\u1ea1n ch\u1ec9 \u0111\u01b0\u1ee3c \u0111\u00e1nh m\u1ed9t l\u00e1.");
            return;
        }
        if (chosen == -1) {
            GameMain.showMessage("B\u1ea1n ch\u01b0a ch\u1ecdn b\u00e0i.");
            return;
        }
        boolean allowed;
        if (this.handCards[chosen].group != 0 && !this.canMeld(chosen)) {
            GameMain.showMessage("N\u1ebfu \u0111\u00e1nh l\u00e1 n\u00e0y b\u1ea1n s\u1ebd ph\u00e1 ph\u1ecfm");
            allowed = false;
        } else {
            allowed = true;
        }
        if (!allowed) {
            return;
        }
        this.clearButtons();
        GameRoom.beginRequest();
        NetworkLoader.getInstance().send(GameRoom.roomId, GameRoom.tableId, this.handCards[chosen].value);
    }

    public final void onCardDiscarded(int player, int currentPlayer, int lastCard, byte pileIndex) {
        // lastCard -1 means the server refused the discard, so the discard buttons come back.
        if (lastCard == -1) {
            this.setTakeButtons();
            GameMain.showMessage("L\u00e1 b\u00e0i b\u1ea1n \u0111\u00e1nh kh\u00f4ng c\u00f3 th\u1ef1c.");
            return;
        }
        this.clearButtons();
        updateClock();
        int seatIndex;
        if ((seatIndex = GameRoom.findPlayerIndex(currentPlayer)) == -1) {
            return;
        }
        // The flight starts at the discarder's seat, or at the hand cursor's x when the local
        // player discarded; y always comes from the seat.
        this.cursorPos.x = GameRoom.seats[GameRoom.seatOrder[seatIndex]].x;
        if (currentPlayer == GameMidlet.player.id) {
            this.cursorPos.x = this.tableOrigin.x + this.offsetY * cardSpacing;
        }
        // If the turn now belongs to the local player and the local discard row is not full,
        // eating is offered.
        if (player == GameMidlet.player.id) {
            if (firstEmptyIndex(this.discardPiles[GameRoom.localSeat]) != -1
                    && firstEmptyIndex(this.discardPiles[GameRoom.localSeat]) <= 3) {
                this.setEatButtons();
            }
            this.discardOwnGroups();
            this.arrangeMelds();
        }
        this.cursorPos.y = GameRoom.seats[GameRoom.seatOrder[seatIndex]].y;
        this.lastCard = lastCard;
        this.player = player;
        this.currentPlayer = currentPlayer;
        // pileIndex is where updateGame will place the card when it lands; playCounts counts it
        // now.
        this.discardIndex[seatIndex] = pileIndex;
        this.dragging = true;
        this.playCounts[seatIndex]++;
    }

    /**
     * Passes the turn and restarts the clock; eating is offered only when the turn moves to the
     * local player from someone else.
     */
    public final void changeTurn(int player, int lastSlot) {
        int seatIndex;
        if ((seatIndex = GameRoom.findPlayerIndex(player)) == -1) {
            return;
        }
        this.lastSlot = lastSlot;
        if (player == GameMidlet.player.id && this.player != player) {
            this.setEatButtons();
        }
        this.player = player;
        updateClock();
    }

    /**
     * Lay-down request, allowed only on the local turn; the whole hand array is sent.
     */
    protected final void onPause() {
        if (GameMidlet.player.id != this.player) {
            GameMain.showMessage("Ch\u1edd \u0111\u1ebfn l\u01b0\u1ee3t.");
            return;
        }
        this.cancelHeldCard();
        int[] groupValues = new int[12];
        byte group = -1;
        for (int i = 0; i < 10; i++) {
            if (this.handCards[i].group != 0 && (group == -1 || group == this.handCards[i].group)) {
                group = this.handCards[i].group;
                groupValues[i] = this.handCards[i].value;
            } else {
                groupValues[i] = -1;
            }
        }
        this.clearButtons();
        GameRoom.beginRequest();
        NetworkLoader.getInstance().send(GameRoom.roomId, GameRoom.tableId, this.handCards);
    }

    private void clearSelected() {
        for (int i = 0; i < this.selected.length; i++) {
            this.selected[i] = -1;
        }
    }

    /**
     * Applies a laid-down group for playerId. It writes the group into that seat's row after the
     * previous group with one -1 gap, removes the cards from the local hand if they were ours, and
     * recounts the row. A refusal only shows a message.
     */
    public final void onMeldAccepted(boolean accepted, int[] cards, boolean gameEnded, int playerId) {
        int seatIndex = GameRoom.findPlayerIndex(playerId);
        if (!accepted) {
            GameMain.showMessage("Kh\u00f4ng \u0111\u00fang ph\u1ecfm.");
            return;
        }
        this.clearSelected();
        this.gameEnded = gameEnded;
        // 找到下一组牌的起始位置(空一格)
        int start = 1;
        // start doubles as a flag, where 1 means the previous slot was empty. Example: a row of 5,
        // 9, 13, -1, -1 ends with start 4, leaving slot 3 as a separator, and an empty row gives
        // 0.
        for (int i = 0; i < this.downCards[seatIndex].length; i++) {
            if (this.downCards[seatIndex][i] == -1) {
                if (start == 1) {
                    start = i;
                    break;
                }
                start = 1;
            } else {
                start = 0;
            }
        }
        // -1 entries in cards are skipped, leaving those row slots as they were.
        for (int i = start; i < start + cards.length; i++) {
            if (cards[i - start] != -1) {
                this.downCards[seatIndex][i] = cards[i - start];
            }
        }
        // downMode makes later drawn cards try to join these laid-down groups.
        if (GameMidlet.player.id == playerId) {
            this.downMode = true;
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < cards.length; j++) {
                    if (this.handCards[i].value == cards[j]) {
                        this.clearHandSlot(i);
                        break;
                    }
                }
            }
            this.setTakeButtons();
            this.handCards = sortCards(this.handCards);
            if (this.handCards[this.offsetY].value == -1) {
                this.offsetY = this.findEmptySlot() - 1;
            }
        }
        // gameEnded from the server closes the round.
        if (this.gameEnded) {
            this.roundOver = true;
            this.hideButtons();
        }
        this.downCounts[seatIndex] = 0;
        for (int i = 0; i < this.downCards[seatIndex].length; i++) {
            if (this.downCards[seatIndex][i] != -1) {
                this.downCounts[seatIndex]++;
            }
        }
    }

    /**
     * Ends the round: the winner is the first seat with the smallest non-negative result; for
     * example, results 15, -2, 8, 8 make seat 2 the winner. Seats at -1 get no status, seats at -2
     * get a separate status, and the others win or lose. Every shown player is marked not ready.
     */
    public final void onRoundEnd(int[] results, int[][] extraCards) {
        int best = 1000;
        for (int i = 0; i < 4; i++) {
            if (results[i] >= 0 && results[i] < best) {
                best = results[i];
                this.winner = i;
            }
            this.scores[i] = results[i];
        }
        this.extraCards = extraCards;
        for (int i = 0; i < 4; i++) {
            // extraCards is replaced by the server's arrays; each count is the first -1 index, or
            // -1 for a full row.
            this.extraCounts[i] = (byte) firstEmptyIndex(extraCards[i]);
        }
        this.roundOver = true;
        this.hideButtons();
        for (int i = 0; i < 4; i++) {
            Player p;
            if ((p = (Player) GameRoom.players.elementAt(i)) != null && p.id != -1 && this.scores[i] != -1) {
                if (this.scores[i] == -2) {
                    GameRoom.showPlayerStatus(p.id, "Ch\u00e1y");
                } else if (i == this.winner) {
                    GameRoom.showPlayerStatus(p.id, "Th\u1eafng");
                } else {
                    GameRoom.showPlayerStatus(p.id, "Thua");
                }
                p.ready = false;
            }
        }
        GameMidlet.player.ready = false;
    }

    /**
     * Marks the round as won by the local seat unless GameRoom.gameOver is set; playing stays true
     * so the table keeps being painted.
     */
    public final void onWin() {
        this.roundOver = true;
        this.hideButtons();
        if (!GameRoom.gameOver) {
            this.winner = GameRoom.localSeat;
            GameRoom.showPlayerStatus(((Player) GameRoom.players.elementAt(this.winner)).id, "Th\u1eafng");
        }
        GameRoom.playing = true;
    }

    /**
     * Instant win: winner is passed to showPlayerStatus as a player id, and currentPlayer, the
     * last discarder, gets the other status.
     */
    public final void onInstantWin(int winner) {
        this.roundOver = true;
        this.hideButtons();
        this.winner = winner;
        this.gameEnded = true;
        GameRoom.findPlayerIndex(this.currentPlayer);
        GameRoom.showPlayerStatus(this.winner, "\u00d9");
        GameRoom.showPlayerStatus(this.currentPlayer, "\u0110\u1ec1n \u00f9");
    }

    /**
     * Decides whether the card at slot may leave its group, and clears groups that would no longer
     * hold. Selected cards and the slot itself are left out of the check. For a formed group it
     * returns true and ungroups the whole group when the rest is no longer a run or set. For an
     * eaten group it returns false when the eaten card would be cut off.
     */
    private boolean canMeld(int slot) {
        int meldIndex = -1;
        for (int i = 0; i < 3; i++) {
            if (this.meldCards[i].group != 0 && this.meldCards[i].group == this.handCards[slot].group) {
                meldIndex = i;
                break;
            }
        }
        if (meldIndex == -1) {
            if (this.handCards[slot].group != 0) {
                int[] values = new int[10];
                for (int i = 0; i < 10; i++) {
                    if (this.handCards[i].group == this.handCards[slot].group && this.selected[i] == -1 && i != slot) {
                        values[i] = this.handCards[i].value;
                    } else {
                        values[i] = -1;
                    }
                }
                int[] sorted = sortInts(values);
                if (!this.isRun(sorted) && !this.isSet(sorted)) {
                    for (int i = 0; i < 10; i++) {
                        if (i != slot && this.handCards[i].group == this.handCards[slot].group) {
                            this.handCards[i].group = 0;
                        }
                    }
                    this.handCards[slot].group = 0;
                    return true;
                }
                return true;
            }
            return true;
        }
        // Collects the remaining unselected cards of the eaten group, which are then sorted
        // ascending.
        int[] values = new int[10];
        for (int i = 0; i < 10; i++) {
            if (this.handCards[i].group == this.meldCards[meldIndex].group && this.selected[i] == -1 && i != slot) {
                values[i] = this.handCards[i].value;
            } else {
                values[i] = -1;
            }
        }
        int[] sorted = sortInts(values);
        int eatenPos = -1;
        int chainEnd = 0;
        for (int i = 0; i < 10; i++) {
            if (sorted[i] == this.meldCards[meldIndex].value) {
                eatenPos = i;
            }
        }
        // 从头开始连续成组的最后位置
        for (int i = 0; i < 9 && (sorted[i + 1] != -1 && (sorted[i + 1] / 4 == sorted[i] / 4
                || sorted[i + 1] / 4 - sorted[i] / 4 == 1 && sorted[i] % 4 == sorted[i + 1] % 4)); i++) {
            // chainEnd is the last index of the leading chain in which each pair either shares
            // value/4 or has value/4 one apart with equal value%4. Example: 20, 24, 28, 40 gives
            // chainEnd 2, since 28 to 40 jumps from 7 to 10.
            chainEnd = i + 1;
        }
        // An eaten card beyond a chain of three or more cannot stay with it; with 40 as the eaten
        // card in the example, this returns false.
        if (eatenPos > chainEnd && chainEnd > 1) {
            return false;
        }
        // A chain of three or more keeps the group, and the cards after it lose their group.
        if (chainEnd > 1) {
            for (int i = chainEnd + 1; i < 10; i++) {
                for (int j = 0; j < 10; j++) {
                    if (sorted[i] == this.handCards[j].value) {
                        this.handCards[j].group = 0;
                    }
                }
            }
            return true;
        }
        // A short head of one or two cards is split off; the rest must still be a run or set, and
        // the head cards are ungrouped.
        int[] head = new int[3];
        for (int i = 0; i < 3; i++) {
            head[i] = -1;
        }
        for (int i = 0; i <= chainEnd; i++) {
            head[i] = sorted[i];
            sorted[i] = -1;
        }
        int[] rest = sortInts(sorted);
        if (!this.isRun(rest) && !this.isSet(rest)) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 10; j++) {
                if (head[i] == this.handCards[j].value) {
                    this.handCards[j].group = 0;
                }
            }
        }
        return true;
    }

    /**
     * Result of an eat. On success, the eaten card flies from the discarder's seat to the eater,
     * moves between discard piles and is recorded in meldGroups. If the eater is local, the
     * selected cards and the eaten one move to the end of the hand under group roundCount. On
     * failure, only the local player sees a message and gets the eat and take buttons again.
     */
    public final void onDiscardTaken(boolean success, int count, int lastSlot, byte pileIndex) {
        int seatIndex;
        if ((seatIndex = GameRoom.findPlayerIndex(this.player)) == -1) {
            return;
        }
        if (success) {
            this.animatingMeld = true;
            this.meldAnimCard = new Card((byte) this.lastCard, true);
            int fromSeat = GameRoom.findPlayerIndex(this.currentPlayer);
            this.meldAnimCard.x = GameRoom.seats[GameRoom.seatOrder[fromSeat]].x;
            this.meldAnimCard.y = GameRoom.seats[GameRoom.seatOrder[fromSeat]].y;
            int discarderSeat;
            if ((discarderSeat = GameRoom.findPlayerIndex(this.currentPlayer)) != -1) {
                // markedSeat is the seat of lastSlot. If it differs from the discarder, the card
                // in the marked pile is copied into the discarder's pile before the marked entry
                // is cleared, and pile positions then come from the server.
                int markedSeat = GameRoom.findPlayerIndex(this.lastSlot);
                if (discarderSeat != markedSeat) {
                    this.discardPiles[discarderSeat][this.discardIndex[discarderSeat]] = this.discardPiles[markedSeat][this.discardIndex[markedSeat]];
                }
                this.discardPiles[markedSeat][this.discardIndex[markedSeat]] = -1;
                this.lastSlot = lastSlot;
                this.discardIndex[markedSeat] = pileIndex;
                this.playCounts[seatIndex] = this.discardIndex[seatIndex];
                this.playCounts[markedSeat] = this.discardIndex[markedSeat];
            }
            this.meldCounts[seatIndex]++;
            if (this.player == GameMidlet.player.id) {
                // roundCount counts local eats and doubles as the group number of this eaten
                // group.
                this.roundCount++;
                if (firstEmptyIndex(this.discardPiles[GameRoom.localSeat]) == 3) {
                    this.setDownButtons();
                } else {
                    this.setTakeButtons();
                }
                // Each of the first count entries of selectedCards is matched in the hand, copied
                // to the first empty slot and removed from its old place, so it ends up at the
                // back of the hand.
                for (int i = count - 1; i >= 0; i--) {
                    for (int j = 0; j < 10; j++) {
                        if (this.handCards[j].value == this.selectedCards[i]) {
                            this.handCards[j].group = (byte) this.roundCount;
                            this.handCards[this.findEmptySlot()] = this.handCards[j];
                            this.removeCardAt(j);
                        }
                    }
                }
                // The eaten card follows them and is also stored as the first free meldCards
                // entry, sharing the same Card object.
                int slot = this.findEmptySlot();
                this.handCards[slot] = new Card((byte) this.lastCard, true);
                this.handCards[slot].group = (byte) this.roundCount;
                for (int i = 0; i < 3; i++) {
                    if (this.meldCards[i].value == -1) {
                        this.meldCards[i] = this.handCards[slot];
                        break;
                    }
                }
                this.discardOwnGroups();
                this.arrangeMelds();
            }
            // firstEmptyIndex finds the seat's next free eaten slot.
            this.meldGroups[seatIndex][firstEmptyIndex(this.meldGroups[seatIndex])] = this.lastCard;
            this.clearSelected();
            return;
        }
        if (this.player == GameMidlet.player.id) {
            GameMain.showMessage("Kh\u00f4ng ph\u1ea3i l\u00e0 ph\u1ecfm.");
            this.setEatButtons();
        }
    }

    /**
     * Drops any held card, clears the buttons and sends sendDraw for this table.
     */
    private void exitToLobby() {
        this.cancelHeldCard();
        this.clearButtons();
        GameRoom.beginRequest();
        NetworkLoader.getInstance().sendDraw(GameRoom.roomId, GameRoom.tableId);
    }

    /**
     * Chooses the landing slot for a drawn card: the first empty slot, or, if an eaten group comes
     * first, that group's first slot after shifting the cards from there one place right, so the
     * new card lands before the eaten groups. The card is written into the hand only when
     * updateGame finishes its flight.
     */
    public final void onCardDrawn(int cardValue) {
        int slot = -1;
        for (int i = 0; i < 10; i++) {
            if (this.handCards[i].value == -1) {
                slot = i;
                break;
            }
            if (this.isLockedCard(this.handCards[i].group)) {
                for (int j = 9; j > i; j--) {
                    this.handCards[j] = this.handCards[j - 1];
                }
                slot = i;
                break;
            }
        }
        this.animIndex = slot;
        this.animatingDiscard = true;
        this.animCard = new Card((byte) cardValue, true);
    }

    /**
     * A card is added to the turn holder's laid-down groups: it is removed from the local hand if
     * it was ours, then inserted at the first separator whose preceding group plus the card forms
     * a run or set.
     */
    public final void onCardSent(boolean success, byte cardValue) {
        int seatIndex;
        if ((seatIndex = GameRoom.findPlayerIndex(this.player)) == -1) {
            return;
        }
        if (success) {
            if (GameMidlet.player.id == this.player) {
                // The search stops at the first empty slot.
                for (int i = 0; i < 10 && this.handCards[i].value != -1; i++) {
                    if (cardValue == this.handCards[i].value) {
                        this.clearHandSlot(i);
                        break;
                    }
                }
            }
            int count = 0;
            int[] group = new int[6];
            for (int i = 0; i < 6; i++) {
                group[i] = -1;
            }
            // 找到可以接上这张牌的组并插入
            for (int i = 0; i < this.downCards[seatIndex].length; i++) {
                if (this.downCards[seatIndex][i] == -1) {
                    count = 0;
                    group[5] = cardValue;
                    sortInts(group);
                    if (this.isRun(group) || this.isSet(group)) {
                        // Insertion shifts the rest of the row right by one and drops its last
                        // entry.
                        for (int j = 11; j > i; j--) {
                            if (j - 1 >= 0) {
                                this.downCards[seatIndex][j] = this.downCards[seatIndex][j - 1];
                            }
                        }
                        this.downCards[seatIndex][i] = cardValue;
                    }
                    for (int j = 0; j < 6; j++) {
                        group[j] = -1;
                    }
                } else {
                    group[count] = this.downCards[seatIndex][i];
                    count++;
                }
            }
            return;
        }
    }

    /**
     * Returns the first empty hand slot, or -1 when the hand is full. While a card is held, the
     * gap under the cursor does not count, so the gap is not mistaken for the end of the hand.
     */
    private int findEmptySlot() {
        for (int i = 0; i < 10; i++) {
            if ((this.heldCard.value == -1 || i != this.offsetY) && this.handCards[i].value == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first -1 index, or -1 when there is none; for a discard row, this is the number
     * of cards before the first hole.
     */
    private static int firstEmptyIndex(int[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Entering a table clears the board image, marks the local player not ready and zeroes the
     * countdown.
     */
    public final void enterGame(byte roomId, byte tableId, int ownerId, int bet, Vector players) {
        super.enterGame(roomId, tableId, ownerId, bet, players);
        BaseScreen2.boardImage = null;
        GameMidlet.player.ready = false;
        GameRoom.countdown = 0;
    }

    /**
     * Sorts values ascending in place, moves -1 entries to the end, and returns the same array.
     * Example: 7, -1, 3 becomes 3, 7, -1. isRun and isSet therefore reorder the arrays they
     * receive.
     */
    private static int[] sortInts(int[] values) {
        for (int i = 0; i < values.length - 1; i++) {
            for (int j = i + 1; j < values.length; j++) {
                int current;
                if (values[j] != -1 && ((current = values[i]) > values[j] || current == -1)) {
                    values[i] = values[j];
                    values[j] = current;
                }
            }
        }
        return values;
    }

    /**
     * Same ordering for Cards by value, with empty cards last; it moves Card references, not
     * copies.
     */
    private static Card[] sortCards(Card[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                Card current;
                if (cards[j].value != -1 && ((current = cards[i]).value > cards[j].value || current.value == -1)) {
                    cards[i] = cards[j];
                    cards[j] = current;
                }
            }
        }
        return cards;
    }

    /**
     * Returns true for at least three values where each next one has value/4 exactly one higher
     * and the same value%4, reading until the first -1 after sorting. Example: 20, 24, 28 passes,
     * while 20, 24 has one link and fails.
     */
    private boolean isRun(int[] values) {
        int[] original = values;
        int[] sorted = sortInts(values);
        int links = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] - sorted[i + 1] == 0 || sorted[i + 1] / 4 - sorted[i] / 4 != 1 || sorted[i] % 4 - sorted[i + 1] % 4 != 0) {
                return false;
            }
            links++;
        }
        if (links > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for at least three distinct values that share value/4. Example: 12, 13, 14
     * passes, while 12, 12, 13 fails on the repeated value.
     */
    private boolean isSet(int[] values) {
        int[] original = values;
        int[] sorted = sortInts(values);
        int links = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] / 4 - sorted[i + 1] / 4 != 0 || sorted[i] - sorted[i + 1] == 0) {
                return false;
            }
            links++;
        }
        if (links > 1) {
            return true;
        }
        return false;
    }

    /**
     * Joins a round in progress with gameOver set, so handleInput ignores input. Discard and eaten
     * rows come from the server, and the local seat's discard and eaten rows are blanked.
     */
    public final void joinAsViewer(int duration, int player, int currentPlayer, int[][] discardPiles, int[][] meldGroups, int lastSlot) {
        this.resetState2();
        GameRoom.gameOver = true;
        updateClock();
        this.discardPiles = discardPiles;
        this.meldGroups = meldGroups;
        GameRoom.tick = duration;
        this.player = player;
        this.currentPlayer = currentPlayer;
        this.lastSlot = lastSlot;
        GameRoom.playing = true;
        for (int i = 0; i < 4; i++) {
            this.discardPiles[GameRoom.localSeat][i] = -1;
        }
        for (int i = 0; i < 3; i++) {
            this.meldGroups[GameRoom.localSeat][i] = -1;
        }
        for (int i = 0; i < this.downCards.length; i++) {
            this.downCards[GameRoom.localSeat][i] = -1;
        }
        for (int i = 0; i < this.extraCards.length; i++) {
            this.extraCards[GameRoom.localSeat][i] = -1;
        }
        GameRoom.onRoundStarted();
        GameMain.requestRepaint();
    }

    /**
     * Eat request: collects up to five selected values, needs at least two, and adds lastCard as
     * the sixth. Together they must be a run (kind 1) or a set (kind 0), and each selected hand
     * card must pass canMeld; only then is the request sent with kind.
     */
    static void submitSelection(PhomTable table) {
        table.cancelHeldCard();
        for (int i = 0; i < table.selectedCards.length; i++) {
            table.selectedCards[i] = -1;
        }
        int count = 0;
        for (int i = 0; i < 10; i++) {
            if (table.selected[i] == 0) {
                // A sixth selected card aborts with a message.
                if (count == 5) {
                    GameMain.showMessage("B\u1ea1n ch\u1ecdn qu\u00e1 nhi\u1ec1u b\u00e0i.");
                    return;
                }
                table.selectedCards[count] = table.handCards[i].value;
                count++;
            }
        }
        if (count < 2) {
            GameMain.showMessage("N\u0103ng \u00edt nh\u1ea5t 2 l\u00e1 \u0111\u1ec3 \u0103n.");
            return;
        }
        int[] cards = new int[6];
        for (int i = 0; i < 5; i++) {
            if (table.selectedCards[i] != -1) {
                cards[i] = table.selectedCards[i];
            } else {
                cards[i] = -1;
            }
        }
        cards[5] = table.lastCard;
        int kind = -1;
        if (table.isRun(cards)) {
            kind = 1;
        }
        // The set test runs after the run test, so a set is reported as kind 0.
        if (table.isSet(cards)) {
            kind = 0;
        }
        if (kind == -1) {
            GameMain.showMessage("Kh\u00f4ng ph\u1ea3i l\u00e0 ph\u1ecfm.");
            return;
        }
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != -1) {
                for (int j = 0; j < 10; j++) {
                    if (cards[i] == table.handCards[j].value) {
                        if (!table.canMeld(j)) {
                            GameMain.showMessage("Kh\u00f4ng ph\u1ea3i l\u00e0 ph\u1ecfm.");
                            return;
                        }
                        break;
                    }
                }
            }
        }
        table.clearButtons();
        GameRoom.beginRequest();
        NetworkLoader.getInstance().send(GameRoom.roomId, GameRoom.tableId, table.selectedCards, (byte) kind);
    }

    /**
     * Delegates to exitToLobby, which drops a held card and sends sendDraw.
     */
    static void quitRound(PhomTable table) {
        table.exitToLobby();
    }

    public static void cinitclone() {}

    /**
     * Drops the shared instance so getInstance builds a new one.
     */
    public static void clears() {
        instance = null;
    }
}

/*
 * Routes match packets for the two-seat games to the active room. enterScreen picks the room for
 * the chosen mode, makes it PacketDispatcher's game state and installs this handler as the
 * delegate. handlePacket reads a seat-and-room header and drops packets meant for other tables. It
 * turns each remaining tag into calls on the game state: start, move, win, message, draw, or the
 * end-of-match summary stored in HistoryStore. cinitclone builds the single instance and clears
 * drops it.
 */
package game;

import game.main.GameMain;

import java.util.Vector;

public final class MatchPacketHandler implements MessageHandler {
    private static MatchPacketHandler instance;

    public static void enterScreen(int mode) {
        GameRoom.seatCount = 2;
        BoardScreen.theme = 0;

        GameRoom room;
        // Mode 0 uses the BattleScreen singleton. Any other mode reuses BoardScreen2.instance,
        // creating and storing it on first use.
        if (mode == 0) {
            Labels.title = ResourcePaths.gameNames[2];
            room = BattleScreen.getInstance();
        } else {
            Labels.title = ResourcePaths.gameNames[3];
            if (BoardScreen2.instance == null) {
                room = new BoardScreen2();
                BoardScreen2.instance = (BoardScreen2) room;
            } else {
                room = BoardScreen2.instance;
            }
        }
        PacketDispatcher.gameState = room;
        PacketDispatcher.instance.delegate = instance;
    }

    public final void handlePacket(DataBuffer dataBuffer) {
        try {
            byte place = -1;
            byte roomID = -1;

            // Match results (tag 37) carry no table header.
            if (dataBuffer.tag != 37) {
                place = dataBuffer.getInput().readByte();
                roomID = dataBuffer.getInput().readByte();
            }
            
            // Packets whose header names another table are ignored. Results skip this check
            // because no header was read.
            if (!GameRoom.isSameTable(place, roomID) && dataBuffer.tag != 37) {
                return;
            }
            
            switch (dataBuffer.tag) {
                case 20:
                    // At game start the countdown is read before the first player's id. The room
                    // is reset through onRefresh before enter makes it the current screen.
                    byte countdown = dataBuffer.getInput().readByte();
                    int playerID = dataBuffer.getInput().readInt();
                    GameMain.closeDialog();
                    PacketDispatcher.gameState.onRefresh(playerID, countdown);
                    PacketDispatcher.gameState.enter();
                    break;
                case 21:
                    int id = dataBuffer.getInput().readInt();
                    byte x = dataBuffer.getInput().readByte();
                    byte y = dataBuffer.getInput().readByte();
                    int nextPlayerID = dataBuffer.getInput().readInt();
                    PacketDispatcher.gameState.onEvent(id, x, y, nextPlayerID);
                    break;
                case 22:
                    int winnerID = dataBuffer.getInput().readInt();
                    byte x2 = dataBuffer.getInput().readByte();
                    byte y2 = dataBuffer.getInput().readByte();
                    // The winning move is applied with next player -1, so no one holds the turn.
                    // The win is then announced and GameRoom.clearReady runs.
                    PacketDispatcher.gameState.onEvent(winnerID, x2, y2, -1);
                    Actor winner = GameRoom.findPlayer(winnerID);
                    PacketDispatcher.gameState.showMessage(winner.name + " đã chiến thắng");
                    GameRoom.clearReady();
                    break;
                case 23:
                    // The leading int is read only to move past it, and the text that follows is
                    // shown as the end message.
                    dataBuffer.getInput().readInt();
                    String chatMsg = dataBuffer.getInput().readUTF();
                    PacketDispatcher.gameState.showMessage(chatMsg);
                    GameRoom.clearReady();
                    break;
                case 25:
                    PacketDispatcher.gameState.showMessage("Ván hòa.");
                    GameRoom.clearReady();
                    break;
                case 37:
                    Vector<String> sb = new Vector<String>();

                    // Two lines per player: outcome, then level and coin changes.
                    while (dataBuffer.getInput().available() > 0) {
                        byte result = dataBuffer.getInput().readByte();
                        int resPlayerID = dataBuffer.getInput().readInt();
                        int expGain = dataBuffer.getInput().readInt();
                        int coinGain = dataBuffer.getInput().readInt();
                        Player player = GameRoom.findPlayer(resPlayerID);
                        player.setExp(player.exp + expGain);
                        // The * 100 factors cancel, leaving expGain / expPerLevel truncated. For
                        // example, expGain 300 with expPerLevel 100 gives 30000 / 10000 = 3.
                        int expPercent = expGain * 100 / (player.expPerLevel * 100);
                        String nameText = player.name;
                        // Results 0, -1 and 1 append draw, loss and win labels, and any other
                        // value leaves the bare name.
                        if (result == 0) 
                            nameText = nameText + ": Hòa";
                        else if (result == -1) 
                            nameText = nameText + ": Thua";
                        else if (result == 1) 
                            nameText = nameText + ": Thắng";
                        
                        sb.addElement(nameText);
                        String resultText;
                        if (expGain == 0 && coinGain == 0) 
                            resultText = "Tiền, cấp không đổi";
                        else {
                            String temp = "Cấp:";
                            // Non-negative values get an explicit plus sign. For example,
                            // expPercent 3 and coinGain -50 give "Cấp:+3%   Tiền: -50xu.".
                            if (expPercent >= 0) 
                                temp = temp + "+" + expPercent;
                            else 
                                temp = temp + expPercent;
                            
                            temp = temp + "%   Tiền: ";
                            if (coinGain >= 0) 
                                temp = temp + "+" + coinGain;
                            else 
                                temp = temp + coinGain;
                            
                            resultText = temp + "xu.";
                        }
                        sb.addElement(resultText);
                    }
                    // Lines are stored only after the loop finishes, so a read failure partway
                    // through leaves the previous lines in place.
                    HistoryStore.getInstance().lines = sb;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any read or lookup failure ends handling of this packet and is only printed.
            e.printStackTrace();
        }
    }
    
    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new MatchPacketHandler();
    }
}

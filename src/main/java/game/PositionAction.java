/*
 * When executed, sends the stored column, row and level through the packet sender's position
 * message.
 */
package game;

public final class PositionAction implements Action {
	private final int col, row, level;

    PositionAction(SpinAction spin, int x, int y, int id) {
        this.col = x;
        this.row = y;
        this.level = id;
    }

    public final void execute() {
        PacketSender.getInstance().sendPosition(this.col, this.row, this.level);
	}
}

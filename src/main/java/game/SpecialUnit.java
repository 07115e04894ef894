/*
 * Sprite2 unit that starts at its pen position for its index, moves at speed 4 (stored as 40) and
 * wanders through Context.
 */
package game;

public final class SpecialUnit extends Sprite2 {
	public SpecialUnit(int index, byte type, byte stance) {
		super(Context.penX(index), Context.penY(index), 0, (byte) 4);
		this.index = index;
		this.typeId = type;
		this.stance = stance;
	}

	public final void chooseTarget() {
		Context.wander(this);
	}
}

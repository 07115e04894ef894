/*
 * Unit placed at the pen position for its index, counted in a static total on creation, and
 * choosing targets by wandering.
 */
package game;

public final class HeavyUnit extends Sprite2 {
	public static int count;

	public HeavyUnit(int index, byte type) {
		super(Context.penX(index), Context.penY(index), 0, (byte) 1);
		this.index = index;
		this.typeId = type;
		count++;
	}

	public final void chooseTarget() {
		Context.wander(this);
	}
}

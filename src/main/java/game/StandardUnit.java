/*
 * Sprite2 unit placed at its pen by index, with speed 3 (30 hundredths), that wanders through
 * Context and adds one to a static count.
 */
package game;

public final class StandardUnit extends Sprite2 {
	public static int count;

	public StandardUnit(int index, byte type, byte stance) {
		super(Context.penX(index), Context.penY(index), 0, (byte) 3);
		this.index = index;
		this.typeId = type;
		this.stance = stance;
		count++;
	}

	public final void chooseTarget() {
		Context.wander(this);
	}
}

/*
 * Counted Sprite2 unit placed at its pen by index, with speed 2 (20 hundredths) and no stance,
 * that wanders through Context.
 */
package game;

public final class SupportUnit extends Sprite2 {
	public static int count;

	public SupportUnit(int index, byte type) {
		super(Context.penX(index), Context.penY(index), 0, (byte) 2);
		this.index = index;
		this.typeId = type;
		count++;
	}

	public final void chooseTarget() {
		Context.wander(this);
	}
}

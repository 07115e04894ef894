/*
 * Applies the chosen category by passing the stored index to the owning friend screen's setOption.
 */
package game;

public final class CategoryCommand implements Action {
	private final FriendScreen owner;
	private final int index;

	CategoryCommand(FriendScreen owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public final void execute() {
		owner.setOption(index);
	}
}

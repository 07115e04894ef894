/*
 * Callback that selects a fixed item index in its owning context, always passing zero as the third
 * argument.
 */
package game;

public final class IndexedAction implements Action {
    private Context owner;
    private final int index;

    IndexedAction(Context owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public final void execute() {
        Context.selectItem(this.owner, this.index, 0);
    }
}

/*
 * Delegates to the owning context's reload each time the action is executed.
 */
package game;

public final class ReloadAction2 implements Action {
    private GameContext owner;
    
    ReloadAction2(GameContext owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.reload();
	}
}

/*
 * Resets the stored index of the given Store to zero when executed.
 */
package game;

public final class ResetFlagAction implements Action {
    private Store target;
        
    ResetFlagAction(Store target) {
        this.target = target;
    }
    public final void execute() {
        target.index = 0;
    }
}

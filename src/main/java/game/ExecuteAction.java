/*
 * Adapts a Runnable to the Action interface, so any code can be queued as an action.
 */
package game;

public final class ExecuteAction implements Action {
    private Runnable target;
        
    ExecuteAction(Runnable target) {
        this.target = target;
    }
    
    public final void execute() {
        target.run();
    }
}

package game;

public final class ExecuteAction implements Action {
    private Task target;
        
    ExecuteAction(Task target) {
        this.target = target;
    }
    
    public final void execute() {
        target.run();
    }
}

/*
 * Holds the Farm it was built with and calls refresh on that farm each time it runs.
 */
package game;

public final class RefreshAction5 implements Action
{
    private Farm owner;
    
    RefreshAction5(final Farm owner) {
        this.owner = owner;
    }
    
    public final void execute() {
        this.owner.refresh();
    }
}

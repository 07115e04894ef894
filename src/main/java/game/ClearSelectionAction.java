/*
 * Moves the farm's selected value into GameWorld.pendingZone, clears the selection, then calls
 * ZoneLoader.load.
 */
package game;

public final class ClearSelectionAction implements Action
{
    private Farm owner;
    
    ClearSelectionAction(final Farm owner) {
        this.owner = owner;
    }
    
    public final void execute() {
        GameWorld.pendingZone = this.owner.selected;
        this.owner.selected = null;
        ZoneLoader.load();
    }
}

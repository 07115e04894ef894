/*
 * Clears the owning farm's selection and sets its row and column to -1 through Farm's static
 * helpers, then closes the menu.
 */
package game;

import game.main.GameMain;

public final class ResetAction3 implements Action
{
    private Farm owner;
    
    ResetAction3(final Farm owner) {
        this.owner = owner;
    }
    
    public final void execute() {
        Farm.resetSelection(this.owner);
        Farm.setRow(this.owner, -1);
        Farm.setColumn(this.owner, -1);
        GameMain.closeMenu();
    }
}

/*
 * Rebuilds the city map screen's menu when the action is executed.
 */
package game;

public final class RefreshAction6 implements Action {
    private CityMapScreen screen;
    
    RefreshAction6(CityMapScreen screen) {
        this.screen = screen;
    }
    
    public final void execute() {
        screen.buildMenu();
    }
}

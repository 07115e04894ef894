/*
 * Confirm action that opens the password dialog on the city map screen it was built with.
 */
package game;

public final class ConfirmAction2 implements Action {
    private CityMapScreen screen;
    
    ConfirmAction2(CityMapScreen screen) {
        this.screen = screen;
    }
    
    public final void execute() {
        screen.initPasswordDialog();
    }
}

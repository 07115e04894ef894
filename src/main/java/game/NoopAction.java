/*
 * Action that does nothing when executed; its menu argument is ignored.
 */
package game;

public final class NoopAction implements Action {

    NoopAction(CityMenu citymenu) {
    }

    public final void execute() {
    }
}

/*
 * Action that calls fetchUpdate on the CitySelectMenu singleton; constructor arguments are
 * ignored.
 */
package game;

public final class SaveAction implements Action {

    SaveAction(CityMenu citymenu) {
    }

    SaveAction(CitySelectMenu menu) {
    }

    public final void execute() {
        CitySelectMenu.getInstance().fetchUpdate();
    }
}

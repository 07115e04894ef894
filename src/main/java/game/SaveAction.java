package game;

public final class SaveAction implements Action {

    SaveAction(CityMenu citymenu) {
    }

    public final void execute() {
        CitySelectMenu.getInstance().fetchUpdate();
    }
}

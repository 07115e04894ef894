/*
 * Action that hands the URL fixed at construction to GameMidlet.openUrl when executed.
 */
package game;

import game.main.GameMidlet;

public final class OpenUrlAction implements Action {

    private final String url;

    OpenUrlAction(CityMenu citymenu, String u) {
        url = u;
    }

    public final void execute() {
        GameMidlet.openUrl(url);
    }
}

/*
 * Shows a fixed text through the midlet; the context argument is not kept.
 */
package game;

import game.main.GameMidlet;

public final class ShowTextAction implements Action {
    private final String text;

    ShowTextAction(GameContext context, String text) {
        this.text = text;
    }

    public final void execute() {
        GameMidlet.showText(text);
    }
}

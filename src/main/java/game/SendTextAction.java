/*
 * Binds a fixed text to a context so that executing the action sends that text through it.
 */
package game;

public final class SendTextAction implements Action {
    private GameContext owner;
    private final String text;

    SendTextAction(GameContext owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public final void execute() {
        owner.sendText(text);
    }
}

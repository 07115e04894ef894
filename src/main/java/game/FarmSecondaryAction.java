/*
 * Callback that hands its stored farm to the static Farm secondary-action handler whenever it
 * runs.
 */
package game;

public final class FarmSecondaryAction implements Action {
    private Farm owner;

    FarmSecondaryAction(Farm owner) {
        this.owner = owner;
    }

    public final void execute() {
        Farm.onSecondaryAction(this.owner);
    }
}

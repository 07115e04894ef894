/*
 * Callback that passes its stored farm to the static Farm primary-action handler.
 */
package game;

public final class FarmPrimaryAction implements Action {
    private Farm owner;

    FarmPrimaryAction(Farm owner) {
        this.owner = owner;
    }

    public final void execute() {
        Farm.onPrimaryAction(this.owner);
    }
}

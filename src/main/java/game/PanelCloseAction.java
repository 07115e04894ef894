/*
 * Action that closes the panel it was built with when executed.
 */
package game;

public final class PanelCloseAction implements Action {
    private Panel panel;

    PanelCloseAction(Panel p) {
        panel = p;
    }

    public final void execute() {
        panel.close();
    }
}

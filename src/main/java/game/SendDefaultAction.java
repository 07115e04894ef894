/*
 * Action that sends message type 3 with no payload through MessageService.
 */
package game;

public final class SendDefaultAction implements Action {
    SendDefaultAction(CityMapScreen menu) {
    }

    public final void execute() {
        MessageService.getInstance().send((byte) 3, null);
    }
}

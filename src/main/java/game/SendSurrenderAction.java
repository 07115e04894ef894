/*
 * Sends command 6 with an empty payload through the shared message service.
 */
package game;

public final class SendSurrenderAction implements Action {
    SendSurrenderAction(CityMapScreen screen) {
    }
    
    public final void execute() {
        MessageService.getInstance().sendCommand((byte)6, "");
    }
}

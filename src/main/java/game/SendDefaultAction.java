package game;

public final class SendDefaultAction implements Action {
    SendDefaultAction(Menu menu) {
    }

    public final void execute() {
        MessageService.getInstance().send((byte) 3, null);
    }
}

/*
 * Action with two modes set by the constructor used: with a LoginScreen it re-enables retyping
 * there; otherwise it reports the registration as sent, messages target and clears the login
 * status text.
 */
package game;

import game.main.GameMain;

public final class RegisterAction implements Action {

    private final String prefix;
    private final String suffix;
    private final String target;
    private final LoginScreen screen;

    RegisterAction(CityMenu citymenu, String prefix, String suffix, String target) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.target = target;
        this.screen = null;
    }

    RegisterAction(LoginScreen screen) {
        this.prefix = this.suffix = this.target = null;
        this.screen = screen;
    }

    public final void execute() {
        if (this.screen != null) {
            this.screen.enableRetype();
            return;
        }
        GameMain.showMessage("Đã gửi thông tin đăng ký. Xin thoát game và chờ giây lát.");
        // Text is prefix, suffix, a space and the status; "A", "B" and status "x" give "AB x".
        MessageService.getInstance().sendMessage(prefix + suffix + " " + LoginScreen.getInstance().statusText, target);
        LoginScreen.getInstance().statusText = "";
    }
}

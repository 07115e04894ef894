package game;

import game.main.GameMain;

public final class RegisterAction implements Action {

    private final String prefix;
    private final String suffix;
    private final String target;

    RegisterAction(CityMenu citymenu, String prefix, String suffix, String target) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.target = target;
    }

    public final void execute() {
        GameMain.showMessage("Đã gửi thông tin đăng ký. Xin thoát game và chờ giây lát.");
        MessageService.getInstance().sendMessage(prefix + suffix + " " + LoginScreen.getInstance().statusText, target);
        LoginScreen.getInstance().statusText = "";
    }
}

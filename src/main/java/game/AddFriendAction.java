/*
 * Builds a form with a phone-number field and OK and close commands, attaches an
 * AddFriendCommandListener to it, and shows it in place of the game screen.
 */
package game;

import game.main.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public final class AddFriendAction implements Action {
    AddFriendAction(CityMapScreen menu) {
    }

    public final void execute() {
        Form form = new Form("Gui cho ban be");
        // Constraint 3 is TextField.PHONENUMBER, so input is limited to phone-number characters,
        // up to 50 of them.
        TextField textField = new TextField("So dien thoai", "", 50, 3);
        form.append(textField);
        form.append("Ban co the chon so dien thoai tu Menu / Danh ba");
        Command okCmd = new Command("OK", 4, 1);
        form.addCommand(okCmd);
        form.addCommand(new Command("Đóng", 2, 1));
        form.setCommandListener(new AddFriendCommandListener(this, okCmd, textField));
        Display.getDisplay(GameMidlet.instance).setCurrent(form);
    }
}

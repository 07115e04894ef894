/*
 * Handles the add-friend form's commands: under OK, a non-empty phone number is sent through
 * MessageService as message type 2, and both that path and the close command return to the
 * full-screen game canvas.
 */
package game;

import game.main.GameMain;
import game.main.GameMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class AddFriendCommandListener
        implements CommandListener {
    private final Command okCommand;
    private final TextField phoneField;

    AddFriendCommandListener(AddFriendAction paramAddFriendAction, Command paramCommand, TextField paramTextField) {
        okCommand = paramCommand;
        phoneField = paramTextField;
    }

    public final void commandAction(Command paramCommand, Displayable paramDisplayable) {
        if (paramCommand == okCommand) {
            String str = phoneField.getString();
            // With an empty number the method returns at once, so the form stays on screen and
            // nothing is sent.
            if (str.equals(""))
                return;
            MessageService.getInstance().send((byte) 2, phoneField.getString());
        }
        // The close command also reaches this point, so closing returns to the canvas without
        // sending.
        Canvas canvas;
        (canvas = (Canvas) GameMain.canvas).setFullScreenMode(true);
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMain.canvas);
    }
}

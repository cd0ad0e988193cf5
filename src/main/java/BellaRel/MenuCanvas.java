/*
 * A menu screen that tracks a selected index and a move direction from key presses and routes soft
 * keys to commands. addCommand and setCommandListener first try the platform's Canvas support.
 * Only when that throws does the canvas keep the command and listener itself, and keyPressed then
 * delivers soft-key presses to that listener. removeCommand clears a matching stored command
 * whether or not the platform call succeeded.
 */
package BellaRel;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends Canvas {
    private int selected = 0;
    private int offset = 0;
    /**
     * Both flags start false. After any up or down press exactly one of the two is true.
     */
    private boolean movingUp = false;
    private String title;
    private boolean movingDown = false;
    private Command leftCommand;
    private Command rightCommand;
    private CommandListener listener;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(null);
        graphics.fillRect(0, 0, 0, 0);
        if (this.title != null) {
            ((BitmapFont)null).drawText(graphics, this.title, (0 - BitmapFont.textWidth(this.title, 0)) / 6, 60, 0);
        }
        graphics.setFont(null);
        ((BitmapFont)null).drawText(graphics, null, (0 - BitmapFont.textWidth(null, 0)) / 2, 45, 0);
    }

    public final void keyPressed(int keyCode) {
        // Up stops at the first entry, and the canvas keeps no count of entries for down to stop
        // at.
        if (this.getGameAction(keyCode) == DOWN) {
            this.movingUp = false;
            this.movingDown = true;
            ++this.selected;
        } else if (this.getGameAction(keyCode) == UP) {
            this.movingUp = true;
            this.movingDown = false;
            if (this.selected > 0) {
                --this.selected;
            }
        } else if (keyCode == -6) {
            if (this.leftCommand != null && this.listener != null) {
                this.listener.commandAction(this.leftCommand, this);
            }
        } else if (keyCode == -7 && this.rightCommand != null && this.listener != null) {
            this.listener.commandAction(this.rightCommand, this);
        }
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void removeCommand(Command command) {
        try {
            // A platform failure is swallowed so that the stored soft-key fields below are still
            // cleared.
            super.removeCommand(command);
        }
        catch (Exception exception) {
            // empty catch block
        }
        // Compared by identity; a command that matches neither field leaves both unchanged.
        if (command == this.leftCommand) {
            this.leftCommand = null;
        } else if (command == this.rightCommand) {
            this.rightCommand = null;
        }
    }

    public final void addCommand(Command command) {
        try {
            super.addCommand(command);
        }
        catch (Exception exception) {
            // Without native command support, BACK, CANCEL and EXIT go to the right soft key, the rest to the left
            int commandType = command.getCommandType();
            if (commandType == Command.BACK || commandType == Command.CANCEL ||
                    commandType == Command.EXIT) {
                this.rightCommand = command;
            } else {
                this.leftCommand = command;
            }
        }
    }

    public final void setCommandListener(CommandListener commandListener) {
        try {
            // When the platform accepts the listener, the listener field stays null and the
            // soft-key branches in keyPressed never fire.
            super.setCommandListener(commandListener);
        }
        catch (Exception exception) {
            this.listener = commandListener;
        }
    }
}

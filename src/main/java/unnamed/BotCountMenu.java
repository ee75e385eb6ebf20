package unnamed;

import com.bratevex.ASM;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the bot count, then hands it to a new GameCanvas along with this menu.
 */
public final class BotCountMenu implements CommandListener
{
    private Form form;
    private TextField countField;
    private Display display;
    public ASM midlet;
    public GameCanvas loadingScreen;
	public GameWorld game;


    /**
     * Реагиирование на нажатия кнопок
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        // Read before countField is dropped a few lines below.
        String count = this.countField.getString();
		// A battle starts only while game is null, and only for a number: an empty field or a lone
		// minus leaves the form up for another try.
		if (game == null && count.length() > 0 && !count.equals("-"))
		{
				countField = null;
				form = null;
				loadingScreen = new GameCanvas();
				loadingScreen.startGame(this, Integer.parseInt(count));
				display.setCurrent(loadingScreen);
		}
    }

    public final void show(ASM midlet)
    {
        this.midlet = midlet;

        this.form = new Form("Main MIDlet");

        // Numeric field of at most three characters; the label notes that each unit entered stands
        // for four bots.
        this.countField = new TextField("Кол-во ботов (*4)", "0", 3, TextField.NUMERIC);

        this.form.append(this.countField);

        this.form.addCommand(new Command("Ok", Command.OK, 0));

        this.form.setCommandListener(this);

        this.display = Display.getDisplay(midlet);

        this.display.setCurrent(this.form);
    }

    public final void release() // completely removing this from memory (delete)
    {
        this.countField = null;

        this.display = null;

        this.loadingScreen = null;

        this.midlet = null;

        this.form = null;
    }
}

/*
 * A drawable base class whose draw and update methods do nothing here.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Widget
{
	public void draw(Graphics g)
    {
    }
	public void update()
    {    	
    }
}

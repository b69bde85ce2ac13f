/*
 * Holds the bounds, font, color and visibility for a Serverbar. apply sets bounds and font, uses
 * the single color as both background and foreground, and stores this style in the bar's sb field;
 * apply itself does not set visibility.
 */
package ui;

import java.awt.Color;

import net.launcher.components.Serverbar;
import resources.Fonts;

public class ServerbarStyle {
	public int x = 0, y = 0, w = 0, h = 0;
	public String fontName = "";
	public float fontSize = 1f;
	public Color color;
	public boolean visible = true;

	public ServerbarStyle(int x, int y, int w, int h, String font, float fontSize, Color color, boolean visible) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		fontName = font;
		this.fontSize = fontSize;
		this.color = color;
		this.visible = visible;
	}

	public final void apply(Serverbar component) {
		component.setBounds(this.x, this.y, this.w, this.h);
		component.setFont(Fonts.getFont(this.fontName, this.fontSize));
		component.setBackground(this.color);
		component.setForeground(this.color);
		component.sb = this;
	}
}

/*
 * Bundles the position, size, font, color and visibility of one Swing component so a single apply
 * call sets them all, looking the font up through Fonts.getFont each time.
 */
package ui;

import java.awt.Color;

import javax.swing.JComponent;

import resources.Fonts;

public class ComponentStyle {
	public int x = 0, y = 0, w = 0, h = 0;
	public String fontName = "";
	public float fontSize = 1f;
	public Color color;
	public boolean visible = false;

	public ComponentStyle(int x, int y, int w, int h, String font, float fontSize, Color color, boolean visible) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		fontName = font;
		this.fontSize = fontSize;
		this.color = color;
		this.visible = visible;
	}

	public final void apply(JComponent component) {
		component.setVisible(this.visible);
		component.setBounds(this.x, this.y, this.w, this.h);
		component.setForeground(this.color);
		component.setFont(Fonts.getFont(this.fontName, this.fontSize));

	}
}

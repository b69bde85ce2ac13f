/*
 * Draws the status bar: the image, if any, at the left and centred vertically, then the text 8
 * pixels to its right, or at x 0 when there is no image. updateBar swaps both and asks for a
 * repaint.
 */
package net.launcher.components;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import ui.ServerbarStyle;

public class Serverbar extends JComponent {
	public ServerbarStyle sb;
	public String text;
	public BufferedImage image;

	public void updateBar(String text, BufferedImage image) {
		this.text = text;
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		int x = 0;
		if (image != null) {
			g.drawImage(image, 0, (getHeight() - image.getHeight()) / 2, null);
			x = image.getWidth() + 8;
		}
		if (text != null) {
			g.setColor(getForeground());
			g.setFont(getFont());
			// The baseline (height + ascent) / 2 centres the ascent vertically; for height 30 and
			// ascent 12, it is 21.
			g.drawString(text, x, (getHeight() + g.getFontMetrics().getAscent()) / 2);
		}
	}
}

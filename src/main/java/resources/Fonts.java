package resources;

import java.awt.Font;

public class Fonts {
	// The font that Java has by this name, derived to the size.
	public static Font getFont(String name, float size) {
		// An unknown name falls back to Java's default font.
		return new Font(name, Font.PLAIN, 1).deriveFont(size);
	}
}

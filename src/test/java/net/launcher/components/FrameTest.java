/*
 * Opens the window through Frame.main and checks that it shows, that the combo box has one item
 * per Settings.servers entry, that the first item is "Classic", and that the serverbar's bounds
 * equal serverbarStyle's x, y, w and h.
 */
package net.launcher.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import net.launcher.run.Settings;

class FrameTest {
	@Test
	void startOpensTheWindowWithTheServerListAndServerbar() throws Exception {
		Frame.main(new String[0]);
		Frame frame = Frame.main;
		assertTrue(frame.isShowing());
		assertEquals(Settings.servers.length, frame.servers.getItemCount());
		// "Classic" is the text before ", " in the first Settings.servers entry.
		assertEquals("Classic", frame.servers.getItemAt(0));
		assertEquals(new Rectangle(Frame.serverbarStyle.x, Frame.serverbarStyle.y, Frame.serverbarStyle.w,
				Frame.serverbarStyle.h), frame.serverbar.getBounds());
		assertTrue(frame.play.isShowing());
	}
}

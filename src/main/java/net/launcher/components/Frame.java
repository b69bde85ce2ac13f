/*
 * Builds the launcher's window: a combo box of server names taken from Settings.servers, a Play
 * button and a Serverbar, each given to its style object. Choosing a server starts a new status
 * poll, and Play starts an Updater for the chosen name. main assigns Frame.main inside
 * invokeAndWait, on the event thread, and only then starts the first poll. So Frame.main is
 * already set for code that reads Frame.main.servers, such as LauncherUtils.getKeyPrefix.
 */
package net.launcher.components;

import java.awt.Color;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import app.updater.Updater;
import C.StatusPoll;
import net.launcher.run.Settings;
import ui.ComponentStyle;
import ui.ServerbarStyle;

public class Frame extends JFrame {
	static final ComponentStyle serversStyle = new ComponentStyle(20, 20, 240, 30, "Dialog", 14f, Color.BLACK, true);
	static final ComponentStyle playStyle = new ComponentStyle(280, 20, 100, 30, "Dialog", 14f, Color.BLACK, true);
	static final ServerbarStyle serverbarStyle = new ServerbarStyle(20, 80, 360, 30, "Dialog", 12f, new Color(0, 70, 140), true);

	public static Frame main;

	public Serverbar serverbar = new Serverbar();
	public JComboBox<String> servers = new JComboBox<>();
	public JButton play = new JButton("Play");

	Frame() {
		super("Launcher");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// With no layout manager, each component keeps the bounds set on it, as FrameTest checks
		// for the serverbar.
		setLayout(null);
		setSize(420, 170);
		for (String entry : Settings.servers) {
			// Only the text before the first ", " is kept, so "Classic, localhost, 25565" adds
			// "Classic".
			servers.addItem(entry.split(", ")[0]);
		}
		serversStyle.apply(servers);
		playStyle.apply(play);
		serverbarStyle.apply(serverbar);
		add(servers);
		add(play);
		add(serverbar);
		servers.addItemListener(e -> {
			// A change of item also fires a DESELECTED event for the old item; checking for
			// SELECTED polls once per change.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				StatusPoll.poll();
			}
		});
		play.addActionListener(e -> new Updater((String) servers.getSelectedItem()));
	}

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			main = new Frame();
			main.setVisible(true);
		});
		StatusPoll.poll();
	}
}

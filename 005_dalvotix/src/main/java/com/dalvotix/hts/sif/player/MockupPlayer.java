/*
 * Builds and shows a Swing window that holds a fixed block of placeholder text above a row of
 * buttons. run() is the Runnable entry point and only calls startGUI, so the components are built
 * on whatever thread runs it. Navigation buttons sit at the bottom left and Exit at the bottom
 * right; Exit ends the whole JVM.
 */
package com.dalvotix.hts.sif.player;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Simple mockup player window showing placeholder text and navigation buttons.
 */
public class MockupPlayer implements Runnable {

	@Override
	public void run() {
		this.startGUI();
	}

	/**
	 * Start the client GUI.
	 */
	private void startGUI() {
		JFrame mainframe = new JFrame("MockUp Player");

		JPanel textPanel = new JPanel();
		// 25 rows by 80 columns sets the area's preferred size, which pack() later uses to size
		// the frame.
		JTextArea textArea = new JTextArea(25, 80);
		textArea.setText("");
		textArea.append("Id amet audiam ancillae quo, integre euripidis est ex, delectus electram complectitur nec et. \n");
		textArea.append("Vix an summo putent volutpat, molestie voluptatum consequuntur pri no. Ex vel inani aeque \n");
		textArea.append("recusabo, ei mea posse discere complectitur. Ut mei dicant aliquid, est ea diam labore \n");
		textArea.append("omittantur, an nec feugiat adolescens. Cum vero justo solet ex, no sit debitis lucilius \n");
		// JTextArea shows plain text, so the <br> appears on screen literally and does not break
		// the line.
		textArea.append("democritum, <br> doming option suavitate vel ne. Liber molestie voluptaria ad eum, in verear \n");
		textArea.append("fuisset eos. Ex per erroribus reprehendunt, suas phaedrum usu cu, pri odio audiam equidem no. \n");
		textArea.append("Choro placerat explicari ne mea, solum insolens vituperatoribus an sea. Latine vivendum eam \n");
		textArea.append("ex, usu ut semper probatus eleifend.");

		textPanel.add(textArea);
		textArea.setWrapStyleWord(true);

		JPanel buttonPanel = new JPanel();

		JButton nextButton = new JButton(">>");
		final JButton prevButton = new JButton("<<");
		JButton exitButton = new JButton("Exit");

		// System.exit(0) stops the entire JVM, not just this window, so anything else running in
		// the process ends too.
		exitButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				System.exit(0);
			}

		});

		JPanel navPanel = new JPanel();
		navPanel.add(prevButton);
		navPanel.add(nextButton);

		JPanel exitPanel = new JPanel();
		exitPanel.add(exitButton);

		// BorderLayout keeps the navigation panel pinned left and the exit panel pinned right as
		// the frame is resized.
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.add(navPanel, BorderLayout.WEST);
		buttonPanel.add(exitPanel, BorderLayout.EAST);

		// The 5 pixel horizontal and vertical gaps separate the text panel from the button row.
		mainframe.setLayout(new BorderLayout(5, 5));
		mainframe.add(textPanel, BorderLayout.CENTER);
		mainframe.add(buttonPanel, BorderLayout.SOUTH);

		// pack() must run before setVisible so the frame opens at its components' preferred size.
		mainframe.pack();
		mainframe.setVisible(true);
	}

}

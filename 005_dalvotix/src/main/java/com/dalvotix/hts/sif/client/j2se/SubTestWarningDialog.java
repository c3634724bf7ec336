/*
 * Builds and shows a modal message dialog: a label with the message above a right-aligned "Finish"
 * button that hides the dialog. The constructor calls setVisible(true) at its end, and because the
 * dialog is modal, constructing it blocks the caller until the user presses Finish or closes the
 * window.
 */
package com.dalvotix.hts.sif.client.j2se;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubTestWarningDialog extends JDialog{
	private static final long serialVersionUID = 1L;

	public SubTestWarningDialog(JFrame frame, String title, String message){	
		super(frame,title);
		super.setModal(true);
		super.setLocationRelativeTo(null);

		// A CardLayout with a single card only adds a 10-pixel gap around the message panel.
		super.getContentPane().setLayout(new CardLayout(10, 10));		
		JPanel messagePanel = new JPanel();
		super.getContentPane().add(messagePanel, "messagePanel");
			// There are two rows of equal height: the label on top and the button row below.
			messagePanel.setLayout(new GridLayout(2,1, 5,5));	
				JLabel messageDialog = new JLabel(message);
				messagePanel.add(messageDialog);
	
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			messagePanel.add(buttonPanel);
				JButton finishButton = new JButton("Finish");
				finishButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				});
				buttonPanel.add(finishButton);
		
		super.pack();		
		Dimension dim = super.getSize();
		// The width is fixed at 400 while the packed height is kept, so a long plain-text message
		// is cut off at the right edge rather than wrapped.
		dim.width = 400;
		super.setSize(dim);	
		// This call blocks until the dialog is hidden, because the dialog is modal.
		super.setVisible(true);
	}
}

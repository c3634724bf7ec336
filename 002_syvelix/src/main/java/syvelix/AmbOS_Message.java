/*
 * Shows a modal message box that closes itself after a given number of milliseconds. The
 * constructor lays out the label and calls start, which centers and shows the dialog and starts a
 * timer thread once the window opens. run sleeps and calls stop, which clears my_Thread and
 * disposes the dialog. A Weiter button for closing early is added only when the parent is a
 * patient file or the auto-exit thread.
 */
package syvelix;

import GaltaLio.TherOS_JPanel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AmbOS_Message
	extends AmbOS_Dialog implements Runnable {




	private JLabel jLabelMessage = new JLabel();
	private String outPutMessage = "";
	private JButton jButtonOK = new JButton();
	/**
	 * Delay before the timer closes the dialog; 0 closes it right after it opens.
	 */
	private long sleepTime = 0;
	/**
	 * Timer thread; stop and the button set it to null, which also ends run's loop.
	 */
	private Thread my_Thread;
	private AmbOS_Dialog parent;
	/**
	 * stop disposes the dialog only while this is 0.
	 */
	private int stopCode = 0;


	public AmbOS_Message(AmbOS_Dialog inParent, String Message,long miliSec) {
		super(inParent, "", true);
		outPutMessage = Message;
		sleepTime = miliSec;
		parent = inParent;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit()
		throws Exception {
		setSize(new Dimension(776, 191));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		setContentPane(cp);
		setTitle("Meldung");

		jLabelMessage.setText(outPutMessage);
		jLabelMessage.setBounds(new Rectangle(35, 20, 705, 45));
		jLabelMessage.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabelMessage.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelMessage.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));

		cp.add(jLabelMessage, null);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = getSize();

		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOK_actionPerformed(e);
			}
		});
		jButtonOK.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jButtonOK.setBounds(new Rectangle(220, 95, 350, 45));
		jButtonOK.setText("Weiter");
		// With any other parent no button is added, and the timer closes the dialog.
		if (parent instanceof AmbOS_PatientenAkteBasis || parent instanceof AmbOS_Thread_AutoExit) {
			cp.add(jButtonOK, null);
		}

		start();
	}
	/**
	 * With an auto-exit parent, the inherited session's minute counter is reset to 0 before
	 * closing; with a patient-file parent the dialog just closes.
	 */
	private void jButtonOK_actionPerformed(ActionEvent e) {
	if (parent instanceof  AmbOS_PatientenAkteBasis)
		{
		my_Thread = null;
  		this.dispose();
		}
		if (parent instanceof  AmbOS_Thread_AutoExit)
		{
		session.setMinCounter(0);
		my_Thread = null;
  		this.dispose();
		}
	}
	/**
	 * Each pass sleeps sleepTime and then calls stop, which sets my_Thread to null, so the loop
	 * normally runs once; an interrupt skips stop and sleeps again.
	 */
	public void run() {
	  while (my_Thread != null && stopCode ==0)
	  {
		try
		{
		  Thread.sleep(sleepTime);
		  stop();
		}
		catch (InterruptedException e)
		{
		}
	  }
	}
	public void start()	{
		// The timer thread is started once the dialog has opened: the modal setVisible blocks this
		// thread, and a timer that closed the dialog before it showed would leave it open.
		my_Thread = new Thread(this);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(java.awt.event.WindowEvent e) {
				my_Thread.start();
			}
		});
		// The size is clamped to the screen before centering; 776x191 on a 1280x1024 screen is
		// placed at (252, 416).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = getSize();

		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}

		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		setLocation((screenSize.width - dialogSize.width) / 2,
					(screenSize.height - dialogSize.height) / 2);
		setVisible(true);
  }

  public void stop()  {
	  if (stopCode ==0)
	  {
	my_Thread = null;
	this.dispose();
	  }
  }
}

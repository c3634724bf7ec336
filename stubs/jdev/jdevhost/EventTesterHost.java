package jdevhost;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.jdeveloper.profiler.EventTester;

/**
 * Example doing the JDeveloper profiler's (the host's) part for an EventTester extension: loads the
 * extension class by name as the IDE does, shows one recorded event with the extension's button, and
 * calls doTest with the event's fields when the button is pressed.
 * usage: jdevhost.EventTesterHost [testerClass] [srcFile] [srcLine] [comment]
 */
public class EventTesterHost
{
  public static void main(final String[] args) throws Exception
  {
    String cls = args.length > 0 ? args[0] : "oracle.jdeveloper.profiler.DefaultEventTester";
    final EventTester tester = (EventTester) Class.forName(cls).newInstance();
    final String file = args.length > 1 ? args[1] : "Main.java";
    final int line = args.length > 2 ? Integer.parseInt(args[2]) : 1;
    final String comment = args.length > 3 ? args[3] : "sample event";

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        JFrame frame = new JFrame("Profiler events");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new JLabel(" event 1: " + file + ":" + line + " " + comment),
                                   BorderLayout.CENTER);
        JButton button = new JButton(tester.getButtonName());
        button.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            tester.doTest(new Context("profiler session"), 1, file, line, 0.0f, 12.5f, comment,
                          "recorded by " + EventTesterHost.class.getName());
          }
        });
        frame.getContentPane().add(button, BorderLayout.EAST);
        frame.setSize(420, 80);
        frame.setVisible(true);
      }
    });
  }
}

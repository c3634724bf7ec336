/*
 * Shows an empty 500 by 400 frame titled TestDesigner whose window-closing handler disposes it and
 * ends the JVM.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class TestDesigner extends JFrame {

    public TestDesigner() {
        addWindowListener(new WindowAdapter() {

            // A JFrame's default close operation only hides it, so this handler is what ends the
            // program.
            public void windowClosing(WindowEvent e) {
                dispose();
                System.exit(0);
            }
        });
    }

    public static void main(String[] args) {
        TestDesigner frame = new TestDesigner();
        frame.setSize(500, 400);

        frame.setTitle("TestDesigner");

        frame.setVisible(true);
    }

}

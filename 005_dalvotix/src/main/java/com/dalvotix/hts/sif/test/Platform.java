/*
 * Diagnostic program that prints every JVM system property and the screen geometry, then puts an
 * undecorated frame into full-screen mode on the second screen device. After that it loops
 * forever, every 10 seconds clearing that device's full-screen window, repacking the frame and
 * printing its bounds.
 */
package com.dalvotix.hts.sif.test;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class Platform {
    
    public static void main(String[] args) throws Throwable {
        // Prints null unless a system property named Platform was set at launch, for example with
        // -DPlatform.
        System.out.println(System.getProperty("Platform"));
        
        for(Object p : System.getProperties().keySet()) {
            // The trailing < marks where each value ends, so trailing spaces in a value stay
            // visible.
            System.out.println(p+":"+System.getProperties().get(p)+"<");
        }
    
        Toolkit tk = Toolkit.getDefaultToolkit();
        System.out.println("Screensize: "+tk.getScreenSize());
        System.out.println("Insets: "+tk.getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDefaultConfiguration()));
        
        final JFrame f = new JFrame();
        // The frame is set up on the event dispatch thread while main carries on at once, so the
        // thread name printed below is the main thread's.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                f.setUndecorated(true);
                f.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                f.setTitle("FullScreen");
                // Index 1 is the second screen device, so this needs at least two screens.
                GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[1].setFullScreenWindow(f);
            
                f.add(new JLabel("Hello World"));
                f.pack();
                System.out.println(f.getBounds());
                f.setVisible(true);
                
                try {
                    // Sleeping here blocks the event dispatch thread, so no Swing events are
                    // handled for 1.5 seconds.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            
        });

        System.out.println(Thread.currentThread().getName());
        
        System.out.println(GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[1].isFullScreenSupported());
        
        // The loop has no exit; every 10 seconds it leaves full-screen mode on device 1 from the
        // main thread and prints the repacked bounds.
        while(true) {
            Thread.yield();
            System.out.println(System.currentTimeMillis());
            Thread.sleep(10000);
            GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[1].setFullScreenWindow(null);
            f.pack();
            System.out.println(f.getBounds());
        }
    }
}

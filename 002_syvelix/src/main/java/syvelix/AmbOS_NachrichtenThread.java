/*
 * Runs an endless loop that only sleeps ten minutes per pass; an interrupt is printed and the loop
 * continues.
 */
package syvelix;

public class AmbOS_NachrichtenThread implements Runnable {

   public void run() {
   
      while (true) {
         try {
            Thread.sleep(10*60*1000); // 10 Minuten warten
         } 
         catch (InterruptedException ex) {
            System.err.println(ex.getMessage());
         }
      }   
   }
}

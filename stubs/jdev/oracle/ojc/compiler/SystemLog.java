package oracle.ojc.compiler;

import java.io.PrintStream;

/**
 * Stand-in for the ojc compiler's oracle.ojc.compiler.SystemLog: the compiler's messages go to the
 * System.out in force when the log is made.
 */
public class SystemLog
{
  private final PrintStream out = System.out;

  PrintStream getStream()
  {
    return out;
  }
}

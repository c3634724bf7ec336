package oracle.ojc.compiler;

import java.io.PrintStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Stand-in for the ojc Java compiler (oracle.ojc.compiler.Compiler) of the JDeveloper IDE. It hands on to
 * the JDK's system compiler (javax.tools); the arguments are javac's (-encoding, -g, -classpath, files;
 * class files go beside their sources) and the diagnostics are written to the log.
 */
public class Compiler
{
  public static void main(String[] argv, SystemLog log)
  {
    PrintStream out = log.getStream();
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    if (javac == null)
    {
      out.println("error: no Java compiler in this runtime (a JDK is needed)");
      return;
    }
    javac.run(null, out, out, argv);
    out.flush();
  }
}

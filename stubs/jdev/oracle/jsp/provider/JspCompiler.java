package oracle.jsp.provider;

import java.util.Hashtable;

import oracle.jsp.parse.Jsp2JavaParms;

/**
 * Stand-in for the OracleJSP container's oracle.jsp.provider.JspCompiler plug-in interface: compiles the
 * Java source translated from a JSP and returns the time stamp of the resulting class file.
 */
public interface JspCompiler
{
  void init(Hashtable params);

  long compile(String sourceFileName, int scriptLanguage, String encoding,
               JspResourceProvider source, JspResourceProvider appClasses,
               Jsp2JavaParms jsp2JavaParms) throws JspCompileException;

  long compile(String sourceFileName, int scriptLanguage, String encoding,
               JspResourceProvider source, JspResourceProvider appClasses) throws JspCompileException;
}

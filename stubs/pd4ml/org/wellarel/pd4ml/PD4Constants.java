/*
 * Stand-in for org.wellarel.pd4ml.PD4Constants of the PD4ML HTML-to-PDF converter (not served
 * by any registry): page formats in points (1/72 inch) and the permission bits.
 */
package org.wellarel.pd4ml;

import java.awt.Dimension;

public interface PD4Constants
{
  Dimension A3 = new Dimension(842, 1190);
  Dimension A4 = new Dimension(595, 842);
  Dimension A5 = new Dimension(420, 595);
  Dimension A6 = new Dimension(297, 420);
  Dimension B5 = new Dimension(516, 729);
  Dimension LETTER = new Dimension(612, 792);
  Dimension LEGAL = new Dimension(612, 1008);
  Dimension EXECUTIVE = new Dimension(522, 756);

  /** Permission bits as in the PDF standard (iText's PdfWriter.ALLOW_*). */
  int AllowPrint = 4 | 2048;
  int AllowModify = 8;
  int AllowCopy = 16;
  int AllowAnnotate = 32;
  int AllowFillIn = 256;
  int AllowScreenReaders = 512;
  int AllowAssembly = 1024;
  int AllowDegradedPrint = 4;
  /** Everything allowed. */
  int AllowAll = -4;
}

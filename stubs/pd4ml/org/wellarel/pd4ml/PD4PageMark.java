/*
 * Stand-in for org.wellarel.pd4ml.PD4PageMark of the PD4ML HTML-to-PDF converter (not served
 * by any registry): the header or footer of every page. In the HTML and title templates
 * ${page} becomes the page number and ${total} the page count; see PD4ML.
 */
package org.wellarel.pd4ml;

import java.awt.Color;

public class PD4PageMark
{
  String htmlTemplate;
  String titleTemplate;
  int areaHeight = -1;
  int pagesToSkip;
  int fontSize = -1;
  Color color;
  Color pageBackgroundColor;
  String pageBackgroundImageUrl;

  /** HTML of the mark; ${page} and ${total} are replaced on each page. */
  public void setHtmlTemplate(String html) { htmlTemplate = html; }

  /** Plain text line of the mark (drawn in color and fontSize); also takes ${page}, ${total}. */
  public void setTitleTemplate(String title) { titleTemplate = title; }

  /** Height of the mark area in points; -1 sizes it to its content. */
  public void setAreaHeight(int height) { areaHeight = height; }

  /** The mark is left off the first n pages. */
  public void setPagesToSkip(int n) { pagesToSkip = n; }

  public void setFontSize(int size) { fontSize = size; }

  public void setColor(Color c) { color = c; }

  public void setPageBackgroundColor(Color c) { pageBackgroundColor = c; }

  public void setPageBackgroundImageUrl(String url) { pageBackgroundImageUrl = url; }
}

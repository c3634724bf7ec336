package ralritix;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

import util.DataTable;

/**
 * Objekt, das von der Grafikauswertung der Testabwicklung hergestellte 
 * Grafiken beinhaltet.
 * 
 * - Einzelne Grafiken, die auch als Bild-Datei gespeichert werden können und/oder
 *   angezeigt werden können und/oder deren Datentabelle angezeigt werden kann.
 * - (Optional) Datentabelle,die die abzubildenden Daten enthält.
 * 
 */
public class GraphicsEvalData {
	private AutoShow type;
	
	GraphicsEvalData(AutoShow type) {
		this.type = type;
	}
	
	/**
	 * Bipolar and single spider charts hold one chart under key 0; line charts hold one per
	 * element number.
	 */
	public boolean isSingleChart() {
		if (type == AutoShow.CHART_BIPOLAR || 
			type == AutoShow.CHART_SPIDER_SINGLE) {
			return true;
		} else { 
			return false;
		}
	}

	public boolean isMultipleCharts() {
		if (type == AutoShow.CHART_LINE) {
			return true;
		} else { 
			return false;
		}
	}
	

	/**
	 * Graphiken als JFreeCharts.
	 * Schluessel = elementNo
	 */ 
	Map<Long, JFreeChart> charts = new HashMap<Long, JFreeChart>();
	
	/**
	 * Tabellen zu den angezeigten Graphiken, die in HTML-Text und JTable-Format ausgegeben werden koennen.
	 * Schluessel = elementNo
	 */ 
	Map<Long, DataTable> dataTables = new HashMap<Long, DataTable>();
	
	/**
	 * Breite der erzeugten Grafiken.
	 */
	private int width = 750;
	
	/**
	 * Hoehe der erzeugten Grafiken.
	 */
	private int height = 600;
	
	/**
	 * 
	 * Fuegt einzelne Grafik mit eindeutigem Kennzeichen hinzu.
	 * 
	 * Bei Einzelgrafiken wird das Kennzeichen nicht verwendet,
	 * der Graph wird dann unter der einheitlichen Nummer 0 abgelegt.
	 * 
	 * @param elementNo
	 * @param chart
	 */
	public void addChart(long elementNo, JFreeChart chart) {
		// For single charts elementNo is forced to 0, so each add replaces the earlier chart.
		if (type == AutoShow.CHART_BIPOLAR || 
			type == AutoShow.CHART_SPIDER_SINGLE) {
			elementNo = 0;
		}

		charts.put(elementNo, chart);		
	}

	/**
	 * 
	 * Fuegt einzelne Datentabelle mit eindeutigem Kennzeichen hinzu.
	 * 
	 * Bei Einzelgrafiken wird das Kennzeichen nicht verwendet,
	 * die Datentabelle wird dann unter der einheitlichen Nummer 0 abgelegt.
	 * 
	 * @param elementNo
	 * @param dataTable
	 */
	public void addDataTable(long elementNo, DataTable dataTable) {
		if (type == AutoShow.CHART_BIPOLAR || 
			type == AutoShow.CHART_SPIDER_SINGLE) {
			elementNo = 0;
		}

		dataTables.put(elementNo, dataTable);		
	}

	/**
	 * Gibt die Grafik zur elementNo als Bild-Objekt zurück.
	 * @throws IllegalArgumentException wenn für die elementNo keine Grafik vorhanden ist.
	 */
	public Image getGraphAsImage(long elementNo) throws IllegalArgumentException {
	    JFreeChart chart = this.getChart(elementNo);
	    
		// The size set by setWidth and setHeight applies when the image is made, not when the
		// chart is added.
		BufferedImage image = chart.createBufferedImage(width, height, null);
		return (Image) image;
	}

	/**
	 * Speichert generierte Grafik in einer Datei ab.
	 * Die Dateiendung bestimmt das Format der Grafik:
	 * <ul><li>.jpg oder .jpeg -&gt; JPEG-Grafik wird generiert
	 *     <li>.png -&gt; PNG-Grafik wird generiert
	 * </ul>
	 *
	 * @throws IOException bei Problemen beim Schreiben in die Datei.
	 * @throws IllegalArgumentException wenn für die elementNo keine Grafik vorhanden ist oder
	 * der Dateiname ungültig ist.
	 */
	public void writeGraph2File(long elementNo, String fileName) throws IllegalArgumentException, IOException 
	{
	    JFreeChart chart = this.getChart(elementNo);

	    if (fileName == null) {
	    	throw new IllegalArgumentException("Kein Dateiname angegeben.");
	    }
	    
	    // Only the trimmed, lower-cased name decides the format; the file itself opens with the
	    // name as given.
	    String fileNameLower = fileName.trim().toLowerCase();
	    if (!(fileNameLower.endsWith(".jpg") ||
	    	  fileNameLower.endsWith(".jpeg") ||
	    	  fileNameLower.endsWith(".png"))) {

	    	throw new IllegalArgumentException("Es werden nur die Dateiformate .jpg und .png unterstützt. Der übergebene Dateiname muss auf den Dateityp enden.");
		}
	    // If writing fails the stream stays open; the catch only rethrows.
	    try 
	    {
	      OutputStream out = new FileOutputStream(fileName);
	      int w = this.getWidth();
	      int h = this.getHeight();
	      if (fileNameLower.endsWith(".jpg") ||
	    	  fileNameLower.endsWith(".jpeg")) {
	    	  ChartUtilities.writeChartAsJPEG(out, chart, w, h);
	      } else if (fileNameLower.endsWith(".png"))  {
	    	  ChartUtilities.writeChartAsPNG (out, chart, w, h);
	      }

	      out.close();
	    }
	    catch (IOException ex) 
	    {
	      throw ex;
	    }
	}

	private JFreeChart getChart(long elementNo)
			throws IllegalArgumentException {
		
		// Same key mapping as addChart, so any elementNo reaches the single chart.
		if (type == AutoShow.CHART_BIPOLAR || 
			type == AutoShow.CHART_SPIDER_SINGLE) {
			elementNo = 0;
		}
		
		
		JFreeChart chart = charts.get(elementNo); 
		if (chart == null) {
			throw new IllegalArgumentException("Kein Graph für Subtest/Item Nr. " + elementNo + " vorhanden.");
		}
		return chart;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private DataTable getDataTable(long elementNo) throws IllegalArgumentException {
		if (type == AutoShow.CHART_BIPOLAR || 
			type == AutoShow.CHART_SPIDER_SINGLE) {
			elementNo = 0;
		}
		
		// Throws instead of returning null, so getHtmlTable, getJTable and isValueAvailable fail
		// fast when no table exists.
		DataTable dt =dataTables.get(elementNo);
		if (dt == null) {
			throw new IllegalArgumentException("Keine Datentabelle für Subtest/Item Nr. " + elementNo + " vorhanden.");
		}
		return dt;
	}

	/**
	 * Gibt die Datentabelle als formatierten HTML-String zurück.
	 * 
	 * @param elementNo auszulesendes Element
	 * @return HTML-String
	 * @throws IllegalArgumentException wenn für die elementNo keine Datentabelle vorhanden ist.
	 */
	public String getHtmlTable(long elementNo) {
		DataTable dt = getDataTable(elementNo);
		return dt.asHtmlTable();
	}

	/**
	 * Gibt die Datentabelle als JTable zurück.
	 * 
	 * @param elementNo auszulesendes Element
	 * @return JTable
	 * @throws IllegalArgumentException wenn für die elementNo keine Datentabelle vorhanden ist.
	 */
	public JTable getJTable(long elementNo) {
		DataTable dt = getDataTable(elementNo);
		return dt.asJTable();
	}

	public boolean isValueAvailable(long elementNo) {
		DataTable dt = getDataTable(elementNo);
		return dt.isValueAvailable();
	}
	
	/**
	 * Gibt die Itemnummern zurück, für die eine Datentabelle zur Verfügung steht.
	 * Ist keine Datentabelle verfügbar, wird ein leeres Set zurückgegeben.
	 * Bei Einzelgrafiken ist nur die zuletzt hinzugefügte Datentabelle verfügbar - mit Nr. 0 !
	 * @return die verfügbaren Nummern.
	 */
	public Set<Long> getAvailableElementNos() {
		// Returns the live key set of the map; changes through it affect the stored tables.
		return dataTables.keySet();
	}
	
}

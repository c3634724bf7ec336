/*
 * Collects header titles and rows of values, then renders them as an HTML table string or as a
 * Swing JTable. Values go into a pending row until newRow commits it, so values added after the
 * last newRow appear in neither output.
 */
package util;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

public class DataTable {
	
	Vector<String> titles= new Vector<String>();
	Vector<Vector<Object>> rows=new Vector<Vector<Object>>();
	/**
	 * Pending row filled by add; it becomes part of rows only when newRow is called.
	 */
	Vector<Object> currentRow=new Vector<Object>();
	/**
	 * Flag is only stored and returned; nothing else in this class reads it.
	 */
	private boolean valueAvailable=false;
	
	public void addHeaderTitles(String... titles) {
		this.titles.addAll(Arrays.asList(titles));
	}
	
	public void add(Object... values){
		currentRow.addAll(Arrays.asList(values));
	}
	
	/**
	 * Commits the pending row even when it is empty, which then renders as blank padded cells, and
	 * starts a fresh row.
	 */
	public void newRow(){
		rows.add(currentRow);
		currentRow=new Vector<Object>();
	}
	
	/**
	 * Widest of the header and all committed rows; for example, 2 titles and rows of 3 and 1
	 * values give 3.
	 */
	private int getColumnCount(){
		int cnt=titles.size();
		for(List<Object> row : rows){
			cnt=Math.max(cnt, row.size());
		}
		return cnt;
	}
	
	public String asHtmlTable(){
		return asHtmlTable("");
	}
	
	/**
	 * The attributes string is inserted verbatim inside the opening table tag.
	 */
	public String asHtmlTable(String additionalTableAttriutes){
		StringBuffer s =new StringBuffer();
		s.append("<table border='1' "+additionalTableAttriutes+">\n");
		s.append(getRow(titles,"th"));
		for (List<Object> row : rows){
			s.append(getRow(row,"td"));
		}
		s.append("</table>");
		return s.toString();
	}

	private CharSequence getRow(List row, String dataTag) {
		StringBuffer s =new StringBuffer();
		s.append("<tr>");
		int cnt=0;
		for (Object value : row){
			s.append("<"+dataTag+">");
			s.append(value);
			s.append("</"+dataTag+">");
			cnt++;
		}
		// pad shorter rows with empty cells up to the widest row
		int colCnt=getColumnCount();
		// For example, a row with 1 value in a 3-column table gets 2 empty cells.
		for(;cnt<colCnt;cnt++){
			s.append("<"+dataTag+"></"+dataTag+">");
		}
		s.append("</tr>\n");
		return s;
	}

	public JTable asJTable() {
		JTable jt = new JTable(rows,titles);
		return jt;
	}

	public void setValueAvailable(boolean valueAvailable) {
		this.valueAvailable = valueAvailable;
	}

	public boolean isValueAvailable() {
		return valueAvailable;
	}

}

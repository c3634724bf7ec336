/*
 * Lists the balance of every test product as an HTML table of abbreviation, form title and
 * balance, and puts it in the output area. An empty map leaves the output area empty.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.event.ActionEvent;
import java.util.Map;

public class GetAllBalancesAdapter extends MyActionAdapter {

	public GetAllBalancesAdapter(GUIRunner gui) {
		super(gui);
	}
	
	public void actionPerformed(ActionEvent e){
		StringBuilder sb = new StringBuilder();
		Map<TestProduct, Integer> map = hsif.getAllTestProductBalances();
		if(map.size()>0){
			sb.append("<table border=\"0\">");
				sb.append("<th align=\"left\">Abb.</th>");
				sb.append("<th align=\"left\">Form</th>");
				sb.append("<th align=\"left\">Balance</th>");
			// An empty row separates the header cells from the data rows.
			sb.append("<tr></tr>");
			// Row order follows the map's key iteration order, and values are inserted into the
			// HTML as they are.
			for(TestProduct product: map.keySet()){				
				sb.append("<tr>");
					sb.append("<td>"+product.getShortName()+"</td>");
					sb.append("<td>"+product.getFormTitle()+"</td>");
					sb.append("<td>"+map.get(product)+"</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		gui.getTextArea().setText(sb.toString());
	}
}

/*
 * Lists every available test product as an HTML table of ID, abbreviation, form title and
 * description, in the order the interface returns them. An empty list leaves the output area
 * empty.
 */
package com.dalvotix.hts.sif.client.j2se.listener;

import com.dalvotix.hts.sif.client.j2se.GUIRunner;
import com.dalvotix.hts.sif.model.TestProduct;

import java.awt.event.ActionEvent;
import java.util.List;

public class GetProductsAdapter extends MyActionAdapter {

	public GetProductsAdapter(GUIRunner gui) {
		super(gui);
	}
	
	public void actionPerformed(ActionEvent e){
		StringBuilder sb = new StringBuilder();
		List<TestProduct> list = hsif.getAvailableTestProducts();
		if(list.size()>0){
			sb.append("<table border=\"0\">");
				sb.append("<th align=\"left\">ID</th>");
				sb.append("<th align=\"left\">Abb.</th>");
				sb.append("<th align=\"left\">Form</th>");
				sb.append("<th align=\"left\">Description</th>");
			sb.append("<tr></tr>");
			for(TestProduct product: list){				
				sb.append("<tr>");
					sb.append("<td>"+product.getProductID()+"</td>");
					sb.append("<td>"+product.getShortName()+"</td>");
					sb.append("<td>"+product.getFormTitle()+"</td>");
					sb.append("<td>"+product.getDescription()+"</td>");
				sb.append("</tr>");				
			}
			// The line break is appended only after a non-empty table.
			sb.append("</table><br>");
		}
		gui.getTextArea().setText(sb.toString());
	}
}

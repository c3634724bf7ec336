/*
 * Reads the pixel height and width of a PNG or SVG image file once, at construction; the file is
 * located by folder, language, name and type. The getters then return the stored values.
 */
package com.dalvotix.hts.hts_light.resultengine.report;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ImageUtil {
	private int height;
	private int width;


	
	public ImageUtil(String imagePath, String lang, String name, String type) {

		try {
			
			// With imagePath "img", lang "de", name "logo" and type "png", the file is
			// img/de/logo_de.png; an empty lang drops both the language folder and the suffix,
			// giving img/logo.png.
			String filepath = imagePath + "/" + lang + "/" + name + "_" + lang + "." + type;
			if(lang.length() == 0) {
				filepath = imagePath + "/"  + name + "." + type;
			}
			
			File file = new File(filepath);
			
            // Any type other than "png" or "svg" leaves height and width at 0, as does a caught
            // IOException or JDOMException.
            if(type.equals("png")) {
				BufferedImage image = ImageIO.read(file);

				height = image.getHeight();
				width = image.getWidth();
            }
            else if(type.equals("svg")) {

        		SAXBuilder builder = new SAXBuilder();
        		// external entities and DTDs are not resolved
        		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        		Document doc;
				try {
					doc = builder.build(file);
					Element root = doc.getRootElement();
				
					// Reads the root element's height and width attributes, strips "px" and
					// rounds, so "12.6px" becomes 13.
					height = (int) Math.round(Double.valueOf(root.getAttribute("height").getValue().replace("px", "")));
					width = (int) Math.round(Double.valueOf(root.getAttribute("width").getValue().replace("px", "")));
				
				} catch (JDOMException e) {
					e.printStackTrace();
				}

            }
            
            
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	public int getHeight() {
		return this.height;
	}

	public int getWidth() {
		return this.width;
	}

}

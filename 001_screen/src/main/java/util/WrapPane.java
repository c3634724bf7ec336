package util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * An implementation of JPanel that mixes text and components.<br>
 * 
 * Example:
 <code>
WrapPane wrapPane1 = new WrapPane();
wrapPane1.setPreferredWidth(600);
wrapPane1.setBackground(new Color(153, 204, 255)); 
jLabel1.setText("Text in Blue");
wrapPane1.add(jLabel1);
wrapPane1.newLine();
jLabel2.setText("Text in Yellow");
jTextField1.setText("Component in Green");
wrapPane1.add(jLabel2);            
wrapPane1.add(jTextField1);
wrapPane1.newLine();
</code>        
 */
public class WrapPane extends WidthLimitedPanel {
  
    /**
     * The text pane holds both the text and the embedded components, and it is the only view
     * inside the scroll pane.
     */
    JTextPane jTextPane1 = new JTextPane();
    JScrollPane sp = new JScrollPane();
    StyledDocument doc;
    /**
     * Mirrors the embedded components, since the pane's real Swing child is the scroll pane.
     * getComponents and the color setters use this list.
     */
    List components = new ArrayList();
    
    public WrapPane() {
        super(new BorderLayout());
        jTextPane1.setEditable(false);
        jTextPane1.setBackground(SwingUtil.DEFAULT_BACKGROUND_COLOR);
        sp.setViewportView(jTextPane1);
        this.add(sp, BorderLayout.CENTER);
    }
    
    /**
     * Add a component at the current cursor position to this pane.
     * @param c the component to be added
     * @return the added component
     */
    public Component add(Component c) {
        // Each component gets its own style named after its hash code. The style carries the
        // component, and a single space inserted with it marks where the component appears.
        String name = "comp" + c.hashCode();
        doc = (StyledDocument)jTextPane1.getDocument();
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        Style s = doc.addStyle(name, def);
        
        StyleConstants.setComponent(s, c);
        append(" ", name);
        components.add(c);
        return c;
    }
    
    /**
     * Get the contained components of this panel.
     * @return a list of contained swing components
     */
    public Component[] getComponents() {
        // Returns the embedded components, not the scroll pane that is the actual child.
        return (Component[]) components.toArray(new Component[0]);
    }
    
    /**
     * Append text to this panel at the current cursor position.
     * @param s the text to be appended
     */
    public void append(String s) {
    	append(s, null);
    }

    /**
     * Append text to this panel at the current cursor position.
     * @param s the text to be appended
     * @param styleName the style name to apply to this message
     */
    public void append(String s, String styleName) {
        doc = (StyledDocument)jTextPane1.getDocument();
        AttributeSet style = (styleName != null ? doc.getStyle(styleName) : null);
        try {
            // Always inserts at the end of the document, so the cursor position is the end. A bad
            // location is ignored.
            doc.insertString(doc.getLength(), s, style);
        } catch (BadLocationException exc) {
        }
        jTextPane1.revalidate();
    }

    /**
     * Also applies the color to the text pane and the added components.
     * @param c The background color to set.
     */
    public void setBackground(Color c) {
    	super.setBackground(c);
        // The JPanel constructor can already set colors through the look and feel before this
        // class's fields are initialized, and components is still null then.
        if (components != null) {
        	jTextPane1.setBackground(c);
        	for (Iterator compIter = components.iterator(); compIter.hasNext(); ) {
        		Component comp = (Component) compIter.next();
        		comp.setBackground(c);
        	}
        }
    }
    
    /**
     * Also applies the color to the text pane and the added components.
     * @param c The foreground color to set.
     */
    public void setForeground(Color c) {
    	super.setForeground(c);
        // Same guard as in setBackground, for colors set during construction.
        if (components != null) {
        	jTextPane1.setForeground(c);
        	for (Iterator compIter = components.iterator(); compIter.hasNext(); ) {
        		Component comp = (Component) compIter.next();
        		comp.setForeground(c);
        	}
        }
    }
    
    /**
     * Create a new line at the current cursor position.
     */
    public void newLine() {
        append("\n");
    }
}

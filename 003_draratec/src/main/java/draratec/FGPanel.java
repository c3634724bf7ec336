package draratec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import draratec.config.CommonConfigDetails;

import persister.PersisterFactory;

import util.SwingUtil;

/**
 * abstract super of the panels
 * provides helper methods for GUI components and creates the dialog used to show the panels.
 *
 */
public abstract class FGPanel <C extends CommonConfigDetails> extends JPanel {

	protected PersisterFactory pf;
	private boolean closedByOk;
	/**
	 * Current config base shown on this panel. May be null.
	 */
	protected C  config;
	
	
	/**
	 * constructor without persister factory
	 *
	 */
	public FGPanel() {
		this(null);
	}
	
	public FGPanel(PersisterFactory pf) {
		 this.pf = pf;		
	}
	
	public PersisterFactory getPersisterFactory() {
		return pf;
	}
	
	public void showInfo(String info) {
		JOptionPane.showMessageDialog(this, info);
	}
	
	@SuppressWarnings("unchecked")
	public void showDetailPanel(FGPanel panel) {
		showDetailPanel(panel, "");
	}
	
	@SuppressWarnings("unchecked")
	public void showDetailPanel(FGPanel panel, String title) {

		// The dialog is anchored on the parent container. Its result is either the edited config
		// (OK) or the config passed in unchanged.
		C  conf = (C ) showDetailPanel(getParent(), getConfig(), panel, title);
		setConfig(conf);
	}
    
    /**
     * Creates the dialog with the given panel on the given owner.
     * The dialog is a modal dialog.
     * Blocks until the dialog is closed.
     *
     * If it was closed by the OK button, the config of the panel is returned, else the given config.
     *
     */
    @SuppressWarnings("unchecked")
    public static CommonConfigDetails showDetailPanel(Container container, CommonConfigDetails config, final FGPanel panel, String title) {
       	//find enclosing container of type Dialog or Frame
    	while (container != null && !(container instanceof Dialog) && !(container instanceof Frame)) {
    		container = container.getParent(); //may be null!
    	}

    	Cursor oldCursor = null;
    	if (container != null) {
    		oldCursor = container.getCursor();
        	container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	}

    	final JDialog dialog;

        // The config must be set before the dialog is built and shown, so the panel's lists are
        // already filled when pack() measures them.
        panel.setConfig(config);

         // A null container is not a Frame, so it falls through to the Dialog constructor with a
         // null owner.
         if (container instanceof Frame) {
	        dialog = new JDialog((Frame) container, title, true);
        } else {
	        dialog = new JDialog((Dialog) container, title, true);
       }
        
    	//Dialog configurieren
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout(5,3));
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add(new JPanel(), BorderLayout.WEST);
        contentPane.add(new JPanel(), BorderLayout.EAST);
        contentPane.add(new JPanel(), BorderLayout.NORTH);

        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The dialog closes only when checkValuesValid returns null. Otherwise it stays
                // open and shows the message.
                String errorMessage = panel.checkValuesValid();
                if (errorMessage == null) {
                    //hide dialog for user
                    panel.closedByOk = true;
            		dialog.dispose(); //sets invisible
                } else {
                	JOptionPane.showMessageDialog(dialog, errorMessage, "Eingabe-Fehler", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        buttonPanel.add(okButton);

        contentPane.add(buttonPanel, BorderLayout.SOUTH);

    	//Dialog zeigen
        dialog.pack(); //für Größemanpassung
        SwingUtil.centerWindow(dialog);

        //Cursor auf alten Status
    	if (container != null) {
	    	container.setCursor(oldCursor);
    	}

        //was it closed by the OK button?
        panel.closedByOk = false;
        
        // The dialog is modal, so this call only returns after dispose(). Closing through the
        // window frame leaves closedByOk false.
        dialog.setVisible(true); //blockiert, bis dialog dispose wird (s.o.)
        
        //fetch result
        
        if (panel.closedByOk) { 
            // Returns the panel's getConfig, which in subclasses writes the current selection into
            // the config.
            return panel.getConfig();
        }
    	
        return config;	
    }
    
    
    public C  getConfig() {
        return config;
    }
    
    public void setConfig(C  config) {
        this.config = config;
    }

    /**
     * Unparseable or null input gives 0, the same as a parsed "0".
     */
    public int string2int(String s) {
        int i=0;
        try {
            i = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }
        return i;
    }

	/**
	 * Adds the given element to the selection of the given list.
	 * @param aList
	 * @param selectedElement
	 */
	protected void addListSelection(JList aList, Object selectedElement) {
		List selectedElements = new ArrayList();
		selectedElements.add(selectedElement);
		addListSelection(aList, selectedElements);
	}
	
	/**
	 * Adds all elements to the selection of the given list.
	 * @param aList
	 * @param selectedElements
	 */
	protected void addListSelection(JList aList, List selectedElements) {
		// The mode is switched to multiple selection so each matching element is added, rather
		// than one replacing the other.
		aList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		for (int index = 0; index < aList.getModel().getSize(); index++) {
			Object element = aList.getModel().getElementAt(index);
			// Matching uses List.contains, i.e. equals. Selected elements that are missing from
			// the model are silently ignored.
			if (selectedElements.contains(element)) {
				aList.addSelectionInterval(index, index);				
			}
		}
	}
	
	/**
	 * Liefert alle selektierten Elemente
	 * @param aList
	 */
	protected List getListSelection(JList aList){
		List result = new ArrayList();
		Object[] selectedSessions = aList.getSelectedValues();
		// The result is always a new, modifiable list, and is empty when nothing is selected.
		if (selectedSessions != null && selectedSessions.length > 0) {
			result.addAll(Arrays.asList(selectedSessions));
		}
		return result;
	}
	
	/**
	 * Sets given data, and make given elements selected.
	 * @param aList
	 * @param allListElements
	 * @param selectedElements
	 */
	protected void setListAndSelections(JList aList, List allListElements, List selectedElements){
		setListData(aList, allListElements);
		addListSelection(aList, selectedElements);
	}
	
	/**
	 * Sets only the data
	 * @param aList
	 * @param allListElements
	 */
	protected void setListData(JList aList, List allListElements){
		aList.setListData(allListElements.toArray());
	}
	
	
	/**
	 * Sets the new data to the given combobox
	 * @param aList
	 * @param allListElements
	 */
	public static void setComboData(JComboBox aList, List allListElements){
		ComboBoxModel model = new DefaultComboBoxModel(allListElements.toArray());		
		aList.setModel(model);
	}

	/** checks if values entered are ok (e.g. not null, in right range, ...).
	 * If not, a String with a error message is returned, else null.
	 * 
	 * DEFAULT methods to be overwritten in subclasses if more is needed.
	 * @return
	 */
	public String checkValuesValid() {
		return null;
	}

	public boolean isClosedByOk() {
		return closedByOk;
	}

	
}

/*
 * A clickable panel with an icon button on the left and a bold title above a grey info text on the
 * right. Clicks on the panel are forwarded to the button, so listeners added with
 * addActionListener fire either way, and hovering darkens the info text. setAction copies text,
 * info, icon and visibility from a DSAction and then follows its "visible" and "Name" property
 * changes.
 */
package util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class IconButtonWithInfo extends JPanel implements PropertyChangeListener{
	private String iconPath;
	private DSAction action;
	private String title;
	private String info;

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		// getResource resolves iconPath relative to the runtime class's package unless it starts
		// with a slash; the button it sets exists only after the constructor has run initialize.
		this.iconPath = iconPath;
		setIcon(new ImageIcon(getClass().getResource(iconPath)));
	}

	private void setIcon(Icon icon) {
		iconButton.setIcon(icon);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// The title is rendered as bold HTML, so Export becomes <html><b>Export</b></html>, and
		// any markup inside the text is interpreted too.
		titleLabel.setText("<html><b>"+title+"</b></html>");
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
		infoLabel.setText("<html>"+info+"</html>");
	}

	/**
	 * Title, info and icon change only when the action supplies a non-null value. The added button
	 * listener calls whichever action the field holds at click time. This panel also registers for
	 * the action's property changes, and nothing here removes either listener.
	 */
	public void setAction(DSAction act){
		action = act;
		if(act != null){
			String title = act.getText();
			if(title !=null){
				setTitle(title);
			}
			String info = act.getInfo();
			if(info != null){
				setInfo(info);
			}
			Icon icon = act.getIcon();
			if(icon != null){
				setIcon(icon);
			}
			setVisible(act.isVisible());
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					action.actionPerformed(e);
				}
			});
			act.addPropertyChangeListener(this);
		}
	}

	public DSAction getAction() {
		return action;
	}

	private JLabel titleLabel = null;
	private JButton iconButton = null;
	private JLabel infoLabel = null;
	private JPanel titleAndInfoPanel = null;

	public IconButtonWithInfo() {
        initialize();
    }

	private void initialize() {
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.fill = GridBagConstraints.BOTH;
		gridBagConstraints17.weightx = 0.1;
		gridBagConstraints17.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints17.weighty = 0.1;
		gridBagConstraints17.gridy = 1;
		// The info label must exist before setInfo uses it and before getTitleAndInfoPanel adds
		// it; titleLabel is likewise created before setTitle.
		infoLabel = getInfoLabel();
		setInfo("Info");
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.gridy = 0;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.insets = new Insets(3, 5, 3, 5);
		// The icon button spans both rows of column 0 and is anchored at the top, while the label
		// panel fills row 1 of column 1.
		gridBagConstraints12.gridheight = 2;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.weighty = 0.0;
		gridBagConstraints12.anchor = GridBagConstraints.NORTH;
		gridBagConstraints12.gridy = 0;
		titleLabel = new JLabel("Titel");
		setTitle("Titel");
		this.setLayout(new GridBagLayout());
		this.add(getIconButton(), gridBagConstraints12);
		this.add(getTitleAndInfoPanel(), gridBagConstraints17);
		// Hovering anywhere on the panel changes the info colour, and a click anywhere on it
		// triggers the icon button through doClick.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				infoLabel.setForeground(SystemColor.inactiveCaption);
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				infoLabel.setForeground(SystemColor.infoText);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				iconButton.doClick(e.getClickCount());
			}
		});
	}

	public void addActionListener(ActionListener listener){
		iconButton.addActionListener(listener);
	}

	public void removeActionListener(ActionListener listener){
		iconButton.removeActionListener(listener);
	}

	/**
	 * Colour and top alignment are reset on every call, not only when the label is created.
	 */
	public JLabel getInfoLabel() {
		if (infoLabel == null) {
			infoLabel = new JLabel("Info");
		}
		infoLabel.setForeground(SystemColor.inactiveCaption);
		infoLabel.setVerticalAlignment(SwingConstants.TOP);
		return infoLabel;
	}

	private JButton getIconButton() {
		if (iconButton == null) {
			iconButton = new JButton();
			iconButton.setMargin(new Insets(5, 3, 5, 3));
			// The button needs its own hover handling because mouse events over it reach the
			// button rather than the panel around it.
			iconButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseExited(MouseEvent e) {
					infoLabel.setForeground(SystemColor.inactiveCaption);
				}
				@Override
				public void mouseEntered(MouseEvent e) {
					infoLabel.setForeground(SystemColor.infoText);
				}
			});
		}
		return iconButton;
	}

	private JPanel getTitleAndInfoPanel() {
		if (titleAndInfoPanel == null) {
			titleAndInfoPanel = new JPanel();
			// The nested getTitleAndInfoPanel call returns the field just assigned, so BoxLayout
			// is bound to this same panel.
			titleAndInfoPanel.setLayout(new BoxLayout(getTitleAndInfoPanel(), BoxLayout.Y_AXIS));
			titleAndInfoPanel.add(titleLabel, null);
			titleAndInfoPanel.add(infoLabel, null);
		}
		return titleAndInfoPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();
		System.err.println("Property-Change: "+propertyName+" = "+evt.getNewValue());
		if(propertyName.equals("visible")){
			setVisible((Boolean) evt.getNewValue());
		}else if(propertyName.equals("Name")){
			setTitle((String)evt.getNewValue());
		}
	}

	/**
	 * Adds 10 pixels to the layout's minimum height and 12 to the preferred height, so a preferred
	 * height of 40 becomes 52.
	 */
	@Override
	public Dimension getMinimumSize(){
		Dimension sz = super.getMinimumSize();
		sz.height += 10;
		return sz;
	}

	@Override
	public Dimension getPreferredSize(){
		Dimension sz = super.getPreferredSize();
		sz.height += 12;
		return sz;
	}
}

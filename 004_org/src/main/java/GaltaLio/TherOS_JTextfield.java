package GaltaLio;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * <p>Titel: TherOS_JTextfield </p>
 * <p>Beschreibung: Textfeld mit eingeschränkter Anzahl an Zeichen
 * </p>
 */
public class TherOS_JTextfield extends JTextField
{
	public TherOS_JTextfield(int length)
	{
		// The document allows at most length characters, and the same value is used as the column
		// width.
		super(new TherOS_FixedSizeDocument(length,false),"",length);
		setFont(new Font("Dialog", Font.BOLD, 14));
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		this.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				this_focusGained(e);
			}
		});
	}
	
	// beim Fokuserhalt wird der gesamte Text markiert
	private void this_focusGained(FocusEvent e)
	{
		String text = this.getText();
		this.setSelectionStart(0);
		// Selecting all text on focus means the next keystroke replaces the whole content.
		this.setSelectionEnd(text.length());
	}
}

/*
 * A right-aligned Swing text field that listens to its own typed keys and drops anything but
 * digits, an allowed minus sign or a single decimal separator, and that parses its text into Long,
 * Integer, Double or Float, returning null when the text does not parse.
 */
package util;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class NumericTextField extends JTextField implements KeyListener {

	private boolean acceptDecimalNumbers = true;
	private boolean acceptNegativeSign = true;

	public NumericTextField() {
		super();
		init();
	}

	public NumericTextField(String text) {
		super(text);
		init();
	}

	public NumericTextField(int columns) {
		super(columns);
		init();
	}

	public NumericTextField(String text, int columns) {
		super(text, columns);
		init();
	}

	public NumericTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		init();
	}

	/**
	 * keyTyped reads the flags on every keystroke, so the setters can also change them later.
	 */
	public NumericTextField(
			int columns,
			boolean acceptDecimalNumbers,
			boolean acceptNegativeSign) {
		this(columns);
		setAcceptDecimalNumbers(acceptDecimalNumbers);
		setAcceptNegativeSign(acceptNegativeSign);
	}

	private void init() {
		initAllowedKeysListener();
		setHorizontalAlignment(JTextField.RIGHT);
	}

	private void initAllowedKeysListener() {
		addKeyListener(this);
	}
	
	public Long getValueAsLong() {
		Long l = null;
		try {
			l = Long.parseLong(getText());
		} catch (NumberFormatException e) {
			// ignore
		}
		return l;
	}

	public Integer getValueAsInt() {
		Integer i = null;
		try {
			i = Integer.parseInt(getText());
		} catch (NumberFormatException e) {
			// ignore
		}
		return i;
	}

	public Double getValueAsDouble() {
		Double d = null;
		String t = getText();
		try {
			// Both "," and "." count as decimal separators: "3,5" parses as 3.5.
			t = t.replaceAll(",", ".");
			d = Double.parseDouble(t);
		} catch (NumberFormatException e) {
			// ignore
		}
		return d;
	}

	public Float getValueAsFloat() {
		Double d = getValueAsDouble();
		return d == null ? null : d.floatValue();
	}

	public void setValue(Number n) {
		if (n == null) {
			setText(null);
		}
		else {
			// Whole values are shown without a fraction: 2.0 becomes "2", while 2.5 stays "2.5".
			if (Math.round(n.doubleValue()) == n.doubleValue()) {
				setText(n.longValue() + "");
			}
			else {
				setText(n + "");
			}
		}
	}

	public Number getValue() {
		String t = getText();

		// Text containing a separator parses as Double, anything else as Long; empty text or a
		// lone "-" gives null.
		if (t != null	&& (t.contains(",") || t.contains("."))) {
			return getValueAsDouble();
		}
		else {
			return getValueAsLong();
		}

	}

	@Override
	public void keyPressed(KeyEvent e) {
		// ignore
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// ignore
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// Consuming the event drops the character; the minus sign is checked against the flag
		// only, not against its position.
		switch (e.getKeyChar()) {
		case '-':
			if (!isAcceptNegativeSign()) {
				e.consume();
			}
			break;
		// An allowed separator falls through to the digit cases and is kept; a second one is
		// consumed because the text already holds one.
		case ',':
		case '.':
			if (!isAcceptDecimalNumbers()
					|| containsDecimalSeparator()) {
				e.consume();
				break;
			}
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			break;
		default:
			e.consume();
		}
	}

	private boolean isAcceptNegativeSign() {
		return acceptNegativeSign;
	}

	private boolean containsDecimalSeparator() {
		String t = getText();
		if (!t.contains(".") && !t.contains(",")) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isAcceptDecimalNumbers() {
		return acceptDecimalNumbers;
	}

	public void setAcceptDecimalNumbers(boolean acceptDecimalNumbers) {
		this.acceptDecimalNumbers = acceptDecimalNumbers;
	}

	public void setAcceptNegativeSign(boolean acceptNegativeSign) {
		this.acceptNegativeSign = acceptNegativeSign;
	}

}

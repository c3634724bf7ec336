/*
 * An abstract Runnable that carries an input value and a result between threads. Calling execute
 * hands it to SwingUtil.executeInEDT, and subclasses implement run.
 */
package util;

public abstract class EDTRunnable<TIn, TOut> implements Runnable {
	private TOut returnValue;
	private TIn inputValue;
	public void setReturnValue(TOut returnValue) {
		this.returnValue = returnValue;
	}
	public TOut getReturnValue() {
		return returnValue;
	}
	public void setInputValue(TIn inputValue) {
		this.inputValue = inputValue;
	}
	public TIn getInputValue() {
		return inputValue;
	}
	public void execute() {
		SwingUtil.executeInEDT(this);	
	}
}

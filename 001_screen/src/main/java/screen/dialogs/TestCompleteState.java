/*
 * Enum of three completion states: aborted, suspended and completed.
 */
package screen.dialogs;

public enum TestCompleteState { 
  ABORTED,
  SUSPENDED,
  COMPLETED;
}

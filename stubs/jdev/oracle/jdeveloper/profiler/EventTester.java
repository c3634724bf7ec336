package oracle.jdeveloper.profiler;

import oracle.ide.Context;

/**
 * Stand-in for the JDeveloper profiler's EventTester extension point (part of the IDE, not of this project):
 * the profiler shows a button labelled getButtonName() next to a recorded event and calls doTest with the
 * event's fields when it is pressed.
 */
public interface EventTester
{
  void doTest(Context data, int eventId, String srcFile, int srcLine,
              float eventStart, float eventEnd, String comment, String details);

  String getButtonName();
}

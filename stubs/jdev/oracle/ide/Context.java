package oracle.ide;

/**
 * Stand-in for the JDeveloper IDE's oracle.ide.Context (the host program's selection/context object that
 * the IDE hands to its extensions). Extensions here only pass it on and print it.
 */
public class Context
{
  private final String description;

  public Context(String description)
  {
    this.description = description;
  }

  public String toString()
  {
    return description;
  }
}

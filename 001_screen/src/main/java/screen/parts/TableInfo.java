/*
 * Default table description with one element per row and the element itself as the only row value,
 * although two column names are declared.
 */
package screen.parts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("ALL")
public class TableInfo<E>
  {
  private Collection<E> elements = new ArrayList<E>();

  public int getColumnWidth(int columnNo)
    {
    if (columnNo==0) return 50;
    return -1;
    }

  public Object[] getRowValues(Object item)
    {
    Object[] o = {item};
    return o;
    }

  public Iterator<E> getElementIterator()
    {
    return elements.iterator();
    }

  public boolean isColEditable(int columnNo)
    {
    if (columnNo==0) return true;
    return false;
    }

  public String[] getColumnNames()
    {
    String s[] = {"Variable", "Skalenwerte"};
    return s;
    }

  public void setElements(Collection<E> elements)
    {
    // Keeps the given collection itself, so later iterators read its current contents.
    this.elements = elements;
    }

  public int getColumnCount()
    {
    // Derived from the column names, so it is 2.
    return getColumnNames().length;
    }
  }

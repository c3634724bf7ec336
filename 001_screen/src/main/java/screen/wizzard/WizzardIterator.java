package screen.wizzard;

import entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Diese Klasse repräsentiert einen Iterator, der durch alle internen Elemente der Slides durchgeht, und sie in die Datenbank schreibt
 * oder verwirft.
 */
public abstract class WizzardIterator<E> {

    /**
     * Public and mutable; nothing in this class reads it.
     */
    public boolean isCancelled = false;

    /**
     * Package-visible list holding the elements of all types in insertion order; the lookups below
     * filter it by runtime type.
     */
    List<E> elements = new ArrayList<>();

    /**
     * Ist es die erste Slide des Wizzards
     * @return true = atFirstSlide
     */
    public abstract boolean isFirst();

    /**
     * Ist es die letzte Slide des Wizzards
     * @return true = atLastSlide
     */
    public abstract boolean isLast();

    /**
     * Kann der Wizzard verlassen werden
     */
    public abstract boolean isFinishAllowed();

    /**
     * Haben wir Daten?
     */
    public abstract boolean isEmpty();

    /**
     * Holt die naechste Slide
     * @param addSlideOfSameTypeAllowed Darf der Benutzer weitere Elemente auf dieser Seite definieren?
     * @return die naechste Slide
     */
    public abstract Slide getNextSlide(boolean addSlideOfSameTypeAllowed);

    /**
     * Holt die vorherige Slide
     */
    public abstract Slide getPreviousSlide();

    /**
     * Uebertraegt die Daten in die DB
     */
    public abstract void finishUp();

    /**
     * Fuegt ein Element der internen Liste hinzu
     * @param element
     */
    public void addElement(E element) {
        elements.add(element);
    }

    /**
     * Fuegt mehrere Elemente der internen Liste hinzu
     * @param elementsToAdd
     */
    public void addElements(Collection<? extends E> elementsToAdd) {
        elements.addAll(elementsToAdd);
    }

    /**
     * Fuegt mehrere Elemente der internen Liste hinzu
     * @param index
     * @param elementsToAdd
     */
    public void addElements(int index, Collection<? extends E> elementsToAdd) {
        elements.addAll(index, elementsToAdd);
    }

    /**
     * Liefert ein Element der internen Liste anhand des Klassen-Types. Es wird das <code>occurrence</code>-te Element dieses
     * Typs zurueck gegeben (Werte kleiner 2 liefern das erste).
     * @param type
     * @param occurrence
     */
    public E getElement(Class type, int occurrence) {
        // Counts matches from the front of the list. Example: occurrence 2
        // returns the second matching element; 0, 1 or negative values return the first; a count
        // above the number of matches returns null.
        int counter = occurrence;
        for (E element : elements) {
            if (type.isInstance(element)) {
                if (--counter <= 0) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Liefert ein Element der internen Liste anhand des Klassen-Types. Es wird das naechste dieser Art zurueck gegeben, das die
     * SelectionCondition einhaelt.
     * @param type
     * @param condition
     */
    public E getElement(Class type, SelectionCondition<E> condition) {
        for (E element : elements) {
            if (type.isInstance(element)) {
                // A null condition accepts every element of the type.
                if ((condition == null) || condition.include(element)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Liefert das aktuelle Element der internen Liste anhand des Klassen-Types.
     * @param type
     */
    public E getCurrentElement(Class type) {
        // 0 is treated like 1, so this is the first element of the type in list order.
        return getElement(type, 0);
    }

    /**
     * Liefert die Anzahl betroffener Elemente zurueck
     * @param type
     */
    public int getElementCount(Class<? extends Entity> type) {
        // Builds a full filtered list just to count it.
        return getAllElements(type).size();
    }

    /**
     * Verwirft alle bisherigen Eingaben
     */
    public abstract void discardChanges();

    /**
     * Holt alle Elemente der internen Liste dieses Klassen-Types
     * @param type
     */
    public List<E> getAllElements(Class type) {
        return getAllElements(type, null);
    }

    /**
     * Liefert alle Elemente der internen Liste dieses Klassen-Types, die die SelectionCondition einhalten.
     * @param type
     * @param condition
     */
    public List<E> getAllElements(Class type, SelectionCondition<E> condition) {
        // Always returns a new list, empty when nothing matches, never null.
        List<E> result = new ArrayList<E>();
        for (E element : elements) {
            if (type.isInstance(element)) {
                if ((condition == null) || condition.include(element)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /**
     * Entfernt alle Elemente der internen Liste anhand des Klassen-Types.
     * @param type
     * @return Index des ersten entfernten Elements oder -1
     */
    public int removeAllElements(Class type) {
        return removeAllElements(type, null);
    }

    /**
     * Entfernt alle Elemente der internen Liste anhand des Klassen-Types, die die SelectionCondition einhalten.
     * @param type
     * @param condition
     * @return Index des ersten entfernten Elements oder -1
     */
    public int removeAllElements(Class type, SelectionCondition<E> condition) {
        // idx counts positions in the list before removal, so firstIdx is the original index of
        // the first removed element; it is also the index where a replacement can be inserted with
        // addElements(int, ...).
        int idx = -1;
        int firstIdx = -1;
        for (Iterator<E> it = elements.listIterator(); it.hasNext();) {
            E element = it.next();
            idx++;
            if (type.isInstance(element)) {
                if ((condition == null) || condition.include(element)) {
                    // Removal goes through the iterator so the loop can continue over the list
                    // without a ConcurrentModificationException.
                    it.remove();
                    if (firstIdx == -1) {
                        firstIdx = idx;
                    }
                }
            }
        }
        return firstIdx;
    }

}

/*
 * Declares an empty package-private class with no members or behavior.
 */
package screen.parts;

class Menu {

}

/*
 * Declares an empty public class with no fields or behaviour.
 */
package draratec.config;

public class CommonConfigDetails {
}

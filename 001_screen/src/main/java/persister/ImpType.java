/*
 * Three ways an import treats a same-named entity in the destination test.
 */
package persister;

public enum ImpType {
    UPDATE_EXISTING_MATCH,
    USE_EXISTING_MATCH,
    COPY;
}

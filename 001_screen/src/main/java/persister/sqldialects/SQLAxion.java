/*
 * Reuses every SQLOracle fragment unchanged and adds no overrides of its own.
 */
package persister.sqldialects;

public class SQLAxion extends SQLOracle {
	
}

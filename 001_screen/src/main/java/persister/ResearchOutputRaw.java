package persister;

/**
 * Base for raw research exports; each subclass renders the whole file as one string.
 */
public abstract class ResearchOutputRaw
{
	
	/** Generiert den entsprechenden Raw-FileString.
	 */
	
	public abstract String generateRaw();
	
}

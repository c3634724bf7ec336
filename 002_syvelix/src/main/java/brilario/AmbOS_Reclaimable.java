/*
 * Defines the single callback that AmbOS_ReclaimShutdownHook runs when the JVM shuts down.
 */
package brilario;

public interface AmbOS_Reclaimable
{
    public void reclaimResources();

}

package brilario;

/**
 * Nebenlaeufiger Thread um Ressourcen bei shutdown freizugeben.
 */

  class AmbOS_ReclaimShutdownHook extends Thread {
    private AmbOS_Reclaimable managedClass;

    // Konstruktor, nimmt eine Interface-Klasse entgegen, deren
    // Methode dann nebenlaeufig aufgerufen wird
    public AmbOS_ReclaimShutdownHook(AmbOS_Reclaimable managedClass) {
        this.managedClass = managedClass;
    }

    /**
     * A hook can be registered only once; a second install of the same thread throws
     * IllegalArgumentException.
     */
    public void install() {
        Runtime.getRuntime().addShutdownHook(this);
    }

    public void uninstall() {
        Runtime.getRuntime().removeShutdownHook(this);
    }

    @Override
    public void run() {
        System.out.println("Reclaim thread started");
        try {
            managedClass.reclaimResources();
        } catch (Exception ee) {
            ee.printStackTrace();
        }

    }

}

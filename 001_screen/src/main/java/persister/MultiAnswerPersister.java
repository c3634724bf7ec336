package persister;

/**
 * Persists entities of the class loaded by the name entity.MultiAnswers; if that class cannot be
 * loaded, getEntityClass returns null.
 */
public class MultiAnswerPersister extends BasePersister {

    MultiAnswerPersister(PersisterFactory persisterFactory) {
        super(persisterFactory);
    }

    @Override
    protected Class getEntityClass() {
        try {
            return Class.forName("entity.MultiAnswers");
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

}

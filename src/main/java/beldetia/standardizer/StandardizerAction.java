/*
 * Base of every action: it only carries a descriptor, built once from the editor class name that
 * each subclass passes up, for the host to read.
 */
package beldetia.standardizer;

/**
 * A standardizer action. Its descriptor names the editor class by its full name, so actions never
 * load their editors themselves; a null name means the action has no editor of its own.
 */
public class StandardizerAction {

    private final StandardizerActionDescriptor descriptor;

    public StandardizerAction(String editorClassName) {
        descriptor = new StandardizerActionDescriptor(editorClassName);
    }

    public StandardizerActionDescriptor getDescriptor() {
        return descriptor;
    }
}

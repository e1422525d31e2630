/*
 * Immutable holder of one editor class name, possibly null, set once when an action is
 * constructed.
 */
package beldetia.standardizer;

/**
 * Describes an action to its host: here, the full class name of the action's editor.
 */
public class StandardizerActionDescriptor {

    private final String editorClassName;

    public StandardizerActionDescriptor(String editorClassName) {
        this.editorClassName = editorClassName;
    }

    public String getEditorClassName() {
        return editorClassName;
    }
}

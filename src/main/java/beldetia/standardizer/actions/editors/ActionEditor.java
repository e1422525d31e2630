/*
 * Single-method contract through which a host gets the Swing component that edits a value.
 */
package beldetia.standardizer.actions.editors;

import javax.swing.JComponent;

/**
 * Edits the settings of an action: the component returned writes each change straight into the
 * action it was given.
 */
public interface ActionEditor<T> {

    JComponent getEditorComponent(T value);
}

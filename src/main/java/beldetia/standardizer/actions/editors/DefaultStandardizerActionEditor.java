/*
 * Fallback editor: it builds a panel with one centred label on the first request and hands that
 * same panel back for every later action.
 */
package beldetia.standardizer.actions.editors;

import beldetia.standardizer.StandardizerAction;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The editor of an action that has no editor of its own: it says there is nothing to edit.
 */
public class DefaultStandardizerActionEditor implements ActionEditor<StandardizerAction> {

    private JPanel editor = null;

    public DefaultStandardizerActionEditor() {
        super();
    }

    @Override
    public JComponent getEditorComponent(StandardizerAction value) {
        // The action argument is never read, so any value, null included, gets the same panel.
        if (editor == null) {
            editor = new JPanel(new BorderLayout());
            editor.add(new JLabel("This action has no settings to edit.", SwingConstants.CENTER), BorderLayout.CENTER);
        }
        return editor;
    }
}

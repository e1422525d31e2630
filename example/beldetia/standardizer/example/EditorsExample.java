/*
 * Builds one window on the Swing event thread, with a tab for each sample action. It asks the
 * editor provider for each action's editor, falls back to the default editor when there is none,
 * and puts the component that edits that action in place into the tab.
 */
package beldetia.standardizer.example;

import beldetia.standardizer.StandardizerAction;
import beldetia.standardizer.actions.ExpandSgroupsAction;
import beldetia.standardizer.actions.ReplaceAtomsAction;
import beldetia.standardizer.actions.TautomerizeAction;
import beldetia.standardizer.actions.editors.ActionEditor;
import beldetia.standardizer.actions.editors.StandardizerActionEditorInstanceProvider;
import beldetia.standardizer.advancedactions.Clean2DAction;
import beldetia.standardizer.advancedactions.StripSaltsAction;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Does the host's part: shows the editor of one action of each kind, each in a tab of one window.
 */
public class EditorsExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JTabbedPane tabs = new JTabbedPane();
            // The last entry names no editor class, so it takes the fallback path below.
            StandardizerAction[] actions = {new Clean2DAction(), new StripSaltsAction(), new TautomerizeAction(),
                new ReplaceAtomsAction(), new ExpandSgroupsAction(), new StandardizerAction(null)};
            for (StandardizerAction action : actions) {
                ActionEditor<StandardizerAction> editor = StandardizerActionEditorInstanceProvider.getEditor(action);
                // A null from getEditor is the no-editor case; the default editor then supplies
                // its placeholder panel.
                if (editor == null) {
                    editor = StandardizerActionEditorInstanceProvider.getDefaultEditor();
                }
                // The tab title is the action's simple class name, e.g. "Clean2DAction".
                tabs.addTab(action.getClass().getSimpleName(), editor.getEditorComponent(action));
            }
            JFrame frame = new JFrame("Standardizer action editors");
            // Closing the window ends the JVM, which is the whole program here.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(tabs);
            // pack sizes the frame to the tabs' preferred size, so it has to follow add.
            frame.pack();
            frame.setVisible(true);
        });
    }
}

/*
 * Drives the salt-list editor of StripSaltsAction through its Swing controls. These are the
 * import-defaults and delete tool buttons, which ask through a JOptionPane before discarding
 * salts, the table's name and structure columns, its row sorter, and the Don't Remove Last
 * Component option. Results are read back from the action through salts(), so the assertions check
 * the model, not just what the table shows. A click that opens a modal dialog is started with
 * later and then replied to with answer, because a plain run would block on the dialog.
 */
package beldetia.standardizer.actions.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.standardizer.advancedactions.StripSaltsAction;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class StripSaltsActionEditorTest extends EditorTestBase {

    private static List<String> salts(StripSaltsAction action) {
        List<String> salts = new ArrayList<>();
        // Each salt becomes its ID, a space and the molecule's text, so a salt with an empty
        // structure ends in a bare space, as in "Own ".
        for (int i = 0; i < action.getSaltCount(); i++) {
            salts.add(action.getSaltID(i) + " " + action.getMolecule(i));
        }
        return salts;
    }

    private static JButton toolButton(JComponent editor, String toolTip) throws Exception {
        // The tool buttons are matched on their exact tooltip text.
        return onEdt(() -> find(editor, JButton.class, b -> toolTip.equals(b.getToolTipText())));
    }

    private static JTable table(JComponent editor) throws Exception {
        return onEdt(() -> find(editor, JTable.class, t -> true));
    }

    /** Presses the button and answers the dialog that asks first. */
    private static void pressAndAnswer(JButton button, int answer) throws Exception {
        // The click must run apart from the test thread because the confirmation dialog blocks it
        // until answered. The get call waits at most ten seconds and throws TimeoutException if
        // the click never finishes.
        CompletableFuture<Void> task = later(button::doClick);
        answer(task, answer);
        task.get(10, TimeUnit.SECONDS);
    }

    @Test
    void importsTheDefaultListAskingFirstWhenTheListHasSalts() throws Exception {
        StripSaltsAction action = new StripSaltsAction();
        JComponent editor = open(action);
        JButton importDefaults = toolButton(editor, "Import Beldetia Default Salt List");

        // With the list still empty the import asks nothing, so a plain run is enough and no
        // dialog needs answering.
        run(importDefaults::doClick);
        assertEquals(10, action.getSaltCount());
        assertEquals("Acetate CC(=O)[O-]", salts(action).get(0));
        // Eleven rows means the ten default salts plus the blank row kept for typing in a new
        // salt.
        assertEquals(11, onEdt(table(editor)::getRowCount));

        action.removeAllSalts();
        action.addSalt("Own", new Molecule());
        // Answering NO leaves the user's own list untouched.
        pressAndAnswer(importDefaults, JOptionPane.NO_OPTION);
        assertEquals(List.of("Own "), salts(action));
        // Answering YES replaces the list rather than adding to it: the count is 10, not 11, so
        // "Own" is gone.
        pressAndAnswer(importDefaults, JOptionPane.YES_OPTION);
        assertEquals(10, action.getSaltCount());
    }

    @Test
    void namesTypedInTheTableAddAndRenameSalts() throws Exception {
        StripSaltsAction action = new StripSaltsAction();
        JTable table = table(open(action));

        // Typing a name into the blank last row adds a salt. A name the editor knows, such as
        // Sodium, brings its structure [Na+], while an unknown name such as Custom gets an empty
        // structure.
        run(() -> table.setValueAt("Sodium", table.getRowCount() - 1, 0));
        run(() -> table.setValueAt("Custom", table.getRowCount() - 1, 0));
        assertEquals(List.of("Sodium [Na+]", "Custom "), salts(action));

        // Renaming keeps an existing structure: row 0 becomes "Na" but stays [Na+]. Giving the
        // empty Custom salt the known name Potassium fills in [K+].
        run(() -> table.setValueAt("Na", 0, 0));
        run(() -> table.setValueAt("Potassium", 1, 0));
        assertEquals(List.of("Na [Na+]", "Potassium [K+]"), salts(action));
        // Two salts plus the blank row gives three rows, and the blank row's name cell reads as an
        // empty string.
        assertEquals(3, onEdt(table::getRowCount));
        assertEquals("", onEdt(() -> table.getValueAt(2, 0)));
    }

    @Test
    void structuresAreDrawnByDoubleClick() throws Exception {
        StripSaltsAction action = new StripSaltsAction();
        JTable table = table(open(action));

        // Editing the structure cell of the blank row opens the sketcher, and the sketch helper
        // enters the SMILES and presses Accept. A salt added without a name is called "Unnamed",
        // and a new blank row appears.
        sketch(later(() -> table.editCellAt(0, 1)), "[Cl-]", "Accept");
        assertEquals(List.of("Unnamed [Cl-]"), salts(action));
        assertEquals(2, onEdt(table::getRowCount));

        // Sketching again in row 0 replaces that salt's structure instead of adding a second salt.
        sketch(later(() -> table.editCellAt(0, 1)), "[Br-]", "Accept");
        assertEquals(List.of("Unnamed [Br-]"), salts(action));
        assertEquals("[Br-]", onEdt(() -> table.getValueAt(0, 1).toString()));
    }

    @Test
    void sortingKeepsTheBlankRowLastAndDeletesTheSelectedSalts() throws Exception {
        StripSaltsAction action = new StripSaltsAction();
        for (String name : new String[]{"A", "C", "B", "D"}) {
            action.addSalt(name, new Molecule());
        }
        JComponent editor = open(action);
        JTable table = table(editor);
        JButton delete = toolButton(editor, "Removes selected salts from the list");

        // The first toggle sorts names ascending and the second descending. Both times the blank
        // row stays last, at view index 4, rather than sorting as an empty name.
        run(() -> table.getRowSorter().toggleSortOrder(0));
        assertEquals("A", onEdt(() -> table.getValueAt(0, 0)));
        assertEquals("", onEdt(() -> table.getValueAt(4, 0)));
        run(() -> table.getRowSorter().toggleSortOrder(0));
        assertEquals("D", onEdt(() -> table.getValueAt(0, 0)));
        assertEquals("", onEdt(() -> table.getValueAt(4, 0)));

        // Under the descending sort, view rows 0 to 2 are D, C and B. Leaving only A afterwards
        // shows that deletion maps the selected view rows back to the model.
        run(() -> table.setRowSelectionInterval(0, 2));
        pressAndAnswer(delete, JOptionPane.NO_OPTION);
        assertEquals(4, action.getSaltCount());
        pressAndAnswer(delete, JOptionPane.YES_OPTION);
        assertEquals(List.of("A "), salts(action));
    }

    @Test
    void optionSetsDontRemoveLastComponentOfTheActionShown() throws Exception {
        StripSaltsAction action = new StripSaltsAction();
        JComponent editor = open(action);
        // The option writes straight through to the action, with no apply step.
        run(() -> button(editor, "Don't Remove Last Component").doClick());
        assertTrue(action.isDontRemoveLastComponent());

        StripSaltsAction other = new StripSaltsAction();
        // Opening another action hands back the same component, so the editor is shared. It must
        // therefore reload its controls from the action it shows: the option reads false again for
        // the new action.
        assertSame(editor, open(other));
        assertFalse(onEdt(() -> button(editor, "Don't Remove Last Component").isSelected()));
    }
}

/*
 * Checks the replace-atoms editor. The two Sketch buttons fill the query and replacement atoms,
 * and the check box sets the valence flag. Opening another action reloads the same controls, a
 * drawing of more than one atom is refused, and Cancel changes nothing.
 */
package beldetia.standardizer.actions.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.marvin.swing.moleculeview.MoleculeViewComponent;
import beldetia.standardizer.actions.ReplaceAtomsAction;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ReplaceAtomsActionEditorTest extends EditorTestBase {

    private static String smiles(MolAtom atom) {
        // The atom is wrapped in a fresh molecule so that it can be compared through the
        // molecule's toString.
        Molecule molecule = new Molecule();
        molecule.add(atom);
        return molecule.toString();
    }

    private static List<AbstractButton> sketchButtons(JComponent editor) throws Exception {
        // In depth-first order the first Sketch button edits the query atom and the second the
        // replacement atom, as the checks below confirm.
        return onEdt(() -> findAll(editor, AbstractButton.class, b -> "Sketch".equals(b.getText())));
    }

    @Test
    void sketchedAtomsAndTheValenceFlagGoIntoTheActionAndShowOnOpening() throws Exception {
        ReplaceAtomsAction action = new ReplaceAtomsAction();
        JComponent editor = open(action);
        List<AbstractButton> sketch = sketchButtons(editor);
        sketch(later(sketch.get(0)::doClick), "Cl", "Accept");
        sketch(later(sketch.get(1)::doClick), "Br", "Accept");
        run(() -> button(editor, "Allow valence error on replace").doClick());
        assertEquals("Cl", smiles(action.getQueryAtom()));
        assertEquals("Br", smiles(action.getReplaceAtom()));
        assertTrue(action.isAllowValenceError());

        ReplaceAtomsAction other = new ReplaceAtomsAction();
        // The second action's query atom is the same object as the first action's replacement
        // atom.
        other.setQueryAtom(action.getReplaceAtom());
        open(other);
        // The views are read from the first editor, which opening the second action must have
        // reloaded.
        List<MoleculeViewComponent> views = onEdt(() -> findAll(editor, MoleculeViewComponent.class, v -> true));
        assertEquals("Br", views.get(0).getMolecule().toString());
        assertTrue(views.get(1).getMolecule().isEmpty());
        assertFalse(onEdt(() -> button(editor, "Allow valence error on replace").isSelected()));
        // Opening the editor must not write the empty replacement back into the action.
        assertNull(other.getReplaceAtom());
    }

    @Test
    void aDrawingOfOtherThanOneAtomShowsAnErrorAndClearsTheAtomWhileCancelKeepsIt() throws Exception {
        ReplaceAtomsAction action = new ReplaceAtomsAction();
        List<AbstractButton> sketch = sketchButtons(open(action));
        sketch(later(sketch.get(0)::doClick), "Cl", "Accept");
        sketch(later(sketch.get(1)::doClick), "Br", "Accept");
        MolAtom replace = action.getReplaceAtom();

        CompletableFuture<Void> task = later(sketch.get(0)::doClick);
        draw(task, "CC", "Accept");
        // The expected message carries the atom count, 2 for the drawn CC.
        assertEquals("The drawn molecule contains 2 atoms instead of 1.", answer(task, JOptionPane.OK_OPTION));
        task.get(10, TimeUnit.SECONDS);
        // A refused drawing clears the query atom instead of keeping the old one.
        assertNull(action.getQueryAtom());

        sketch(later(sketch.get(1)::doClick), "I", "Cancel");
        // Cancel keeps the very same atom object, not an equal copy.
        assertSame(replace, action.getReplaceAtom());
    }
}

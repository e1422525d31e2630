/*
 * Drives the Clean2D editor through its controls: the type radios, the visibility of the template
 * panel, and adding, editing, removing and importing templates through sketch and file dialogs,
 * plus the failure path of a bad import. Every check reads the action itself, which confirms that
 * the editor writes each change straight through.
 */
package beldetia.standardizer.actions.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.standardizer.advancedactions.Clean2DAction;
import beldetia.standardizer.advancedactions.Clean2DAction.Type;
import beldetia.struc.Molecule;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Clean2DActionEditorTest extends EditorTestBase {

    /**
     * Two V2000 records in one SD text, a single N atom and a bonded C and O pair, which the
     * import test expects to read back as N and CO.
     */
    private static final String TEMPLATES_SDF = "\n  test\n\n"
            + "  1  0  0  0  0  0  0  0  0  0999 V2000\n"
            + "    0.0000    0.0000    0.0000 N   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "M  END\n$$$$\n\n  test\n\n"
            + "  2  1  0  0  0  0  0  0  0  0999 V2000\n"
            + "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "    1.5000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n"
            + "  1  2  1  0  0  0  0\n"
            + "M  END\n$$$$\n";

    @TempDir
    Path dir;

    /** Whether the panel around the template list (list, viewport, scroll pane, panel) shows. */
    private static boolean templatesShown(JList<?> list) throws Exception {
        return onEdt(() -> list.getParent().getParent().getParent().isVisible());
    }

    private static List<String> smiles(Clean2DAction action) {
        // Templates are compared as the strings from toString; a null template array would throw
        // here.
        return Arrays.stream(action.getTemplates()).map(Molecule::toString).toList();
    }

    @Test
    void radiosSetTheTypeAndShowTheTemplatesOnlyForTemplateBased() throws Exception {
        Clean2DAction action = new Clean2DAction();
        JComponent editor = open(action);
        // The first JList in depth-first order is taken as the template list.
        JList<?> list = onEdt(() -> find(editor, JList.class, l -> true));

        run(() -> button(editor, "Full, calculate all atom coordinates.").doClick());
        assertEquals(Type.FULL, action.getType());
        run(() -> button(editor, "Flatten, set Z Coordinate to zero.").doClick());
        assertEquals(Type.REMOVEZCOORDINATE, action.getType());
        run(() -> button(editor, "Template based").doClick());
        assertEquals(Type.TEMPLATEBASED, action.getType());
        // Only TEMPLATEBASED shows the template panel, and switching back to PARTIAL hides it
        // again.
        assertTrue(templatesShown(list));
        run(() -> button(editor, "Partial, preserve original atom coordinates wherever possible.").doClick());
        assertEquals(Type.PARTIAL, action.getType());
        assertFalse(templatesShown(list));

        Clean2DAction templateBased = new Clean2DAction();
        templateBased.setType(Type.TEMPLATEBASED);
        templateBased.setTemplates(new Molecule[]{new Molecule()});
        // The result of this second open is not kept: the checks below read the first editor's
        // components, so they pass only if opening another action reloads that same component.
        open(templateBased);
        assertTrue(onEdt(() -> button(editor, "Template based").isSelected()));
        assertTrue(templatesShown(list));
        assertEquals(1, onEdt(() -> list.getModel().getSize()));
    }

    @Test
    void templatesAreAddedEditedRemovedAndImportedAsClones() throws Exception {
        Clean2DAction action = new Clean2DAction();
        action.setType(Type.TEMPLATEBASED);
        JComponent editor = open(action);
        JList<?> list = onEdt(() -> find(editor, JList.class, l -> true));
        // Icon buttons are taken in depth-first order, which the test relies on to be add, remove
        // and import.
        List<JButton> buttons = onEdt(() -> findAll(editor, JButton.class, b -> b.getIcon() != null));
        JButton add = buttons.get(0);
        JButton remove = buttons.get(1);
        JButton importButton = buttons.get(2);

        sketch(later(add::doClick), "CCO", "Cancel");
        assertEquals(0, onEdt(() -> list.getModel().getSize()));
        sketch(later(add::doClick), "CCO", "Accept");
        sketch(later(add::doClick), "c1ccccc1", "Accept");
        // The input c1ccccc1 comes back as C1=CC=CC=C1, which is the form toString gives for the
        // sketched ring.
        assertEquals(List.of("CCO", "C1=CC=CC=C1"), smiles(action));
        // The list holds its own copies, not the array elements the action returns.
        assertNotSame(list.getModel().getElementAt(0), action.getTemplates()[0]);

        run(() -> list.setSelectedIndex(0));
        // A synthetic MOUSE_CLICKED with click count 2 at (5,5) acts as a double-click on the
        // selected first row, which opens the sketch dialog to edit it.
        sketch(later(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 2, false))), "CCN", "Accept");
        assertEquals(List.of("CCN", "C1=CC=CC=C1"), smiles(action));

        run(() -> list.setSelectedIndex(1));
        run(remove::doClick);
        assertEquals(List.of("CCN"), smiles(action));
        // No row is selected after the removal, so remove is disabled.
        assertFalse(remove.isEnabled());

        File sdf = Files.writeString(dir.resolve("templates.sdf"), TEMPLATES_SDF).toFile();
        importFile(importButton, sdf);
        assertEquals(List.of("CCN", "N", "CO"), smiles(action));
    }

    @Test
    void anUnreadableTemplateFileShowsAnErrorAndAddsNothing() throws Exception {
        Clean2DAction action = new Clean2DAction();
        JComponent editor = open(action);
        JButton importButton = onEdt(() -> findAll(editor, JButton.class, b -> b.getIcon() != null).get(2));
        File text = Files.writeString(dir.resolve("notes.sdf"), "not a structure\n").toFile();

        CompletableFuture<Void> task = later(importButton::doClick);
        chooseFile(task, text);
        // The error dialog has to be dismissed before the task can end; its message is returned
        // for the check.
        assertEquals("Failed to import templates.", answer(task, JOptionPane.OK_OPTION));
        task.get(10, TimeUnit.SECONDS);
        // getTemplates is null on a new action, so this length check also expects the editor to
        // have set an empty array.
        assertEquals(0, action.getTemplates().length);
    }

    private static void importFile(JButton importButton, File file) throws Exception {
        // Clicking import blocks on the modal chooser, so it runs through later while this thread
        // answers the chooser.
        CompletableFuture<Void> task = later(importButton::doClick);
        chooseFile(task, file);
        task.get(10, TimeUnit.SECONDS);
    }

    private static void chooseFile(CompletableFuture<Void> task, File file) throws Exception {
        JFileChooser chooser = awaitInDialog(task, JFileChooser.class);
        run(() -> {
            // approveSelection closes the chooser as if its approve button had been pressed with
            // this file selected.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}

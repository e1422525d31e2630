/*
 * Exercises the sketch dialog helper directly. Accept returns the drawing, closing the window
 * counts as Cancel, and one sketch pane serves successive dialogs. A Cancel pressed before the
 * pane is in place still returns Cancel and puts exactly one pane in the static pool, which the
 * test reads by reflection.
 */
package beldetia.standardizer.actions.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import beldetia.marvin.beans.MSketchPane;
import beldetia.standardizer.actions.editors.SketchDialogHandler.Operation;
import beldetia.struc.Molecule;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

class SketchDialogHandlerTest extends EditorTestBase {

    @Test
    void acceptGivesTheDrawingAndClosingTheWindowCancelsWithThePaneReused() throws Exception {
        SketchDialogHandler handler = new SketchDialogHandler(null);
        AtomicReference<Operation> result = new AtomicReference<>();
        // The molecule is built from CDK's parse of the SMILES, so the dialog opens with that
        // structure drawn.
        Molecule ethanol = new Molecule(new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles("CCO"));

        CompletableFuture<Void> task = later(() -> result.set(handler.showSketchDialog("Edit", ethanol)));
        MSketchPane pane = awaitInDialog(task, MSketchPane.class);
        // The starting drawing shows as CCO in the pane's text field.
        assertEquals("CCO", onEdt(() -> find(pane, JTextField.class, f -> true).getText()));
        draw(task, "CCN", "Accept");
        task.get(10, TimeUnit.SECONDS);
        assertEquals(Operation.Accept, result.get());
        assertEquals("CCN", handler.getMolecule().toString());

        CompletableFuture<Void> closed = later(() -> result.set(handler.showSketchDialog("Edit", null)));
        // The second dialog, opened with no starting molecule, holds the very same pane as the
        // first.
        assertSame(pane, awaitInDialog(closed, MSketchPane.class));
        // WINDOW_CLOSING acts like the window's close box, and the handler must report it as
        // Cancel.
        run(() -> SwingUtilities.getWindowAncestor(pane).dispatchEvent(
                new WindowEvent(SwingUtilities.getWindowAncestor(pane), WindowEvent.WINDOW_CLOSING)));
        closed.get(10, TimeUnit.SECONDS);
        assertEquals(Operation.Cancel, result.get());
    }

    @Test
    void cancelBeforeTheNewPaneArrivesReturnsCancelAndPoolsThePane() throws Exception {
        // sketchCache is private and static, so reflection reads it; clearing it first makes the
        // size check below count only this test's pane.
        Field field = SketchDialogHandler.class.getDeclaredField("sketchCache");
        field.setAccessible(true);
        BlockingQueue<?> pool = (BlockingQueue<?>) field.get(null);
        pool.clear();
        SketchDialogHandler handler = new SketchDialogHandler(null);
        AtomicReference<Operation> result = new AtomicReference<>();

        // Queued ahead of the pane, which is built only once the dialog is being opened.
        CompletableFuture<Void> task = later(() -> {
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && "Add".equals(((JDialog) window).getTitle())) {
                        // This runs from the modal dialog's event loop, and only a showing dialog
                        // titled Add gets its Cancel clicked.
                        button(window, "Cancel").doClick();
                    }
                }
            });
            result.set(handler.showSketchDialog("Add", null));
        });
        task.get(10, TimeUnit.SECONDS);
        assertEquals(Operation.Cancel, result.get());
        // Waits up to about 2 seconds, because the pane may reach the pool only after
        // showSketchDialog has returned.
        for (int i = 0; i < 100 && pool.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, pool.size());
    }
}

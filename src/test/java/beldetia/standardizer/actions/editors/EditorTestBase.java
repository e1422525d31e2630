/*
 * Test helpers that run every UI step on the Swing event thread and every assertion on the test
 * thread. A step that opens a modal dialog is started with later; awaitInDialog then polls for the
 * dialog so that draw, answer or a file pick can operate it, and the returned future shows when
 * the blocking call is over.
 */
package beldetia.standardizer.actions.editors;

import beldetia.marvin.beans.MSketchPane;
import beldetia.standardizer.StandardizerAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;

/**
 * Drives the editors as a person would: through their controls on the event thread, answering the
 * modal dialogs they open.
 */
abstract class EditorTestBase {

    @BeforeEach
    void forgetEditors() {
        // Each test starts after the provider's clearCache call, so editors opened by one test do
        // not carry into the next.
        StandardizerActionEditorInstanceProvider.clearCache();
    }

    /** The action's editor component, as the host gets it. */
    static JComponent open(StandardizerAction action) throws Exception {
        // Follows the host's path, getEditor and then getEditorComponent, and assumes the action
        // has an editor of its own; a null editor throws here.
        return onEdt(() -> StandardizerActionEditorInstanceProvider.getEditor(action).getEditorComponent(action));
    }

    /**
     * Must be called off the event thread, because invokeAndWait throws an Error when called on
     * it.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static void run(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /** Starts a task that opens a modal dialog; the future ends when the task has returned. */
    static CompletableFuture<Void> later(Runnable task) {
        // invokeLater returns at once, so the caller stays free to answer the dialog while the
        // task is blocked inside it.
        CompletableFuture<Void> done = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                task.run();
                done.complete(null);
            } catch (Throwable ex) {
                done.completeExceptionally(ex);
            }
        });
        return done;
    }

    static <T extends Component> List<T> findAll(Component root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // Preorder: the root comes before its children, and children come in getComponents order,
        // so find returns the first match in that order and throws IndexOutOfBoundsException when
        // there is none.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(findAll(child, type, test));
            }
        }
        return found;
    }

    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        return findAll(root, type, test).get(0);
    }

    static AbstractButton button(Component root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Waits for a showing dialog, opened by the task, that holds a component of the given type. */
    static <T extends Component> T awaitInDialog(CompletableFuture<Void> task, Class<T> type) throws Exception {
        // Up to 500 polls 20 ms apart, about 10 seconds, stopping early once the task has ended.
        // The polls get through while the task sits in the modal dialog because such a dialog
        // keeps pumping events.
        for (int i = 0; i < 500 && !task.isDone(); i++) {
            T found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        List<T> all = findAll(window, type, c -> true);
                        if (!all.isEmpty()) {
                            return all.get(0);
                        }
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        // Rethrows the task's failure if it ended with one, or throws TimeoutException if it is
        // still running after the last poll; otherwise the line below reports that no dialog
        // appeared.
        task.get(0, TimeUnit.SECONDS);
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    /** Draws the SMILES in the sketch dialog that the task opens, then presses Accept or Cancel. */
    static void draw(CompletableFuture<Void> task, String smiles, String buttonText) throws Exception {
        MSketchPane pane = awaitInDialog(task, MSketchPane.class);
        run(() -> {
            // The drawing is entered by typing the SMILES into the pane's first text field.
            find(pane, JTextField.class, f -> true).setText(smiles);
            button(SwingUtilities.getWindowAncestor(pane), buttonText).doClick();
        });
    }

    /** Draws as {@link #draw} does and waits for the task to end. */
    static void sketch(CompletableFuture<Void> task, String smiles, String buttonText) throws Exception {
        draw(task, smiles, buttonText);
        // Returns only once the task has ended, and fails after 10 seconds.
        task.get(10, TimeUnit.SECONDS);
    }

    /** Answers the task's option dialog with the given value, giving its message. */
    static Object answer(CompletableFuture<Void> task, Object value) throws Exception {
        JOptionPane pane = awaitInDialog(task, JOptionPane.class);
        return onEdt(() -> {
            Object message = pane.getMessage();
            // Setting the value closes the option dialog, which lets the blocked task continue.
            pane.setValue(value);
            return message;
        });
    }
}

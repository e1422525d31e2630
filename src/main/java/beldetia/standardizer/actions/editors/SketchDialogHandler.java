/*
 * Shows a modal dialog holding a chemical sketch pane, lets the user Accept or Cancel, and keeps
 * the drawn molecule for getMolecule. Sketch panes are reused through a static pool shared by all
 * handlers. A call takes a pane from the pool when one is available; otherwise it builds one on a
 * background thread while a wait message is shown. The buttons or a window close set the result
 * field, which is read after the modal setVisible returns, and the finally block returns the pane
 * to the pool. The main panel is created once and reused across calls.
 */
package beldetia.standardizer.actions.editors;

import beldetia.marvin.beans.MSketchPane;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

class SketchDialogHandler {

    enum Operation {

        Accept,
        Cancel;
    }

    /**
     * Holds at most 10 idle panes. The check-and-take step is guarded by synchronizing on the
     * queue itself.
     */
    private static final BlockingQueue<MSketchPane> sketchCache = new ArrayBlockingQueue<>(10);

    private JPanel mainPanel = null;
    private Operation result = null;

    private JDialog dialog = null;

    private JPanel controlPanel = null;
    private JButton acceptButton = null;
    private JButton cancelButton = null;

    private final Window parent;
    private MSketchPane currentSketch = null;
    private Molecule currentMolecule = null;

    private final Action userAction = new AbstractAction() {
        private static final long serialVersionUID = -5999285665661298175L;
        @Override
        public void actionPerformed(ActionEvent e) {
            // Both buttons share this action. Their action commands are the enum names, so valueOf
            // maps each back to Accept or Cancel. Disposing the dialog ends the modal setVisible
            // call.
            result = Operation.valueOf(e.getActionCommand());
            dialog.dispose();
            dialog = null;
        }
    };

    SketchDialogHandler(Window parent) {
        this.parent = parent;
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel(new FormLayout("fill:default:grow", "fill:default:grow, 2dlu, min, 4dlu"));
            CellConstraints cc = new CellConstraints();
            mainPanel.setPreferredSize(new Dimension(960, 720));
            mainPanel.add(getControlPanel(), cc.xy(1, 3));
        }
        return mainPanel;
    }

    private JButton getAcceptButton() {
        if (acceptButton == null) {
            acceptButton = new JButton(userAction);
            acceptButton.setActionCommand(Operation.Accept.toString());
            acceptButton.setText("Accept");
            acceptButton.setMnemonic(KeyEvent.VK_A);
        }
        return acceptButton;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton(userAction);
            cancelButton.setActionCommand(Operation.Cancel.toString());
            cancelButton.setText("Cancel");
            cancelButton.setMnemonic(KeyEvent.VK_C);
        }
        return cancelButton;
    }

    private JPanel getControlPanel() {
        if (controlPanel == null) {
            controlPanel = new JPanel(new FormLayout("fill:default:grow, default, 2dlu, default, fill:default:grow", "default, 4dlu, default"));
            CellConstraints cc = new CellConstraints();
            controlPanel.add(getAcceptButton(), cc.xy(2, 3));
            controlPanel.add(getCancelButton(), cc.xy(4, 3));
        }
        return controlPanel;
    }

    public Operation showSketchDialog(String title, Molecule molecule) {

        try {
            dialog = new JDialog(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
            // A close through the window frame goes to the listener, so it can record Cancel
            // before disposing.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    // result is reset to null before setVisible, so a window close counts as
                    // Cancel.
                    if (result == null) {
                        result = Operation.Cancel;
                    }
                    dialog.dispose();
                }
            });
            dialog.setContentPane(getMainPanel());

            synchronized (sketchCache) {
                CellConstraints cc = new CellConstraints();
                if (sketchCache.isEmpty()) {
                    // No cached sketcher yet: show a placeholder while one is created in the background
                    final JTextPane message = new JTextPane();
                    message.setContentType("text/html");
                    message.setText(
                            "<html>"
                            + "<body style=\"background-color:white;color:gray;\">"
                            + "<center><br><br><h1>Please Wait...</h1>"
                            + "<h3>MarvinSketch is initializing</h3></center>"
                            + "</body></html>"
                    );
                    message.setEditable(false);
                    mainPanel.add(message, cc.xy(1, 1));

                    // With an empty pool the pane is built off the event thread, then attached
                    // through invokeLater; a dialog that has closed by then sends it to the pool.
                    final JDialog shown = dialog;
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(() -> {
                        // The pane is built off the event thread. The modal dialog keeps pumping
                        // events, so the invokeLater task runs while the dialog is still open.
                        final MSketchPane sketchPane = new MSketchPane();
                        sketchPane.setMol(molecule);

                        SwingUtilities.invokeLater(() -> {
                            mainPanel.remove(message);
                            // If the dialog closed before the pane was ready, the pane goes
                            // straight into the pool and currentSketch stays null.
                            if (!shown.isDisplayable()) {
                                sketchCache.add(sketchPane);
                                return;
                            }
                            mainPanel.add(sketchPane, cc.xy(1, 1));
                            currentSketch = sketchPane;

                            // Lays out and packs again so the dialog resizes from the placeholder
                            // to the sketch pane.
                            mainPanel.validate();
                            dialog.pack();
                            dialog.setLocationRelativeTo(parent);
                        });

                    });
                    // Lets the single worker thread end once its one task finishes.
                    executor.shutdown();
                } else {
                    // On the pool path the pane is reused with its molecule replaced, and no
                    // background work is needed.
                    final MSketchPane sketchPane = sketchCache.remove();

                    sketchPane.setMol(molecule);
                    mainPanel.add(sketchPane, cc.xy(1, 1));
                    currentSketch = sketchPane;
                }
            }
            dialog.pack();
            dialog.setLocationRelativeTo(parent);

            // Cleared just before showing, so the outcome reflects only this dialog session.
            result = null;
            dialog.setVisible(true);

            // Taken only on a normal return, so after an exception getMolecule still holds the
            // previous result. A dialog closed before its pane arrived leaves the molecule as given.
            currentMolecule = currentSketch != null ? currentSketch.getMol() : molecule;
        } finally {

            // Return the sketcher to the cache for reuse
            if (currentSketch != null) {
                mainPanel.remove(currentSketch);

                // The contains check keeps one pane from entering the pool twice.
                if (!sketchCache.contains(currentSketch)) {
                    sketchCache.add(currentSketch);
                }
                currentSketch = null;
            }

        }

        return result;
    }

    /**
     * Returns the molecule from the last normal return of showSketchDialog; it is null until then.
     */
    public Molecule getMolecule() {
        return currentMolecule;
    }

}

/*
 * Builds a Swing editor for a replace-atoms action: two atom editors side by side with an arrow
 * between them, plus a check box for allowing valence errors. Each atom editor shows one atom in a
 * small view and fires a property event when its Sketch button is pressed. The outer editor
 * answers that event by opening a shared sketch dialog and, on Accept, loads the drawn molecule
 * back into the atom editor. Every atom change fires a second event that writes the atom into the
 * current action, so getEditorComponent must set the action field before any listener runs.
 * Components are created lazily on first access and reused across actions.
 */
package beldetia.standardizer.actions.editors;

import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.marvin.swing.moleculeview.MoleculeViewComponent;
import beldetia.standardizer.actions.ReplaceAtomsAction;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;

public class ReplaceAtomsActionEditor implements ActionEditor<ReplaceAtomsAction> {

    private JPanel mainPanel;
    /**
     * The action being edited. Each getEditorComponent call replaces it, and every listener writes
     * into whichever action it holds at that moment.
     */
    private ReplaceAtomsAction action;
    private AtomEditorComponent queryEditor;
    private AtomEditorComponent replaceEditor;
    private JCheckBox allowValenceErrorCheck;
    private SketchDialogHandler sketchDialogHandler;

    public JPanel getComponent() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            // Columns 2, 4 and 6 hold the query editor, the arrow and the replace editor, with
            // gaps between them. The last row grows to take extra height, so the editors keep
            // their preferred size.
            FormLayout layout = new FormLayout("4dlu,pref,2dlu,pref,2dlu,pref,4dlu", "4dlu,pref,2dlu,pref,2dlu,fill:min:grow");
            // Grouping columns 2 and 6 gives both atom editors the same width, taken from the
            // wider of their two preferred widths.
            layout.setColumnGroups(new int[][]{{2, 6}});
            mainPanel.setLayout(layout);

            CellConstraints cc = new CellConstraints();

            mainPanel.add(getQueryEditor(), cc.xy(2, 2));
            mainPanel.add(new ArrowLabel(), cc.xy(4, 2));
            mainPanel.add(getReplaceEditor(), cc.xy(6, 2));
            mainPanel.add(getAllowValenceErrorCheck(), cc.xy(2, 4));
        }
        return mainPanel;
    }
    
    private JCheckBox getAllowValenceErrorCheck() {
        if (allowValenceErrorCheck == null) {
            allowValenceErrorCheck = new JCheckBox("Allow valence error on replace");
            // A ChangeListener fires on many button-model changes, such as press and rollover, not
            // only on selection, so the same value can be written to the action repeatedly.
            allowValenceErrorCheck.addChangeListener((ChangeEvent e) -> {
                action.setAllowValenceError(allowValenceErrorCheck.isSelected());
            });
        }
        return allowValenceErrorCheck;
    }

    private AtomEditorComponent getQueryEditor() {
        if (queryEditor == null) {
            queryEditor = new AtomEditorComponent("Query Atom:");
            // Keeps the action's query atom in step with the editor. The new value is null when
            // the editor holds no single atom.
            queryEditor.addPropertyChangeListener(AtomEditorComponent.PROPERTY_KEY_ATOM, (PropertyChangeEvent evt) -> {
                action.setQueryAtom((MolAtom) evt.getNewValue());
            });

            queryEditor.addPropertyChangeListener(AtomEditorComponent.PROPERTY_KEY_EDIT_ATOM_NEEDED, (PropertyChangeEvent evt) -> {
                // Cancel or closing the dialog leaves both the editor and the action unchanged.
                if (SketchDialogHandler.Operation.Accept
                        == getSketchDialogHandler().showSketchDialog("Edit Query Atom", queryEditor.getMolecule())) {
                    // A drawing with zero or several atoms is reported but still loaded.
                    // setMolecule then clears the view, and the action's query atom becomes null.
                    if (getSketchDialogHandler().getMolecule().getAtomCount() != 1) {
                        JOptionPane.showMessageDialog(getComponent(), "The drawn molecule contains "
                                + getSketchDialogHandler().getMolecule().getAtomCount()
                                + " atoms instead of 1.", "Query Atom Error", JOptionPane.ERROR_MESSAGE);
                    }
                    queryEditor.setMolecule(getSketchDialogHandler().getMolecule());
                    queryEditor.repaint();
                }
            });
        }
        return queryEditor;
    }

    private AtomEditorComponent getReplaceEditor() {
        if (replaceEditor == null) {
            replaceEditor = new AtomEditorComponent("Replace Atom:");
            replaceEditor.addPropertyChangeListener(AtomEditorComponent.PROPERTY_KEY_ATOM, (PropertyChangeEvent evt) -> {
                action.setReplaceAtom((MolAtom) evt.getNewValue());
            });

            // Follows the same flow as the query editor but writes to the replace atom. A drawing
            // with other than one atom clears it.
            replaceEditor.addPropertyChangeListener(AtomEditorComponent.PROPERTY_KEY_EDIT_ATOM_NEEDED, (PropertyChangeEvent evt) -> {
                if (SketchDialogHandler.Operation.Accept
                        == getSketchDialogHandler().showSketchDialog("Edit Replace Atom", replaceEditor.getMolecule())) {
                    if (getSketchDialogHandler().getMolecule().getAtomCount() != 1) {
                        JOptionPane.showMessageDialog(getComponent(), "The drawn molecule contains "
                                + getSketchDialogHandler().getMolecule().getAtomCount()
                                + " atoms instead of 1.", "Replace Atom Error", JOptionPane.ERROR_MESSAGE);
                    }
                    replaceEditor.setMolecule(getSketchDialogHandler().getMolecule());
                    replaceEditor.repaint();
                }
            });
        }
        return replaceEditor;
    }

    /**
     * Stacks a label, an atom view and a Sketch button vertically. It signals only through
     * property events and never touches the action, so the same class serves both the query side
     * and the replace side.
     */
    private static class AtomEditorComponent extends JPanel {

        public static final String PROPERTY_KEY_ATOM = "atomChanged";
        public static final String PROPERTY_KEY_EDIT_ATOM_NEEDED = "editAtomNeededChanged";

        private AtomDisplayComponent displayField;
        private JButton sketchButton;

        AtomEditorComponent(String text) {
            super(new FormLayout("4dlu, fill:pref:grow, 4dlu", "4dlu, min, 2dlu, fill:pref:grow, 2dlu, min, 4dlu"));

            CellConstraints cc = new CellConstraints();
            add(new JLabel(text), cc.xy(2, 2));
            add(getDisplayField(), cc.xy(2, 4));
            add(getSketchButton(), cc.xy(2, 6));
        }

        private AtomDisplayComponent getDisplayField() {
            if (displayField == null) {
                displayField = new AtomDisplayComponent();
            }
            return displayField;
        }

        public void setMolecule(Molecule molecule) {
            MolAtom old = getDisplayField().getAtom();
            // Only a molecule with exactly one atom is shown; a null, empty or larger molecule
            // clears the view.
            if (molecule == null || molecule.getAtomCount() != 1) {
                getDisplayField().setAtom(null);
            } else {
                getDisplayField().setAtom(molecule.getAtom(0));
            }
            // Component.firePropertyChange drops the event when the old and new atoms are equal
            // and non-null, so reloading the same atom does not write to the action.
            firePropertyChange(PROPERTY_KEY_ATOM, old, getDisplayField().getAtom());
        }

        public Molecule getMolecule() {
            // Builds a fresh molecule on each call, empty when there is no atom, to serve as the
            // starting drawing for the sketch dialog.
            Molecule molecule = new Molecule();
            if (getDisplayField().getAtom() != null) {
                molecule.add(getDisplayField().getAtom());
            }
            return molecule;
        }

        private JButton getSketchButton() {
            if (sketchButton == null) {
                sketchButton = new JButton("Sketch");
                sketchButton.addActionListener((ActionEvent ae) -> {
                    // Going from false to true is always a change, so every click reaches the
                    // listeners; the values themselves carry no meaning.
                    firePropertyChange(PROPERTY_KEY_EDIT_ATOM_NEEDED, false, true);
                });

            }
            return sketchButton;
        }
    }

    /**
     * A fixed 60 by 60 pixel view of one atom with implicit hydrogens turned off. It is pink when
     * empty and white once an atom is set.
     */
    private static class AtomDisplayComponent extends MoleculeViewComponent {

        AtomDisplayComponent() {
            super(createMolPainterCommon());
            setPreferredSize(new Dimension(60, 60));
            setMinimumSize(new Dimension(60, 60));
            setMaximumSize(new Dimension(60, 60));
            setBackground(Color.pink);
        }

        /**
         * Must be static because it runs inside the super constructor call, before the instance
         * exists.
         */
        private static MolPainterCommon createMolPainterCommon() {
            MolPainterCommon common = new MolPainterCommon();
            common.setImplicitH("off");
            return common;
        }

        public MolAtom getAtom() {
            // Reads the atom back from the view's molecule rather than from a separate field, and
            // gives null unless exactly one atom is present.
            return getMolecule() != null && getMolecule().getAtomCount() == 1 ? getMolecule().getAtom(0) : null;
        }

        public void setAtom(MolAtom atom) {
            Molecule molecule = new Molecule();
            if (atom != null) {
                molecule.add(atom);
            }
            super.setMolecule(molecule);
            setBackground(atom == null ? Color.pink : Color.white);
        }

    }

    private static class ArrowLabel extends JLabel {

        private static final long serialVersionUID = 229367578160926631L;

        ArrowLabel() {
            super();
            setPreferredSize(new Dimension(50, 20));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            // Draws on a copy of the graphics context so the color and rendering hints do not leak
            // into later painting; the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.DARK_GRAY);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // At the 50 by 20 preferred size, the shaft runs at y 15 from x 0 to 40. The head is a
            // triangle with corners (40,10), (40,20) and (50,15).
            g2.drawLine(0, getHeight() - 5, getWidth() - 10, getHeight() - 5);
            g2.fillPolygon(
                    new int[]{getWidth() - 10, getWidth() - 10, getWidth()},
                    new int[]{getHeight() - 10, getHeight(), getHeight() - 5},
                    3);
            g2.dispose();
        }
    }

    @Override
    public JComponent getEditorComponent(ReplaceAtomsAction value) {
        // Assigned first because setSelected and setMolecule below can fire listeners that write
        // into the action.
        action = value;
        getAllowValenceErrorCheck().setSelected(value.isAllowValenceError());

        // Wraps each stored atom, or nothing, in a new molecule so the editor can display it and
        // fire its atom event.
        Molecule query = new Molecule();
        if (value.getQueryAtom() != null) {
            query.add(value.getQueryAtom());
        }
        getQueryEditor().setMolecule(query);

        Molecule replace = new Molecule();
        if (value.getReplaceAtom() != null) {
            replace.add(value.getReplaceAtom());
        }
        getReplaceEditor().setMolecule(replace);

        return getComponent();
    }

    private SketchDialogHandler getSketchDialogHandler() {
        if (sketchDialogHandler == null) {
            // One handler with no parent window serves both atom editors. With no parent,
            // setLocationRelativeTo centers the dialog on the screen.
            sketchDialogHandler = new SketchDialogHandler(null);
        }
        return sketchDialogHandler;
    }

}

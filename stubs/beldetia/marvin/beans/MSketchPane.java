/*
 * Stand-in for the chemistry toolkit's structure sketcher, a whole editor program that is not
 * rebuilt: a panel whose text field holds the structure as SMILES, parsed with CDK.
 */
package beldetia.marvin.beans;

import beldetia.struc.Molecule;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

public class MSketchPane extends JPanel {

    private final JTextField smilesField = new JTextField();

    public MSketchPane() {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder("SMILES"));
        add(smilesField, BorderLayout.NORTH);
    }

    public void setMol(Molecule molecule) {
        smilesField.setText(molecule == null ? "" : molecule.toString());
    }

    /**
     * A new molecule parsed from the text, empty when the text is blank or not SMILES.
     */
    public Molecule getMol() {
        String smiles = smilesField.getText().trim();
        if (!smiles.isEmpty()) {
            try {
                return new Molecule(new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles));
            } catch (InvalidSmilesException ex) {
                // falls through to the empty molecule
            }
        }
        return new Molecule();
    }
}

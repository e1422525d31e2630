/*
 * Stand-in for the chemistry toolkit's structure renderer, which is not rebuilt: a component that
 * holds a molecule and paints its background and the molecule's SMILES.
 */
package beldetia.marvin.swing.moleculeview;

import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.struc.Molecule;

import java.awt.Graphics;

import javax.swing.JPanel;

public class MoleculeViewComponent extends JPanel {

    private Molecule molecule;

    /**
     * The painter options are ignored here, while the toolkit's view draws with them, so settings
     * such as implicit-hydrogen mode have no visible effect.
     */
    public MoleculeViewComponent(MolPainterCommon painterOptions) {
    }

    public Molecule getMolecule() {
        return molecule;
    }

    public void setMolecule(Molecule molecule) {
        this.molecule = molecule;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (molecule != null) {
            g.setColor(getForeground());
            g.drawString(molecule.toString(), 4, (getHeight() + g.getFontMetrics().getAscent()) / 2);
        }
    }
}

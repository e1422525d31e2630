/*
 * Stand-in for the chemistry toolkit's Molecule class, which no registry serves: one structure,
 * held as a CDK atom container. Only the members the project calls.
 */
package beldetia.struc;

import java.util.List;
import java.util.stream.Collectors;

import org.openscience.cdk.CDKConstants;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.sgroup.Sgroup;
import org.openscience.cdk.sgroup.SgroupType;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

public class Molecule {

    private final IAtomContainer container;

    public Molecule() {
        this(SilentChemObjectBuilder.getInstance().newAtomContainer());
    }

    public Molecule(IAtomContainer container) {
        this.container = container;
    }

    public IAtomContainer getContainer() {
        return container;
    }

    @Override
    public Molecule clone() {
        try {
            return new Molecule(container.clone());
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public boolean isEmpty() {
        return container.isEmpty();
    }

    public int getAtomCount() {
        return container.getAtomCount();
    }

    /**
     * Each call wraps the atom in a new MolAtom, so two calls for one index give objects that are
     * not the same reference. The toolkit's Molecule instead hands back the atom object it holds.
     */
    public MolAtom getAtom(int index) {
        return new MolAtom(container.getAtom(index));
    }

    public void add(MolAtom atom) {
        container.addAtom(atom.getAtom());
    }

    /**
     * Drops the abbreviated group (superatom) S-groups, so their atoms stand plain.
     */
    public void expandSgroups() {
        List<Sgroup> sgroups = container.getProperty(CDKConstants.CTAB_SGROUPS);
        if (sgroups != null) {
            container.setProperty(CDKConstants.CTAB_SGROUPS, sgroups.stream()
                    .filter(sgroup -> sgroup.getType() != SgroupType.CtabAbbreviation)
                    .collect(Collectors.toList()));
        }
    }

    /**
     * The structure as SMILES, blank when it can't be written as SMILES.
     */
    @Override
    public String toString() {
        try {
            return new SmilesGenerator(SmiFlavor.Default).create(container);
        } catch (CDKException ex) {
            return "";
        }
    }
}

/*
 * Stand-in for the chemistry toolkit's MolAtom class, which no registry serves: one atom, held as
 * a CDK atom.
 */
package beldetia.struc;

import org.openscience.cdk.interfaces.IAtom;

public class MolAtom {

    private final IAtom atom;

    MolAtom(IAtom atom) {
        this.atom = atom;
    }

    IAtom getAtom() {
        return atom;
    }
}

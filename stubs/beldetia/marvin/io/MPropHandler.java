/*
 * Stand-in for the chemistry toolkit's MPropHandler, which no registry serves: reads a molecule's
 * properties (SD data fields).
 */
package beldetia.marvin.io;

import beldetia.struc.Molecule;

public class MPropHandler {

    public static String getPropertyString(Molecule molecule, String key) {
        Object value = molecule.getContainer().getProperty(key);
        return value == null ? null : value.toString();
    }
}

/*
 * Stand-in for the chemistry toolkit's painter options, which no registry serves. The stand-in
 * renderer draws SMILES and keeps no options.
 */
package beldetia.marvin.paint.internal;

public class MolPainterCommon {

    public void setImplicitH(String mode) {
    }
}

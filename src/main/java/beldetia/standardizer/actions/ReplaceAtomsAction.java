/*
 * Plain settings holder for atom replacement: a query atom, a replacement atom and a flag, each
 * read and written through its own accessor.
 */
package beldetia.standardizer.actions;

import beldetia.standardizer.StandardizerAction;
import beldetia.struc.MolAtom;

/**
 * Replaces each atom that matches the query atom by the replacement atom.
 */
public class ReplaceAtomsAction extends StandardizerAction {

    /**
     * Both atoms stay null until set; the editor tests show that opening an editor does not fill
     * them in.
     */
    private MolAtom queryAtom;
    private MolAtom replaceAtom;
    /**
     * False unless set.
     */
    private boolean allowValenceError;

    public ReplaceAtomsAction() {
        super("beldetia.standardizer.actions.editors.ReplaceAtomsActionEditor");
    }

    public MolAtom getQueryAtom() {
        return queryAtom;
    }

    public void setQueryAtom(MolAtom queryAtom) {
        this.queryAtom = queryAtom;
    }

    public MolAtom getReplaceAtom() {
        return replaceAtom;
    }

    public void setReplaceAtom(MolAtom replaceAtom) {
        this.replaceAtom = replaceAtom;
    }

    public boolean isAllowValenceError() {
        return allowValenceError;
    }

    public void setAllowValenceError(boolean allowValenceError) {
        this.allowValenceError = allowValenceError;
    }
}

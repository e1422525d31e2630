/*
 * Holds which tautomer form to produce, one of the two enum values, alongside the editor class
 * name.
 */
package beldetia.standardizer.actions;

import beldetia.standardizer.StandardizerAction;

/**
 * Replaces a structure by one of its tautomers: the canonical or the normal canonical form.
 */
public class TautomerizeAction extends StandardizerAction {

    public enum TautomerForm {
        CANONICAL, NORMAL_CANONICAL
    }

    /**
     * A new action starts at NORMAL_CANONICAL, the form its editor labels as the default.
     */
    private TautomerForm method = TautomerForm.NORMAL_CANONICAL;

    public TautomerizeAction() {
        super("beldetia.standardizer.actions.editors.TautomerizeActionEditor");
    }

    public TautomerForm getMethod() {
        return method;
    }

    public void setMethod(TautomerForm method) {
        this.method = method;
    }
}

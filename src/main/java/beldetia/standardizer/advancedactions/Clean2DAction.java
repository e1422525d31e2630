/*
 * Settings holder for 2D cleaning: a type, PARTIAL unless changed, and a template array that
 * matters only for TEMPLATEBASED.
 */
package beldetia.standardizer.advancedactions;

import beldetia.standardizer.StandardizerAction;
import beldetia.struc.Molecule;

/**
 * Cleans the 2D coordinates of a structure: partially, fully, by flattening, or along templates.
 */
public class Clean2DAction extends StandardizerAction {

    public enum Type {
        PARTIAL, FULL, REMOVEZCOORDINATE, TEMPLATEBASED
    }

    private Type type = Type.PARTIAL;
    /**
     * Null on a new action; the array is stored as given, so later changes to its elements show
     * through the getter.
     */
    private Molecule[] templates;

    public Clean2DAction() {
        super("beldetia.standardizer.actions.editors.Clean2DActionEditor");
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * The templates of template based cleaning; may be null.
     */
    public Molecule[] getTemplates() {
        return templates;
    }

    public void setTemplates(Molecule[] templates) {
        this.templates = templates;
    }
}

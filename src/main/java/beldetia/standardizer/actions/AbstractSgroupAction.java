/*
 * Shared base of the S-group actions: it fixes their common editor class name and keeps the one
 * exclude setting they all have.
 */
package beldetia.standardizer.actions;

import beldetia.standardizer.StandardizerAction;

/**
 * An action on the S-groups of a structure, but those whose names the exclude string lists.
 */
public abstract class AbstractSgroupAction extends StandardizerAction {

    /**
     * Null until set; kept as the raw text and never split into names here.
     */
    private String excludeString;

    protected AbstractSgroupAction() {
        super("beldetia.standardizer.actions.editors.SgroupsActionEditor");
    }

    /**
     * Comma-separated names of the groups left alone.
     */
    public String getExcludeString() {
        return excludeString;
    }

    public void setExcludeString(String excludeString) {
        this.excludeString = excludeString;
    }
}

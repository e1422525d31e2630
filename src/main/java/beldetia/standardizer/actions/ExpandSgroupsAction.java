package beldetia.standardizer.actions;

/**
 * Expands the abbreviated groups of a structure, but those excluded.
 */
public class ExpandSgroupsAction extends AbstractSgroupAction {
}

/*
 * Checks that the tautomerize radios and the S-group exclude field write straight into their
 * actions, and that opening another action shows that action's settings.
 */
package beldetia.standardizer.actions.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beldetia.standardizer.actions.ExpandSgroupsAction;
import beldetia.standardizer.actions.TautomerizeAction;
import beldetia.standardizer.actions.TautomerizeAction.TautomerForm;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The tautomerize and S-group editors.
 */
class SimpleActionEditorsTest extends EditorTestBase {

    @Test
    void tautomerFormFollowsTheRadiosAndOpensSelected() throws Exception {
        TautomerizeAction action = new TautomerizeAction();
        JComponent editor = open(action);
        run(() -> button(editor, "Canonical Form").doClick());
        assertEquals(TautomerForm.CANONICAL, action.getMethod());
        // The radio labelled as the default maps to NORMAL_CANONICAL.
        run(() -> button(editor, "Normal Canonical Form (default)").doClick());
        assertEquals(TautomerForm.NORMAL_CANONICAL, action.getMethod());

        TautomerizeAction canonical = new TautomerizeAction();
        canonical.setMethod(TautomerForm.CANONICAL);
        JComponent reopened = open(canonical);
        assertTrue(onEdt(() -> button(reopened, "Canonical Form").isSelected()));
    }

    @Test
    void excludeFieldSetsTheExcludeStringAndShowsIt() throws Exception {
        ExpandSgroupsAction action = new ExpandSgroupsAction();
        JComponent editor = open(action);
        JTextField field = onEdt(() -> find(editor, JTextField.class, f -> true));
        // setText alone updates the action, with no Enter key or focus change needed.
        run(() -> field.setText("Ph,Tos"));
        assertEquals("Ph,Tos", action.getExcludeString());

        ExpandSgroupsAction other = new ExpandSgroupsAction();
        other.setExcludeString("Boc");
        open(other);
        // The first editor's field now shows the second action's string, so the component was
        // reused and reloaded.
        assertEquals("Boc", onEdt(field::getText));
        // Loading the second action into the field must not write back into the first action.
        assertEquals("Ph,Tos", action.getExcludeString());
    }
}

/*
 * Tests the static editor lookup for standardizer actions. Each action class maps to its own
 * editor class, and the editor is kept per action class until clearCache drops it. The name
 * carried by a StandardizerAction decides what happens when no editor fits: null or blank gives
 * null silently, while a name that does not load or loads a non-editor gives null and logs a
 * WARNING. The last test checks that one shared default editor shows a fixed label. Component
 * lookups go through the onEdt and find helpers inherited from EditorTestBase.
 */
package beldetia.standardizer.actions.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import beldetia.standardizer.StandardizerAction;
import beldetia.standardizer.actions.ExpandSgroupsAction;
import beldetia.standardizer.actions.ReplaceAtomsAction;
import beldetia.standardizer.actions.TautomerizeAction;
import beldetia.standardizer.advancedactions.Clean2DAction;
import beldetia.standardizer.advancedactions.StripSaltsAction;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class StandardizerActionEditorInstanceProviderTest extends EditorTestBase {

    @Test
    void findsEachActionsEditorOncePerClass() {
        assertInstanceOf(Clean2DActionEditor.class, StandardizerActionEditorInstanceProvider.getEditor(new Clean2DAction()));
        assertInstanceOf(StripSaltsActionEditor.class, StandardizerActionEditorInstanceProvider.getEditor(new StripSaltsAction()));
        assertInstanceOf(ReplaceAtomsActionEditor.class, StandardizerActionEditorInstanceProvider.getEditor(new ReplaceAtomsAction()));
        // The editor's class name need not echo the action's: ExpandSgroupsAction is served by
        // SgroupsActionEditor.
        assertInstanceOf(SgroupsActionEditor.class, StandardizerActionEditorInstanceProvider.getEditor(new ExpandSgroupsAction()));

        ActionEditor<StandardizerAction> first = StandardizerActionEditorInstanceProvider.getEditor(new TautomerizeAction());
        assertInstanceOf(TautomerizeActionEditor.class, first);
        // A second, distinct TautomerizeAction gets the very same editor, so the cache is keyed by
        // the action's class, not by the instance.
        assertSame(first, StandardizerActionEditorInstanceProvider.getEditor(new TautomerizeAction()));
        StandardizerActionEditorInstanceProvider.clearCache();
        // After clearCache the next lookup builds a fresh editor. The cache is static, so it
        // outlives a single test unless it is cleared like this.
        assertNotSame(first, StandardizerActionEditorInstanceProvider.getEditor(new TautomerizeAction()));
    }

    @Test
    void givesNullWithoutAnEditorAndWarnsOfNamesItCannotUse() {
        List<LogRecord> warnings = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                warnings.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Loggers are shared across the JVM by name, so the handler catches records only if the
        // provider logs under its own class name. It is removed in the finally block so it does
        // not keep collecting records in later tests.
        Logger logger = Logger.getLogger(StandardizerActionEditorInstanceProvider.class.getName());
        logger.addHandler(handler);
        try {
            assertNull(StandardizerActionEditorInstanceProvider.getEditor(new StandardizerAction(null)));
            assertNull(StandardizerActionEditorInstanceProvider.getEditor(new StandardizerAction("  ")));
            // Null and blank names count as having no editor, not as errors, so nothing is logged
            // for them.
            assertEquals(0, warnings.size());

            assertNull(StandardizerActionEditorInstanceProvider.getEditor(new StandardizerAction("no.such.Editor")));
            assertNull(StandardizerActionEditorInstanceProvider.getEditor(new StandardizerAction("java.lang.Object")));
            // Exactly one warning each: one for a class that cannot be found and one for a class
            // that exists but is not an editor.
            assertEquals(2, warnings.size());
            warnings.forEach(record -> assertEquals(Level.WARNING, record.getLevel()));
        } finally {
            logger.removeHandler(handler);
        }
    }

    @Test
    void defaultEditorSaysThereIsNothingToEdit() throws Exception {
        ActionEditor<StandardizerAction> editor = StandardizerActionEditorInstanceProvider.getDefaultEditor();
        assertInstanceOf(DefaultStandardizerActionEditor.class, editor);
        // The default editor is a single shared instance, not one built per call.
        assertSame(editor, StandardizerActionEditorInstanceProvider.getDefaultEditor());
        // The predicate accepts any label, so the first JLabel that find reaches is the one
        // checked.
        JLabel label = onEdt(() -> find(editor.getEditorComponent(new StandardizerAction(null)), JLabel.class, l -> true));
        assertEquals("This action has no settings to edit.", label.getText());
    }
}

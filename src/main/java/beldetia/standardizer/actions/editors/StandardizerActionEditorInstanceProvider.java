/*
 * Finds the editor for a standardizer action from the editor class name in the action's
 * descriptor. The editor is created by reflection through a public no-argument constructor and
 * cached in a static map keyed by that name. Actions that name the same class therefore share one
 * editor instance. Any failure is logged as a warning and gives null, and the cache lives until
 * clearCache empties it.
 */
package beldetia.standardizer.actions.editors;

import beldetia.standardizer.StandardizerAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@SuppressWarnings("unchecked")
public class StandardizerActionEditorInstanceProvider {

    private static final String CAN_NOT_CREATE_EDITOR
            = "Can not create editor: ";

    protected static final Map<String, ActionEditor<StandardizerAction>> EDITOR_CACHE
            = new HashMap<>();

    public static ActionEditor<StandardizerAction> getEditor(StandardizerAction action) {

        // A null or blank name means the action has no editor, and null is returned.
        if ((action.getDescriptor().getEditorClassName() != null)
                && !action.getDescriptor().getEditorClassName().trim().isEmpty()) {

            ActionEditor<StandardizerAction> editor = EDITOR_CACHE.get(action.getDescriptor().getEditorClassName());

            if (editor == null) {
                // On a cache miss the editor class is loaded through the class loader of the
                // action's class.
                editor = createAndCacheEditor(action.getClass(), action.getDescriptor().getEditorClassName());
            }

            return editor;
        }
        return null;
    }

    public static ActionEditor<StandardizerAction> getDefaultEditor() {

        ActionEditor<StandardizerAction> defaultEditor
                = EDITOR_CACHE.get(DefaultStandardizerActionEditor.class.getName());

        if (defaultEditor == null) {
            // Uses the class loader of StandardizerAction itself, since there is no concrete
            // action here.
            defaultEditor = createAndCacheEditor(StandardizerAction.class, DefaultStandardizerActionEditor.class.getName());
        }

        return defaultEditor;
    }

    protected static ActionEditor<StandardizerAction> createAndCacheEditor(Class<? extends StandardizerAction> actionClass, String editorClassName) {

        Class<?> editorClass;
        Object editor;
        try {
            // Passing false defers static initialization of the class until the constructor call
            // below.
            editorClass = Class.forName(editorClassName, false, actionClass.getClassLoader());
            Constructor<?> ctor = editorClass.getConstructor();

            editor = ctor.newInstance();
            // A class that is not an ActionEditor is logged and not cached, so each call retries
            // it.
            if (!(editor instanceof ActionEditor)) {
                Logger.getLogger(StandardizerActionEditorInstanceProvider.class.getName())
                        .log(Level.WARNING, CAN_NOT_CREATE_EDITOR + editorClassName);
                return null;
            }

            // The instanceof test checks only the raw type, so the generic cast is unchecked.
            EDITOR_CACHE.put(editorClassName, (ActionEditor<StandardizerAction>) editor);

            return (ActionEditor<StandardizerAction>) editor;
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | InstantiationException | IllegalArgumentException | NoSuchMethodException | SecurityException ex) {
            // Failures are logged with their exception and, like the non-editor case, are never
            // cached.
            Logger.getLogger(StandardizerActionEditorInstanceProvider.class.getName())
                    .log(Level.WARNING, CAN_NOT_CREATE_EDITOR + editorClassName, ex);
        }

        return null;
    }

    /**
     * Forces later lookups to build fresh editor instances.
     */
    public static void clearCache() {
        EDITOR_CACHE.clear();
    }

}

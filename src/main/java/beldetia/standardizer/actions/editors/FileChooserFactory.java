/*
 * Package-private factory that gives each editor a fresh chooser preset to structure files.
 */
package beldetia.standardizer.actions.editors;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Creates the file choosers of the editors.
 */
class FileChooserFactory {

    /**
     * A chooser for opening the structure files that MolImporter reads.
     */
    static JFileChooser createOpenFileChooser() {
        JFileChooser chooser = new JFileChooser();
        // The filter matches the three extensions regardless of case, and the chooser's all-files
        // filter stays selectable.
        chooser.setFileFilter(new FileNameExtensionFilter("MDL molfiles and SD files (*.mol, *.sdf, *.sd)", "mol", "sdf", "sd"));
        return chooser;
    }
}

/*
 * Binds one Clean2DAction to a Swing form: four radio buttons pick the cleaning type, and a
 * template list with add, remove and import buttons is shown only for the template-based type.
 * getEditorComponent loads the action's type and templates into the widgets. Each radio click
 * writes the type back to the action. Each template add, edit, remove or import rebuilds the
 * action's whole template array through saveTemplates. Widgets are built lazily by their getters
 * and the panel is built once and reused, so clean2DAction must be set by getEditorComponent
 * before any control can fire.
 */
package beldetia.standardizer.actions.editors;

import beldetia.formats.MolImporter;
import beldetia.standardizer.advancedactions.Clean2DAction;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class Clean2DActionEditor implements ActionEditor<Clean2DAction>{
    
    private JButton addTemplateButton = null;
    
    private JButton removeTemplateButton = null;
    
    private JButton importTemplateButton = null;
    
    private SketchDialogHandler sketchDialogHandler = null;
    
    private JFileChooser fileChooser = null;
    
    /**
     * Opens the sketch dialog on an empty Molecule and changes nothing unless the user accepts; on
     * Accept the handler's molecule is appended, scrolled into view and pushed to the action.
     */
    private final Action addTemplateAction = new AbstractAction("", 
            new ImageIcon(getClass().getResource("/beldetia/standardizer/actions/editors/images/add16.png")) ){

        private static final long serialVersionUID = 3334683589101360417L;

        @Override
        public void actionPerformed(ActionEvent e) {
            if(SketchDialogHandler.Operation.Accept.equals(getSketchDialogHandler().showSketchDialog("Add new Clean Template", new Molecule()))){
                ((DefaultListModel)(getTemplateList().getModel())).addElement(getSketchDialogHandler().getMolecule());
                // The new entry is the last row, so with three templates after the add this
                // scrolls to index 3-1 = 2.
                getTemplateList().ensureIndexIsVisible( getTemplateList().getModel().getSize()-1 );
                saveTemplates();
            }
        }
    };
    
    private final Action removeTemplateAction = new AbstractAction("",
            new ImageIcon(getClass().getResource("/beldetia/standardizer/actions/editors/images/remove16.png"))) {

        private static final long serialVersionUID = -7691730729275539743L;

        @Override
        public void actionPerformed(ActionEvent e) {
            // The selected values are taken up front, then each is removed by value, so
            // removeElement drops the first equal element in the model.
            List selectedValues = getTemplateList().getSelectedValuesList();
            for(Object value:selectedValues){
                ((DefaultListModel)(getTemplateList().getModel())).removeElement(value);
            }
            // Removal can leave no selection, so the button state is recomputed here as well as in
            // the list's selection listener.
            removeTemplateAction.setEnabled(!templateList.isSelectionEmpty());
            saveTemplates();
        }
    };
    
    private final Action importTemplateAction = new AbstractAction("",
            new ImageIcon(getClass().getResource("/beldetia/standardizer/actions/editors/images/open16.png"))){

        private static final long serialVersionUID = 1183287970518202572L;

        @Override
        public void actionPerformed(ActionEvent e) {
            // A null parent means the chooser is not tied to any window.
            if(JFileChooser.APPROVE_OPTION == getFileChooser().showOpenDialog(null)){
                // Try-with-resources closes the importer and then the stream, whether the loop
                // ends normally or throws.
                try (InputStream stream = new FileInputStream(getFileChooser().getSelectedFile());
                        MolImporter importer = new MolImporter(stream)){
                    Molecule molecule = null;
                    // read() returns null at the end of input, so every molecule in the file is
                    // appended in file order.
                    while((molecule = importer.read()) != null){
                        ((DefaultListModel)(getTemplateList().getModel())).addElement(molecule);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Clean2DActionEditor.class.getName()).log(Level.SEVERE, "Template import error", ex);
                    JOptionPane.showMessageDialog(null, "Failed to import templates.", "Import Error", JOptionPane.ERROR_MESSAGE);
                } finally {
                    // Runs on success and on failure, so molecules appended before an IOException
                    // still reach the action.
                    saveTemplates();
                }
            }
        }
    };
    
    private Clean2DAction clean2DAction = null;
    
    private JPanel editor = null;
    
    private JRadioButton partialCleanRadio = null;
    
    private JRadioButton fullCleanRadio = null;
    
    private JRadioButton flatCleanRadio = null;
    
    private JRadioButton templateBasedCleanRadio = null;
    
    private JPanel templateEditorPanel = null;
    
    private JList templateList = null;
    
    /**
     * One action is shared by all four radios; it checks which radio is selected rather than which
     * fired, and leaves the type unchanged if none is selected.
     */
    private final Action clean2DTypeRadioAction = new AbstractAction(){

        private static final long serialVersionUID = -6893017603837845210L;

        @Override
        public void actionPerformed(ActionEvent e) {
            if(getPartialCleanRadio().isSelected()){
                clean2DAction.setType(Clean2DAction.Type.PARTIAL);
            } else if(getFullCleanRadio().isSelected()){
                clean2DAction.setType(Clean2DAction.Type.FULL);
            } else if(getFlatCleanRadio().isSelected()){
                clean2DAction.setType(Clean2DAction.Type.REMOVEZCOORDINATE);
            } else if(getTemplateBasedCleanRadio().isSelected()){
                clean2DAction.setType(Clean2DAction.Type.TEMPLATEBASED);
            }
            
            // The template panel follows the resulting type, so switching away from TEMPLATEBASED
            // hides it without discarding the list.
            getTemplateEditorPanel().setVisible(Clean2DAction.Type.TEMPLATEBASED.equals(clean2DAction.getType()));
        }
    };
    
    /**
     * Called for each action to edit; it replaces the current target, so later radio and template
     * events write to this value.
     */
    @Override
    public JComponent getEditorComponent(Clean2DAction value) {
        clean2DAction = value;
        
        // Each radio is set from a comparison with the current type, so at most one of the four
        // comparisons is true.
        getPartialCleanRadio().setSelected(Clean2DAction.Type.PARTIAL.equals(clean2DAction.getType()));
        getFullCleanRadio().setSelected(Clean2DAction.Type.FULL.equals(clean2DAction.getType()));
        getFlatCleanRadio().setSelected(Clean2DAction.Type.REMOVEZCOORDINATE.equals(clean2DAction.getType()));
        getTemplateBasedCleanRadio().setSelected(Clean2DAction.Type.TEMPLATEBASED.equals(clean2DAction.getType()));
        getTemplateEditorPanel().setVisible(Clean2DAction.Type.TEMPLATEBASED.equals(clean2DAction.getType()));
        
        ((DefaultListModel)getTemplateList().getModel()).clear();
        Molecule[] templates = clean2DAction.getTemplates();
        // A null template array leaves the list empty; the array's own Molecule objects go into
        // the model, and saveTemplates stores clones of them.
        if(templates != null){
            for(int i=0; i<templates.length; i++){
                ((DefaultListModel)getTemplateList().getModel()).addElement(templates[i]);
            }
        }
        
        // The panel is built on the first call only; later calls return the same instance with
        // refreshed widget state.
        return getEditor();
    }
    
    /**
     * Rebuilds the whole array from the list model on every change rather than patching it, so
     * list order becomes template order.
     */
    private void saveTemplates(){
        //copy templates into the clean action
        ListModel model = getTemplateList().getModel();
        // An empty list gives a zero-length array, not null.
        Molecule[] templates = new Molecule[model.getSize()];
        for(int i=0; i< model.getSize(); i++){
            // Each element's clone() is stored, so the action does not hold the objects the list
            // shows and edits.
            templates[i] = ((Molecule)(model.getElementAt(i))).clone();
        }
        clean2DAction.setTemplates(templates);
    }
    
    private JPanel getEditor(){
        if(editor == null){
            CellConstraints cc = new CellConstraints();
            
            // Grouping makes the four radios mutually exclusive; the group exists only once the
            // editor panel is built.
            ButtonGroup radioButtonGroup = new ButtonGroup();
            radioButtonGroup.add(getPartialCleanRadio());
            radioButtonGroup.add(getFullCleanRadio());
            radioButtonGroup.add(getFlatCleanRadio());
            radioButtonGroup.add(getTemplateBasedCleanRadio());
            
            // Three columns (radios, a 2dlu gap, a growing column) and seven rows (four min rows
            // separated by 2dlu gaps), so the radios sit in rows 1, 3, 5 and 7.
            editor = new JPanel(
                    new FormLayout("pref, 2dlu, fill:default:grow", 
                    "min, 2dlu, min, 2dlu, min, " +
                    "2dlu, min"));
            editor.add(getPartialCleanRadio(), cc.xy(1, 1));
            editor.add(getFullCleanRadio(), cc.xy(1, 3));
            editor.add(getFlatCleanRadio(), cc.xy(1, 5));
            // Anchored left and top so the label stays at the top of its row beside the template
            // panel.
            editor.add(getTemplateBasedCleanRadio(), cc.xy(1, 7, "left, top"));
            // The template panel spans column 3 from row 1 through row 7, next to all four radios.
            editor.add(getTemplateEditorPanel(), cc.xywh(3,1,1,7));
        }
        return editor;
    }

    private JFileChooser getFileChooser() {
        if(fileChooser == null){
            fileChooser = FileChooserFactory.createOpenFileChooser();
        }
        return fileChooser;
    }

    private JRadioButton getPartialCleanRadio() {
        if(partialCleanRadio == null){
            // All four radios share clean2DTypeRadioAction; setText after construction replaces
            // the action's empty name with the label.
            partialCleanRadio = new JRadioButton(clean2DTypeRadioAction);
            partialCleanRadio.setText("Partial, preserve original atom coordinates wherever possible.");
        }
        return partialCleanRadio;
    }
    
    private JRadioButton getFullCleanRadio() {
        if(fullCleanRadio == null){
            fullCleanRadio = new JRadioButton(clean2DTypeRadioAction);
            fullCleanRadio.setText("Full, calculate all atom coordinates.");
        }
        return fullCleanRadio;
    }
    
    private JRadioButton getFlatCleanRadio() {
        if(flatCleanRadio == null){
            flatCleanRadio = new JRadioButton(clean2DTypeRadioAction);
            flatCleanRadio.setText("Flatten, set Z Coordinate to zero.");
        }
        return flatCleanRadio;
    }
    
    private JRadioButton getTemplateBasedCleanRadio() {
        if(templateBasedCleanRadio == null){
            templateBasedCleanRadio = new JRadioButton(clean2DTypeRadioAction);
            templateBasedCleanRadio.setText("Template based");
        }
        return templateBasedCleanRadio;
    }

    private JPanel getTemplateEditorPanel() {
        if(templateEditorPanel == null){
            JScrollPane scrollPane = new JScrollPane(getTemplateList(), 
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            
            JPanel buttonPanel = new JPanel();
            // Empty 5-pixel left and right border separates the buttons from the list and the
            // panel edge.
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
            buttonPanel.add(getAddTemplateButton());
            buttonPanel.add(Box.createVerticalStrut(5));
            buttonPanel.add(getRemoveTemplateButton());
            buttonPanel.add(Box.createVerticalStrut(5));
            buttonPanel.add(getImportTemplateButton());
            
            templateEditorPanel = new JPanel(new BorderLayout());
            templateEditorPanel.add(scrollPane, BorderLayout.CENTER);
            templateEditorPanel.add(buttonPanel, BorderLayout.EAST);
            templateEditorPanel.setSize(0, 0);
        }
        return templateEditorPanel;
    }
    
    private JList getTemplateList() {
        if(templateList == null){
            templateList = new JList(new DefaultListModel());
            templateList.setCellRenderer(new MoleculeCellRenderer());
            templateList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Opens the edit dialog only on a double-click with exactly one row selected,
                    // and replaces that row only if the user accepts.
                    if(e.getClickCount()==2 &&
                            templateList.getSelectedIndices().length==1 &&
                            SketchDialogHandler.Operation.Accept.equals(getSketchDialogHandler().showSketchDialog("Edit Clean Template", (Molecule)templateList.getSelectedValue()))){
                        ((DefaultListModel)(getTemplateList().getModel())).set(templateList.getSelectedIndex(), getSketchDialogHandler().getMolecule());
                        saveTemplates();
                    }
                }
            });
            // Events fired while the selection is still adjusting are skipped, so the enabled
            // state is updated once per finished change.
            templateList.addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    removeTemplateAction.setEnabled(!templateList.isSelectionEmpty());
                }
            });
        }
        return templateList;
    }
    
    private SketchDialogHandler getSketchDialogHandler(){
        if(sketchDialogHandler == null){
            // A null parent means the sketch dialog is not tied to any window; one handler is
            // reused for both add and edit.
            sketchDialogHandler = new SketchDialogHandler(null);
        }
        return sketchDialogHandler;
    }
    
    private JButton getAddTemplateButton() {
        if(addTemplateButton == null){
            addTemplateButton = new JButton(addTemplateAction);
            // 22 by 22 pixels fits the 16-pixel icon; the add, remove and import buttons all use
            // this size.
            addTemplateButton.setPreferredSize(new Dimension(22, 22));
        }
        return addTemplateButton;
    }
    
    private JButton getRemoveTemplateButton() {
        if(removeTemplateButton == null){
            removeTemplateButton = new JButton(removeTemplateAction);
            // The list starts with no selection, so remove starts disabled; the flag is set on the
            // action, which the button follows.
            removeTemplateAction.setEnabled(false);
            removeTemplateButton.setPreferredSize(new Dimension(22, 22));
        }
        return removeTemplateButton;
    }
    
    private JButton getImportTemplateButton() {
        if(importTemplateButton == null){
            importTemplateButton = new JButton(importTemplateAction);
            importTemplateButton.setPreferredSize(new Dimension(22, 22));
        }
        return importTemplateButton;
    }
}

/*
 * Builds a two-tab Swing editor for a StripSaltsAction: a salt table with a name column and a
 * structure column, and an options tab holding one check box. getEditorComponent binds the action,
 * then the nested salt panel refills its table from the action's salt list. Table edits are
 * written back through the action's setters, and the table is rebuilt from the action afterwards.
 * A trailing blank row is where new salts are added, and the shared `updating` flag mutes the
 * table listener while the code rewrites rows itself. A default dictionary, loaded and sorted once
 * per class, feeds the name combo and the import button.
 */
package beldetia.standardizer.actions.editors;

import beldetia.marvin.io.MPropHandler;
import beldetia.standardizer.advancedactions.StripSaltsAction;
import beldetia.struc.Molecule;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class StripSaltsActionEditor implements ActionEditor<StripSaltsAction> {
  private static final String IMPORT_DEFAULT_SALT_DICTIONARY_ICON_PATH = "/com/beldetia/alchemist/resources/images/open16.png";
  private static final String REMOVE_ICON_PATH = "/beldetia/standardizer/actions/editors/images/remove16.png";

  private JPanel mainPanel = null;
  private JTabbedPane tabbedPane = null;
  private JPanel saltListEditorPanel = null;
  private JPanel optionsPanel = null;
  private JCheckBox dontRemoveLastComponent = null;
  private StripSaltsAction action;
  private CustomSaltListEditor customSaltListEditor;

  /**
   * Read once when the class loads and sorted by ID ignoring case, so the name combo and an import
   * list dictionary salts alphabetically; shared by every editor instance.
   */
  private static final List<Molecule> DEFAULT_SALT_LIST;
  static {
    List<Molecule> saltList = StripSaltsAction.readSaltDictionary();
    Collections.sort(saltList, new DefinitionComparator());
    DEFAULT_SALT_LIST = saltList;
  }

  /**
   * Runs on every toggle of the check box through checkAction, so the action changes at once with
   * no separate commit step.
   */
  protected void saveOptions() {
    action.setDontRemoveLastComponent(getDontRemoveLastComponent().isSelected());
  }

  /**
   * The "ID" property serves as the salt's display name, its combo entry and its sort key.
   */
  private static String extractID(final Molecule salt) {
    return MPropHandler.getPropertyString(salt, "ID");
  }

  public StripSaltsActionEditor() {
    super();
  }

  /**
   * The default salt flag is turned on only when the action has no salts of its own. The action
   * must be assigned first, because creating the check box and the salt panel the first time both
   * read it. The panels are built once and reused, so each later call only resyncs the check box,
   * table rows and button state.
   */
  public JComponent getEditorComponent(final StripSaltsAction action) {
    this.action = action;
    action.setUseDefaultSalts(action.getSaltList().isEmpty());
    getDontRemoveLastComponent().setSelected(action.isDontRemoveLastComponent());

    getCustomSaltListEditor().updateTableFromModel();
    getCustomSaltListEditor().updateButtons();

    return getComponent();
  }

  public JPanel getComponent() {
    if (mainPanel == null) {
      mainPanel = new JPanel(new BorderLayout());
      mainPanel.add(getTabbedPane(), BorderLayout.CENTER);
    }
    return mainPanel;
  }

  private JTabbedPane getTabbedPane() {
    if (tabbedPane == null) {
      tabbedPane = new JTabbedPane();
      tabbedPane.add("Salt List", getSaltListEditorPanel());
      tabbedPane.add("Options", getOptionsPanel());
    }
    return tabbedPane;
  }

  private JPanel getSaltListEditorPanel() {
    if (saltListEditorPanel == null) {
      saltListEditorPanel = new JPanel();
      saltListEditorPanel.setLayout(new BorderLayout());
      saltListEditorPanel.add(BorderLayout.CENTER, getCustomSaltListEditor());
    }
    return saltListEditorPanel;
  }

  private CustomSaltListEditor getCustomSaltListEditor() {
    if (customSaltListEditor == null) {
      customSaltListEditor = new CustomSaltListEditor();
    }
    return customSaltListEditor;
  }

  private JPanel getOptionsPanel() {
    if (optionsPanel == null) {
      optionsPanel = new JPanel();
      // Three columns with 4dlu margins and nine rows; only cell (2,2) is filled, by the check
      // box.
      optionsPanel.setLayout(new FormLayout("4dlu, fill:pref:grow, 4dlu", "4dlu, min, 2dlu, min, 2dlu, min, 2dlu, min, 4dlu"));
      CellConstraints cc = new CellConstraints();
      optionsPanel.add(getDontRemoveLastComponent(), cc.xy(2, 2));
    }
    return optionsPanel;
  }

  private final Action checkAction = new AbstractAction() {
    private static final long serialVersionUID = 1071493270590302936L;

    public void actionPerformed(final ActionEvent e) {
      saveOptions();
    }
  };

  private JCheckBox getDontRemoveLastComponent() {
    if (dontRemoveLastComponent == null) {
      dontRemoveLastComponent = new JCheckBox(checkAction);
      dontRemoveLastComponent.setText("Don't Remove Last Component");
      dontRemoveLastComponent.setSelected(action.isDontRemoveLastComponent());
    }
    return dontRemoveLastComponent;
  }

  /**
   * Used for any row whose name and structure are both empty, normally the trailing add row. It
   * passes false for isSelected so the row never looks selected, and it shows gray hint text in
   * place of the value: the name hint in column 0 and the structure hint otherwise.
   */
  private static final TableCellRenderer HELP_TEXT_RENDERER = new DefaultTableCellRenderer() {
    private static final long serialVersionUID = -6536920187863978125L;

    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
      final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
      label.setForeground(Color.LIGHT_GRAY);
      label.setHorizontalTextPosition(SwingConstants.CENTER);
      label.setVerticalTextPosition(SwingConstants.CENTER);
      label.setAlignmentX(Component.CENTER_ALIGNMENT);
      if (column == 0) {
        label.setText("<Select or type a salt name>");
      } else {
        label.setText("<Double click to edit structure>");
      }
      return label;
    }
  };

  private class CustomSaltListEditor extends JPanel {
    /**
     * Name given to the trailing add row; isRowEmpty and the sorter treat such a blank name as an
     * empty row.
     */
    protected static final String EXTERNAL_SALT_ID = "";
    private JTable saltTable = null;
    private JScrollPane tableScroll = null;
    private JPanel buttonPanel = null;
    private JComboBox saltNameCombo = null;
    /**
     * True while code refills the model or appends the blank row, so the model listener ignores
     * those events instead of writing them back into the action.
     */
    private boolean updating = false;
    private SketchDialogHandler sketchDialogHandler = null;

    // Opens the sketch dialog instead of editing the structure cell in place
    private final TableCellEditor dummyEditor = new DefaultCellEditor(new JTextField()) {

      // Blank placeholder returned to the table, since the structure is edited in the sketch
      // dialog before this method returns.
      private final JComponent component = new JComponent() {
        private static final long serialVersionUID = 7017507498535946642L;
      };

      public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
        // The listener removes itself after its first salt-list event, so it is added again on
        // every edit; an edit that changed nothing left it in place, so it is taken off first.
        action.removePropertyChangeListener("saltlist", definitionChangeListener);
        action.addPropertyChangeListener("saltlist", definitionChangeListener);
        // Edit an existing salt:
        if (row < getSaltTable().getRowCount() - 1) {
          // row is a view index: the table's getValueAt takes it as is, while the action needs the
          // model index, and model row i matches action index i because updateTableFromModel fills
          // rows in action order.
          if (SketchDialogHandler.Operation.Accept.equals(getSketchDialogHandler().showSketchDialog("Edit Salt", (Molecule) getSaltTable().getValueAt(row, 1)))) {
            action.setMolecule(table.convertRowIndexToModel(row), getSketchDialogHandler().getMolecule());
          }
        } else { // Add salt edit:
          // The last row is the add row; an accepted sketch becomes a new salt named "Unnamed",
          // and the action stops using the default salts.
          if (SketchDialogHandler.Operation.Accept.equals(getSketchDialogHandler().showSketchDialog("Add Salt", (Molecule) getSaltTable().getValueAt(row, 1)))) {
            action.addSalt("Unnamed", getSketchDialogHandler().getMolecule());
            action.setUseDefaultSalts(false);
          }
        }

        // Cancelling is deferred because the table installs the returned component after this
        // call; cancelling later takes the table out of edit mode once the dialog work is done.
        SwingUtilities.invokeLater(dummyEditor::cancelCellEditing);

        return component;
      }
    };
    // Listening to model change causing the change in CustomSaltListEditor table model.
    // Preventing to update parent but only child:
    private final PropertyChangeListener definitionChangeListener = new PropertyChangeListener() {
      public void propertyChange(final PropertyChangeEvent evt) {
        // Only events from the currently bound action count. The listener removes itself, so only
        // the first salt-list event after an edit refreshes the table.
        if (evt.getSource() == action) {
          action.removePropertyChangeListener("saltlist", this);
          updateTableFromModel();
        }
      }
    };

    private final Action IMPORT_DEFAULTS = new AbstractAction("", new ImageIcon(getClass().getResource(IMPORT_DEFAULT_SALT_DICTIONARY_ICON_PATH))) {
      private static final long serialVersionUID = 529227556153389439L;

      public void actionPerformed(final ActionEvent e) {
        // More than one row means at least one salt besides the blank add row, so only then is
        // there a list to lose and a confirmation to ask for.
        if (getSaltTable().getRowCount() > 1) {
          if (JOptionPane.showConfirmDialog(getSaltTable().getRootPane(), "Do you want to import default salt list?\nCurrent list will be lost.", "Import default salt list",
              JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            getSaltTable().requestFocusInWindow();
            return;
          }
        }
        // Replaces the whole list with copies of the dictionary entries named by their IDs, turns
        // off the default salt flag and rebuilds the table.
        action.removeAllSalts();
        for (final Molecule salt : DEFAULT_SALT_LIST) {
          action.addSalt(extractID(salt), salt.clone());
        }
        action.setUseDefaultSalts(false);
        updateTableFromModel();
      }
    };

    private final Action DELETE_SELECTED = new AbstractAction("", new ImageIcon(getClass().getResource(REMOVE_ICON_PATH))) {
      private static final long serialVersionUID = -7807954099697722026L;

      public void actionPerformed(final ActionEvent e) {
        if (JOptionPane.showConfirmDialog(getSaltTable().getRootPane(),
            "Do you want to remove selected salt" + (getSaltTable().getSelectedRowCount() > 1 ? "s" : "") + "?", "Remove salts", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          getSaltTable().requestFocusInWindow();
          return;
        }
        // Any open cell edit is ended first, committed if possible and otherwise cancelled, so it
        // cannot write into a row that is about to be removed.
        TableCellEditor editor = getSaltTable().getCellEditor();
        if (editor != null && !editor.stopCellEditing()) {
          editor.cancelCellEditing();
        }
        // Selection is a single interval, so min to max covers every selected row. Each view index
        // is mapped to its model index; under sorting, view rows 2 to 4 may map to scattered model
        // rows such as 0, 5 and 3.
        int min = getSaltTable().getSelectionModel().getMinSelectionIndex();
        int max = getSaltTable().getSelectionModel().getMaxSelectionIndex();
        int[] indexes = new int[max - min + 1];
        for (int i = 0; i < max - min + 1; i++) {
          indexes[i] = getSaltTable().convertRowIndexToModel(min + i);
        }
        action.removeSalts(indexes);
        updateTableFromModel();
      }
    };

    /**
     * Building the panel refills the table from the action, so the action must already be bound.
     */
    CustomSaltListEditor() {
      super(new BorderLayout());
      add(getTableScroll(), BorderLayout.CENTER);
      add(getButtonPanel(), BorderLayout.EAST);
      updateTableFromModel();
      updateButtons();
      IMPORT_DEFAULTS.putValue(Action.SHORT_DESCRIPTION, "Import Beldetia Default Salt List");
      DELETE_SELECTED.putValue(Action.SHORT_DESCRIPTION, "Removes selected salts from the list");
    }

    /**
     * Editable, so a name not in the dictionary can be typed; the listed items are dictionary IDs
     * in sorted order.
     */
    private JComboBox getDefinitionNameCombo() {
      if (saltNameCombo == null) {
        saltNameCombo = new JComboBox();
        saltNameCombo.setEditable(true);
        for (final Molecule salt : DEFAULT_SALT_LIST) {
          saltNameCombo.addItem(extractID(salt));
        }
      }

      return saltNameCombo;
    }

    /**
     * Clears every row and refills from the action in its order, then appends the blank add row.
     * This keeps model row i equal to action index i, which the editor and the listener rely on.
     * The updating flag keeps these changes from being written back.
     */
    private void updateTableFromModel() {
      updating = true;

      DefaultTableModel model = (DefaultTableModel) getSaltTable().getModel();
      while (model.getRowCount() > 0) {
        model.removeRow(0);
      }

      for (int i = 0; i < action.getSaltCount(); i++) {
        model.addRow(new Object[] { action.getSaltID(i), action.getMolecule(i) });
      }
      model.addRow(new Object[] { EXTERNAL_SALT_ID, null });

      updating = false;
    }

    /**
     * Takes a view row index. A row is empty when its name is null or blank and its structure is
     * null or an empty molecule.
     */
    private boolean isRowEmpty(final int row) {
      String name = (String) getSaltTable().getValueAt(row, 0);
      Molecule molecule = (Molecule) getSaltTable().getValueAt(row, 1);
      return (name == null || name.equals("")) && (molecule == null || molecule.isEmpty());
    }

    private JTable getSaltTable() {
      if (saltTable == null) {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Structure" }, 1);
        saltTable = new JTable(model) {
          private static final long serialVersionUID = 1253686426798681346L;

          @Override
          public TableCellRenderer getCellRenderer(final int row, final int column) {
            if (isRowEmpty(row)) {
              return HELP_TEXT_RENDERER;
            }
            return super.getCellRenderer(row, column);
          }
        };
        saltTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(getDefinitionNameCombo()));
        saltTable.getColumnModel().getColumn(1).setCellRenderer(new MoleculeCellRenderer());
        // A DefaultCellEditor built on a text field starts on a double click, which opens the
        // sketch dialog through dummyEditor.
        saltTable.getColumnModel().getColumn(1).setCellEditor(dummyEditor);
        saltTable.getModel().addTableModelListener(new TableModelListener() {
          public void tableChanged(final TableModelEvent e) {
            if (!updating) {
              // Reacts only to user updates of the name column. For each changed row that is not
              // empty, a name found in the dictionary gives a copied structure with its S-groups
              // expanded; otherwise the structure is a new empty molecule.
              if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 0 && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
                for (int r = e.getFirstRow(); r <= e.getLastRow(); r++) {
                  if (isRowEmpty(r)) {
                    continue;
                  }
                  int index = getDefaultSaltIndex(String.valueOf(getSaltTable().getModel().getValueAt(r, 0)));
                  Molecule mol = new Molecule();
                  String name = String.valueOf(getSaltTable().getModel().getValueAt(r, 0));
                  if (index > -1) {
                    mol = DEFAULT_SALT_LIST.get(index).clone();
                    mol.expandSgroups();
                  }
                  // The row is an existing salt unless it shows last in the view, which is the add
                  // row.
                  if (getSaltTable().convertRowIndexToView(r) < getSaltTable().getRowCount() - 1) {
                    // The current non-empty structure is kept when the name has no dictionary
                    // match or the user declines the update. For example, renaming a drawn salt to
                    // an unknown name keeps its drawing.
                    if (getSaltTable().getModel().getValueAt(r, 1) instanceof Molecule && !((Molecule) getSaltTable().getModel().getValueAt(r, 1)).isEmpty()
                        && (mol.isEmpty() || JOptionPane.showConfirmDialog(getSaltTable().getRootPane(), "Do you want to update structure?", "Default salt found", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)) {
                      mol = (Molecule) getSaltTable().getModel().getValueAt(r, 1);
                    }
                    action.setSaltID(r, name);
                    action.setMolecule(r, mol);
                  } else {
                    // Typing into the add row creates a salt with the dictionary structure if the
                    // name matched, or with an empty one if it did not.
                    action.addSalt(name, mol);
                    action.setUseDefaultSalts(false);
                  }
                }
                updateTableFromModel();
              }
              // After any user change, a fresh blank row is appended when the last row is no
              // longer empty. updating is set so that this append does not re-enter the listener.
              if (!isRowEmpty(getSaltTable().getRowCount() - 1)) {
                updating = true;
                ((DefaultTableModel) getSaltTable().getModel()).addRow(new Object[] { EXTERNAL_SALT_ID, null });
                updating = false;
              }
            }
          }

          // returns the index of the definition in the default definition list with the given name, -1 if there is no such name
          private int getDefaultSaltIndex(final String name) {
            for (int i = 0; i < DEFAULT_SALT_LIST.size(); i++) {
              if (extractID(DEFAULT_SALT_LIST.get(i)).equals(name)) {
                return i;
              }
            }
            return -1;
          }
        });
        // Single-interval selection is what lets DELETE_SELECTED collect rows as the range from
        // min to max.
        saltTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        saltTable.getSelectionModel().addListSelectionListener(e -> {
          if (!e.getValueIsAdjusting()) {
            updateButtons();
          }
        });
        saltTable.setRowHeight(50);
        saltTable.setRowSorter(new CustomRowSorter(model));
        saltTable.getSelectionModel().setSelectionInterval(-1, -1);
      }
      return saltTable;
    }

    /**
     * Enabled only when some row is selected and the selection stops before the trailing add row.
     * For example, with three salts plus the blank row, selecting view rows 1 to 3 reaches row 3,
     * the last row, and disables delete.
     */
    private void updateButtons() {
      DELETE_SELECTED.setEnabled(
          getSaltTable().getSelectedRowCount() > 0 && getSaltTable().getSelectionModel().getMaxSelectionIndex() < getSaltTable().getRowCount() - 1);
    }

    private JPanel getButtonPanel() {
      if (buttonPanel == null) {
        buttonPanel = new JPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(new JButton(IMPORT_DEFAULTS));
        buttonPanel.add(new JButton(DELETE_SELECTED));
        // Fixed 23x23 size keeps BoxLayout from stretching the icon buttons across the panel.
        for (Component component : buttonPanel.getComponents()) {
          component.setMinimumSize(new Dimension(23, 23));
          component.setPreferredSize(new Dimension(23, 23));
          component.setMaximumSize(new Dimension(23, 23));
        }
      }
      return buttonPanel;
    }

    private SketchDialogHandler getSketchDialogHandler() {
      if (sketchDialogHandler == null) {
        // Created once and reused; getMolecule reads the result of the most recent dialog.
        sketchDialogHandler = new SketchDialogHandler(null);
      }
      return sketchDialogHandler;
    }

    @Override
    public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      IMPORT_DEFAULTS.setEnabled(enabled);
      DELETE_SELECTED.setEnabled(enabled);
      getTableScroll().setEnabled(enabled);
      getSaltTable().setEnabled(enabled);
    }

    private JScrollPane getTableScroll() {
      if (tableScroll == null) {
        // With no horizontal scrollbar, the columns are sized to the viewport width.
        tableScroll = new JScrollPane(getSaltTable(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        tableScroll.getViewport().setBackground(Color.WHITE);
      }
      return tableScroll;
    }

    // Keeps rows with an empty name at the end regardless of the sort direction
    private static class CustomRowSorter extends TableRowSorter<DefaultTableModel> {

      CustomRowSorter(DefaultTableModel model) {
        super(model);
        setSortable(1, false);
        // The sorter reverses comparator results for a descending sort, so a blank name returns 1
        // in ascending order and -1 in descending order, and in both cases it lands last. Other
        // names compare ignoring case. The comparator runs only while a sort key is set, so get(0)
        // has a key to read.
        setComparator(0, (o1, o2) -> {
          RowSorter.SortKey sortKey = getSortKeys().get(0);
          SortOrder order = sortKey.getSortOrder();
          if (o1 == null || o1.toString().trim().equals("")) {
            return SortOrder.DESCENDING != order ? 1 : -1;
          } else if (o2 == null || o2.toString().trim().equals("")) {
            return SortOrder.DESCENDING != order ? -1 : 1;
          } else {
            return String.valueOf(o1).compareToIgnoreCase(String.valueOf(o2));
          }
        });
      }
    }
  }

  /**
   * Orders molecules by their ID property ignoring case; used only to sort the default dictionary.
   */
  private static class DefinitionComparator implements Comparator<Molecule> {

    public int compare(final Molecule o1, final Molecule o2) {
      return extractID(o1).compareToIgnoreCase(extractID(o2));
    }

  }
}

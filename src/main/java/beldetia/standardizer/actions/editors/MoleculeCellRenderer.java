/*
 * Serves both JList and JTable cells from one molecule view. Each callback picks its host's
 * selection or normal colours and passes them, with the value, to render, which reconfigures the
 * same view and returns it.
 */
package beldetia.standardizer.actions.editors;

import beldetia.marvin.paint.internal.MolPainterCommon;
import beldetia.marvin.swing.moleculeview.MoleculeViewComponent;
import beldetia.struc.Molecule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Molecule, or nothing for null, in a list or a table cell, in the selection colours when
 * selected.
 */
class MoleculeCellRenderer implements ListCellRenderer<Object>, TableCellRenderer {

    /**
     * One view can serve all cells because the list or table paints the returned component at
     * once, before it asks for the next cell.
     */
    private final MoleculeViewComponent view = new MoleculeViewComponent(new MolPainterCommon());

    MoleculeCellRenderer() {
        // A JList with no fixed cell height takes its row height from this, 50 pixels.
        view.setPreferredSize(new Dimension(100, 50));
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        return render(value, isSelected ? list.getSelectionBackground() : list.getBackground(),
                isSelected ? list.getSelectionForeground() : list.getForeground());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return render(value, isSelected ? table.getSelectionBackground() : table.getBackground(),
                isSelected ? table.getSelectionForeground() : table.getForeground());
    }

    private Component render(Object value, Color background, Color foreground) {
        // The cast lets null through, but any value that is not a Molecule throws
        // ClassCastException.
        view.setMolecule((Molecule) value);
        view.setBackground(background);
        view.setForeground(foreground);
        return view;
    }
}

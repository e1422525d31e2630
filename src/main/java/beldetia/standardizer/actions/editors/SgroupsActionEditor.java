/*
 * Edits the exclude string of an S-group action through one labelled text field. While the field
 * is empty it paints a grey hint centered inside it. Every document change writes the full text
 * back into the current action. The panel and field are built once and reused, and
 * getEditorComponent rebinds them to each new action.
 */
package beldetia.standardizer.actions.editors;

import beldetia.standardizer.actions.AbstractSgroupAction;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SgroupsActionEditor implements ActionEditor<AbstractSgroupAction> {

    JLabel excludeLabel = null;
    JTextField excludeField = null;
    
    private AbstractSgroupAction sgroupAction = null;
    
    private JPanel editor = null;
    
    private JLabel getExcludeLabel(){
        if (excludeLabel == null){
            excludeLabel = new JLabel("Exclude");
        }
        return excludeLabel;
    }
    
    private JTextField getExcludeField(){
        if (excludeField == null){           
            // An anonymous subclass that draws the hint on top of normal painting, only while the
            // field holds no text.
            excludeField = new JTextField() {
                private static final long serialVersionUID = 4425495382931515902L;
                @Override
                protected void paintComponent(Graphics g){
                    super.paintComponent(g);
                    if (excludeField.getText().isEmpty()) {
                        
                        Graphics2D g2 = (Graphics2D)g.create();
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                        g2.setColor(Color.GRAY);
                        
                        String text = "<Comma-separated list of group names to be exluded. E.g.: 'Ph' or 'Ph,Tos'>";
                        Font font = excludeField.getFont();
                        float lineHeight = excludeField.getFontMetrics(font).getLineMetrics(text, g2).getHeight();
                        float height = excludeField.getHeight();
                        // Centers the line box vertically. With a field height of 20 and a line
                        // height of 16, y is 2, and the baseline drawn below is 2 + 16 - 4 = 14.
                        float y = (height - lineHeight) / 2;
                        // Centers the hint horizontally. For a 300 pixel field and 200 pixel text,
                        // drawing starts at x 50.
                        float textStart = (excludeField.getWidth() - excludeField.getFontMetrics(font).stringWidth(text)) / 2.0f;
                        g2.drawString(text ,textStart ,y+lineHeight-4);
                        g2.dispose();
                    }
                }
            };
            excludeField.getDocument().addDocumentListener(new DocumentListener() {                 

                // Every insert, remove or attribute change copies the whole text, so the action
                // holds exactly what the field shows.
                private void handleChanges(DocumentEvent e) {
                    sgroupAction.setExcludeString(excludeField.getText());                    
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    handleChanges(e);                    
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    handleChanges(e);                    
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    handleChanges(e);                    
                }
            });
        }
        return excludeField;
    }
    
    private JPanel getEditor(){
        if (editor == null){  
            CellConstraints cc = new CellConstraints();
            // The label sits in column 1 and the field in column 3, which grows to take the
            // remaining width.
            editor = new JPanel(new FormLayout("pref, 2dlu, fill:pref:grow", "min, 2dlu, min, 2dlu, min"));
            editor.add(getExcludeLabel(),cc.xy(1, 1));
            editor.add(getExcludeField(),cc.xy(3, 1));
        }
        return editor;
    }
    
    @Override
    public JComponent getEditorComponent(AbstractSgroupAction value) {
        // Set before setText, because setText fires document events that write into the action.
        // The field's old text is replaced, not merged.
        this.sgroupAction = value;
        getExcludeField().setText(value.getExcludeString());
        return getEditor();
    }

}

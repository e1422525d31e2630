/*
 * Lets the user choose between two tautomer forms with two radio buttons in one group. Each click
 * writes the chosen form straight to the bound TautomerizeAction. getEditorComponent binds the
 * action, sets the radios to match its method and builds the panel on the first call only, reusing
 * it afterwards.
 */
package beldetia.standardizer.actions.editors;

import beldetia.standardizer.actions.TautomerizeAction;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TautomerizeActionEditor implements ActionEditor<TautomerizeAction> {
  private JRadioButton canonicalMethodRadio = null;
  private JRadioButton normalCanonicalMethodRadio = null;
  /**
   * Holds the last form chosen by a click; it starts as the normal canonical form.
   */
  private TautomerizeAction.TautomerForm tautomerForm = TautomerizeAction.TautomerForm.NORMAL_CANONICAL;
  private JPanel editor = null;

  private final Action tautomerizationMethodAction = new AbstractAction() {
    private static final long serialVersionUID = -5664685937296004975L;

    // Any state other than the canonical radio being selected falls back to the normal canonical
    // form.
    public void actionPerformed(final ActionEvent e) {
      if (getCanonicalMethodRadio().isSelected()) {
        tautomerForm = TautomerizeAction.TautomerForm.CANONICAL;
      } else if (getNormalCanonicalMethodRadio().isSelected()) {
        tautomerForm = TautomerizeAction.TautomerForm.NORMAL_CANONICAL;
      } else {
        tautomerForm = TautomerizeAction.TautomerForm.NORMAL_CANONICAL;
      }
      // Writes to the action bound by getEditorComponent, so a click before binding has no action
      // to update.
      tautomerizeAction.setMethod(tautomerForm);
    }
  };

  private TautomerizeAction tautomerizeAction;

  private JRadioButton getCanonicalMethodRadio() {
    if (canonicalMethodRadio == null) {
      canonicalMethodRadio = new JRadioButton(tautomerizationMethodAction);
      canonicalMethodRadio.setText("Canonical Form");
    }
    return canonicalMethodRadio;
  }

  private JRadioButton getNormalCanonicalMethodRadio() {
    if (normalCanonicalMethodRadio == null) {
      normalCanonicalMethodRadio = new JRadioButton(tautomerizationMethodAction);
      normalCanonicalMethodRadio.setText("Normal Canonical Form (default)");
    }
    return normalCanonicalMethodRadio;
  }

  public JComponent getEditorComponent(final TautomerizeAction tautomerizeAction) {
    this.tautomerizeAction = tautomerizeAction;
    // The normal canonical radio is selected unless the action's method is CANONICAL. Setting the
    // radios here does not write to the action; only a click does.
    getCanonicalMethodRadio().setSelected(false);
    getNormalCanonicalMethodRadio().setSelected(true);

    if (tautomerizeAction.getMethod() == TautomerizeAction.TautomerForm.CANONICAL) {
      getCanonicalMethodRadio().setSelected(true);
      getNormalCanonicalMethodRadio().setSelected(false);
    }

    if (editor == null) {
      CellConstraints cc = new CellConstraints();
      // The group makes the two radios mutually exclusive and is created only with the panel, so
      // the buttons join it once.
      ButtonGroup radioButtonGroup = new ButtonGroup();
      radioButtonGroup.add(getCanonicalMethodRadio());
      radioButtonGroup.add(getNormalCanonicalMethodRadio());

      // The layout has three columns and three rows, but only column 1, rows 1 and 3, is filled,
      // with the normal canonical option shown first.
      editor = new JPanel(new FormLayout("fill:default:grow, 2dlu, fill:default:grow", "min, 2dlu, min, 2dlu, min"));

      editor.add(getNormalCanonicalMethodRadio(), cc.xy(1, 1));
      editor.add(getCanonicalMethodRadio(), cc.xy(1, 3));

    }
    return editor;
  }
}

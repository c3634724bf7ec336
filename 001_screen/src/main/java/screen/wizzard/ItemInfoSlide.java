/*
 * Wizard slide for editing one item at a time: its name, question and number, plus the answer
 * scale it uses, which is either an existing scale or a new one whose points are typed into a
 * table. updateView reads the current Item, the Test and every AnswerScale from the
 * WizzardIterator and fills the widgets. Selecting an entry in the scale list reloads the points
 * table from the iterator. updateData writes the widgets back into the item and into scale and
 * scale-point entities held by the iterator. A negative number marks an item or scale created
 * here. updateView must run before the other data methods, because it sets the iterator, test and
 * item they read.
 */
package screen.wizzard;

import entity.AnswerScale;
import entity.AnswerScalePoint;
import entity.Entity;
import entity.Item;
import entity.Test;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import ralritix.TestDesigner;

import util.DSListModel;
import util.DSTableModel;
import util.NumericTextField;
import util.RowFactory;
import util.SwingUtil;

/**
 * Stellt Folie zur Eingabe von Item- und Antwortskalenattributen dar
 */
public class ItemInfoSlide extends Slide<Entity> {

  /**
   * Klasse, die frei wählbare Antwortskala darstellt
   */
  private class NewScale extends AnswerScale {
    /**
     * Placeholder entry kept at index 0 of the scale list; the list's default renderer shows this
     * text, and an instanceof check on the selected value tells the other methods to build a new
     * scale from the table instead of using an existing one.
     */
    @Override
    public String toString() {
      return "<Neue Skala definieren>";
    }
  }

  // Variablendeklaration
  private JLabel itemNameLabel = null;
  private JLabel itemQuestionLabel = null;
  private JTextField itemNameTextField = null;
  private JScrollPane itemQuestionScrollPane = null;
  private JTextPane itemQuestionTextPane = null;
  private JLabel selectScaleLabel = null;
  private JScrollPane scaleListScrollPane = null;
  private JList scaleList = null;
  private JPanel scaleDetailPanel = null;
  private JLabel scaleNameLabel = null;
  private JTextField scaleNameTextField = null;
  private JScrollPane scalePointsScrollPane = null;
  private JTable scalePointsTable = null;
  /**
   * Set by updateView and used later by selectedScaleChanged, the temporary-number generators and
   * isItemNoCorrect, so those fail with a NullPointerException before the first updateView.
   */
  private WizzardIterator<Entity> wizzardIterator;
  /**
   * Item being edited; either the iterator's current item or a fresh Item with dbItemNo 0 created
   * in updateView.
   */
  private Item item;
  /**
   * Test fetched in updateView; its dbId is copied into new scales and scale points in updateData.
   */
  private Test test;
  private JLabel skalePointsHeadlineLabel = null;
  private JButton newScalePointButton = null;
  private JButton deleteScalePointButton = null;
  private JLabel itemNoLabel = null;
  private NumericTextField itemNoTextField = null;
  // Ende Variablendeklaration

  /**
   * Die alte Item-Nr. des Items
   */
  private long oldItemNo;

  /**
   * Builds the whole widget tree at once; the lazy getters below return the same instances
   * afterwards.
   */
  public ItemInfoSlide() {
    initialize();
    registerAllComponents4FocusEvents();
  }

  /**
   * Lays the slide out as a four-column grid: row 0 holds name label, name field, number label and
   * number field; rows 1 and 2 hold the question label and question pane across all columns; row 3
   * holds the scale prompt; row 4 holds the scale list in column 0 and the detail panel across
   * columns 1 to 3. The question pane and the scale list both have weighty 1.0, so they share any
   * extra height.
   */
  private void initialize() {
    GridBagConstraints itemNoFieldConstraints = new GridBagConstraints();
    itemNoFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    itemNoFieldConstraints.gridy = 0;
    itemNoFieldConstraints.weightx = 0.1;
    itemNoFieldConstraints.insets = new Insets(3, 5, 3, 5);
    itemNoFieldConstraints.ipadx = 20;
    itemNoFieldConstraints.gridx = 3;
    GridBagConstraints itemNoLabelConstraints = new GridBagConstraints();
    itemNoLabelConstraints.gridx = 2;
    itemNoLabelConstraints.insets = new Insets(3, 5, 3, 5);
    itemNoLabelConstraints.gridy = 0;
    itemNoLabel = new JLabel();
    itemNoLabel.setText("Item-Nr.:");
    GridBagConstraints scaleDetailConstraints = new GridBagConstraints();
    scaleDetailConstraints.gridx = 1;
    scaleDetailConstraints.fill = GridBagConstraints.BOTH;
    scaleDetailConstraints.gridheight = 1;
    scaleDetailConstraints.insets = new Insets(3, 5, 3, 5);
    scaleDetailConstraints.gridwidth = 3;
    scaleDetailConstraints.weightx = 1.0;
    scaleDetailConstraints.gridy = 4;
    GridBagConstraints scaleListConstraints = new GridBagConstraints();
    scaleListConstraints.fill = GridBagConstraints.BOTH;
    scaleListConstraints.gridy = 4;
    scaleListConstraints.weightx = 0.3;
    scaleListConstraints.weighty = 1.0;
    scaleListConstraints.insets = new Insets(3, 5, 3, 5);
    scaleListConstraints.gridx = 0;
    GridBagConstraints selectScaleConstraints = new GridBagConstraints();
    selectScaleConstraints.gridwidth = 4;
    selectScaleConstraints.gridx = 0;
    selectScaleConstraints.insets = new Insets(3, 5, 3, 5);
    selectScaleConstraints.fill = GridBagConstraints.HORIZONTAL;
    selectScaleConstraints.gridy = 3;
    selectScaleLabel = new JLabel();
    selectScaleLabel.setText("Antwortskala für dieses Item wählen:");
    GridBagConstraints itemQuestionConstraints = new GridBagConstraints();
    itemQuestionConstraints.fill = GridBagConstraints.BOTH;
    itemQuestionConstraints.gridy = 2;
    itemQuestionConstraints.weightx = 1.0;
    itemQuestionConstraints.weighty = 1.0;
    itemQuestionConstraints.gridwidth = 4;
    itemQuestionConstraints.insets = new Insets(3, 5, 3, 5);
    itemQuestionConstraints.gridx = 0;
    GridBagConstraints itemNameFieldConstraints = new GridBagConstraints();
    itemNameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
    itemNameFieldConstraints.gridy = 0;
    itemNameFieldConstraints.weightx = 1.0;
    itemNameFieldConstraints.insets = new Insets(3, 5, 3, 5);
    itemNameFieldConstraints.gridx = 1;
    GridBagConstraints itemQuestionLabelConstraints = new GridBagConstraints();
    itemQuestionLabelConstraints.gridx = 0;
    itemQuestionLabelConstraints.gridwidth = 4;
    itemQuestionLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
    itemQuestionLabelConstraints.insets = new Insets(3, 5, 3, 5);
    itemQuestionLabelConstraints.gridy = 1;
    itemQuestionLabel = new JLabel();
    itemQuestionLabel.setText("Item-Frage:");
    GridBagConstraints itemNameLabelConstraints = new GridBagConstraints();
    itemNameLabelConstraints.gridx = 0;
    itemNameLabelConstraints.insets = new Insets(3, 5, 3, 5);
    itemNameLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
    itemNameLabelConstraints.gridy = 0;
    itemNameLabel = new JLabel();
    itemNameLabel.setText("Item-Name:");
    this.setLayout(new GridBagLayout());
    this.setSize(new java.awt.Dimension(761, 353));
    this.setPreferredSize(new java.awt.Dimension(639, 363));
    this.add(itemNameLabel, itemNameLabelConstraints);
    this.add(itemQuestionLabel, itemQuestionLabelConstraints);
    this.add(getItemNameTextField(), itemNameFieldConstraints);
    this.add(getItemQuestionScrollPane(), itemQuestionConstraints);
    this.add(selectScaleLabel, selectScaleConstraints);
    this.add(getScaleListScrollPane(), scaleListConstraints);
    this.add(getScaleDetailPanel(), scaleDetailConstraints);
    this.add(itemNoLabel, itemNoLabelConstraints);
    this.add(getItemNoTextField(), itemNoFieldConstraints);
  }

  @Override
  public void focusFirstComponent() {
    // Called on the slide, not in the constructor, so focus lands on the name field whenever the
    // slide is shown.
    getItemNameTextField().requestFocusInWindow();
  }

  @Override
  public String getInfoText() {
    return "<html><h1>Item definieren</h1>"
        + "Legen Sie hier ein Item und die zugehörigen Antwortskalenwerte für Ihren Test fest. "
        + "Durch Klick auf 'Nächstes Item definieren' können Sie so viele Items definieren, wie Sie "
        + "möchten. </html>";
  }

  /**
   * This method initializes itemNameTextField
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getItemNameTextField() {
    if (itemNameTextField == null) {
      itemNameTextField = new JTextField();
      itemNameTextField
          .setToolTipText("<html>Legen Sie hier einen <i>Namen für das Item</i> fest. Dieser Name wird im "
              + "Programm zur Identifikation des Items benutzt. Er sollte kurz und treffend sein.</html>");
    }
    return itemNameTextField;
  }

  /**
   * This method initializes itemQuestionScrollPane
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getItemQuestionScrollPane() {
    if (itemQuestionScrollPane == null) {
      itemQuestionScrollPane = new JScrollPane();
      itemQuestionScrollPane.setViewportView(getItemQuestionTextPane());
    }
    return itemQuestionScrollPane;
  }

  /**
   * This method initializes itemQuestionTextPane
   * 
   * @return javax.swing.JTextPane
   */
  private JTextPane getItemQuestionTextPane() {
    if (itemQuestionTextPane == null) {
      itemQuestionTextPane = new JTextPane();
      itemQuestionTextPane
          .setToolTipText("<html>Geben Sie hier die <i>Frage</i> an, die für dieses "
              + "Item dem Probanden vorgelegt wird.</html>");
    }
    return itemQuestionTextPane;
  }

  /**
   * This method initializes scaleListScrollPane
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getScaleListScrollPane() {
    if (scaleListScrollPane == null) {
      scaleListScrollPane = new JScrollPane();
      scaleListScrollPane.setViewportView(getScaleList());
    }
    return scaleListScrollPane;
  }

  /**
   * This method initializes scaleList
   * 
   * @return javax.swing.JList
   */
  private JList getScaleList() {
    if (scaleList == null) {
      scaleList = new JList();
      scaleList
          .setToolTipText("<html>Wählen Sie eine <i>vorhandene Antwortskala</i> für dieses Item aus "
              + "oder wählen Sie <i>'&lt;Neue Skala definieren&gt;'</i>, wenn Sie "
              + "selbst eine <i>neue Skala</i> mit <i>eigenen Skalenpunkten</i> "
              + "definieren möchten.</html>");
      // Every selection change, including the one made programmatically at the end of updateView,
      // reloads the scale details.
      scaleList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
        @Override
        public void valueChanged(javax.swing.event.ListSelectionEvent e) {
          selectedScaleChanged();
        }
      });
    }
    return scaleList;
  }

  /**
   * Wird ausgeführt, wenn eine neue Antwortskala selektiert wurde
   */
  protected void selectedScaleChanged() {
    // The selection can be null, for example after a new list model is installed, so both branches
    // must cope with that.
    final AnswerScale selectedScale = (AnswerScale) getScaleList().getSelectedValue();
    if (selectedScale instanceof NewScale) {
      // neue Skala soll definiert werden
      getScaleNameTextField().setEditable(true);
      JTable spt = getScalePointsTable();
      spt.setEnabled(true);
      // A new scale always starts with a single row of value 0.0 and empty text; the scale name
      // field is left as it was, so a name from a previously shown scale can remain in it.
      DSTableModel tm = new DSTableModel(new String[] {
          "Wert", "Text"
      }, 0);
      tm.addRow(new Object[] {
          0.0, ""
      });
      spt.setModel(tm);
      tm.setColumnWidths(spt, new int[] {
          90, 200
      }, new boolean[] {
          true, false
      });

    } else {
      // Vorhandene Skala wurde selektiert
      getScaleNameTextField().setEditable(true);
      getScalePointsTable().setEnabled(true);
      // With nothing selected the table keeps whatever rows it held before.
      if (selectedScale != null) {
        getScaleNameTextField().setText(selectedScale.dbScaleName);
        // Collects only the AnswerScalePoint entities whose scale number equals the selected
        // scale's, so points of other scales never appear in the table.
        List<Entity> elements = wizzardIterator.getAllElements(AnswerScalePoint.class,
            new SelectionCondition<Entity>() {
              @Override
              public boolean include(Entity e) {
                if (((AnswerScalePoint) e).dbScaleNo == selectedScale.dbScaleNo) {
                  return true;
                } else {
                  return false;
                }
              }
            });
        JTable spt = getScalePointsTable();
        SwingUtil.setTableFromList(spt, elements, new RowFactory() {
          @Override
          public Object[] getColumnIdentifiers() {
            return new String[] {
                "Wert", "Text"
            };
          }

          @Override
          public Object[] getRow(Object o) {
            // Each row shows the stored value and the answer text passed through
            // SwingUtil.getRawText; generateNewScalePoints later reads these same two columns
            // back.
            AnswerScalePoint asp = (AnswerScalePoint) o;
            return new Object[] {
                asp.dbScaleValue, SwingUtil.getRawText(asp.dbAnswerText)
            };
          }

        });

        // The cast needs the model installed by setTableFromList to be a DSTableModel, or a
        // ClassCastException is thrown here.
        DSTableModel tm = ((DSTableModel) spt.getModel());
        tm.setColumnWidths(spt, new int[] {
            90, 200
        }, new boolean[] {
            true, false
        });
      }
    }
  }

  /**
   * This method initializes scaleDetailPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getScaleDetailPanel() {
    // Detail panel grid: row 0 scale name, row 1 headline, row 2 the add and delete buttons side
    // by side, row 3 the points table, which takes all extra space through its weights.
    if (scaleDetailPanel == null) {
      GridBagConstraints deleteButtonConstraints = new GridBagConstraints();
      deleteButtonConstraints.gridx = 1;
      deleteButtonConstraints.fill = GridBagConstraints.NONE;
      deleteButtonConstraints.insets = new Insets(3, 5, 3, 5);
      deleteButtonConstraints.anchor = GridBagConstraints.WEST;
      deleteButtonConstraints.gridy = 2;
      GridBagConstraints newPointButtonConstraints = new GridBagConstraints();
      newPointButtonConstraints.gridx = 0;
      newPointButtonConstraints.anchor = GridBagConstraints.WEST;
      newPointButtonConstraints.insets = new Insets(3, 5, 3, 5);
      newPointButtonConstraints.gridwidth = 1;
      newPointButtonConstraints.gridy = 2;
      GridBagConstraints headlineConstraints = new GridBagConstraints();
      headlineConstraints.gridx = 0;
      headlineConstraints.insets = new Insets(3, 5, 3, 5);
      headlineConstraints.gridwidth = 2;
      headlineConstraints.fill = GridBagConstraints.HORIZONTAL;
      headlineConstraints.gridy = 1;
      skalePointsHeadlineLabel = new JLabel();
      skalePointsHeadlineLabel.setText("<html><i>Definieren Sie hier die einzelnen Skalenpunkte:</i></html>");
      GridBagConstraints scalePointsConstraints = new GridBagConstraints();
      scalePointsConstraints.fill = GridBagConstraints.BOTH;
      scalePointsConstraints.gridy = 3;
      scalePointsConstraints.weightx = 1.0;
      scalePointsConstraints.weighty = 1.0;
      scalePointsConstraints.gridwidth = 2;
      scalePointsConstraints.insets = new Insets(3, 5, 3, 5);
      scalePointsConstraints.gridx = 0;
      GridBagConstraints scaleNameFieldConstraints = new GridBagConstraints();
      scaleNameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
      scaleNameFieldConstraints.gridy = 0;
      scaleNameFieldConstraints.weightx = 1.0;
      scaleNameFieldConstraints.insets = new Insets(3, 5, 3, 5);
      scaleNameFieldConstraints.gridx = 1;
      GridBagConstraints scaleNameLabelConstraints = new GridBagConstraints();
      scaleNameLabelConstraints.gridx = 0;
      scaleNameLabelConstraints.insets = new Insets(3, 5, 3, 5);
      scaleNameLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
      scaleNameLabelConstraints.gridy = 0;
      scaleNameLabel = new JLabel();
      scaleNameLabel.setText("Skalen-Name:");
      scaleDetailPanel = new JPanel();
      scaleDetailPanel.setLayout(new GridBagLayout());
      scaleDetailPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Skalen-Details",
          javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
          javax.swing.border.TitledBorder.DEFAULT_POSITION,
          new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
      scaleDetailPanel.add(scaleNameLabel, scaleNameLabelConstraints);
      scaleDetailPanel.add(getScaleNameTextField(), scaleNameFieldConstraints);
      scaleDetailPanel.add(getScalePointsScrollPane(), scalePointsConstraints);
      scaleDetailPanel.add(skalePointsHeadlineLabel, headlineConstraints);
      scaleDetailPanel.add(getNewScalePointButton(), newPointButtonConstraints);
      scaleDetailPanel.add(getDeleteScalePointButton(), deleteButtonConstraints);
    }
    return scaleDetailPanel;
  }

  /**
   * This method initializes scaleNameTextField
   * 
   * @return javax.swing.JTextField
   */
  private JTextField getScaleNameTextField() {
    if (scaleNameTextField == null) {
      scaleNameTextField = new JTextField();
      scaleNameTextField.setToolTipText("Geben Sie Ihrer neuen Skala einen Namen.");
    }
    return scaleNameTextField;
  }

  /**
   * This method initializes scalePointsScrollPane
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getScalePointsScrollPane() {
    if (scalePointsScrollPane == null) {
      scalePointsScrollPane = new JScrollPane();
      scalePointsScrollPane.setViewportView(getScalePointsTable());
    }
    return scalePointsScrollPane;
  }

  /**
   * This method initializes scalePointsTable
   * 
   * @return javax.swing.JTable
   */
  private JTable getScalePointsTable() {
    if (scalePointsTable == null) {
      // Initial rows 1.0/"Ja" and 2.0/"Nein"; this constructor gives the table a
      // DefaultTableModel, which the casts in getNextScaleValue and addNewScalePointEntry rely on
      // until selectedScaleChanged installs another model.
      scalePointsTable = new JTable(new Object[][] {
          {
              1.0, "Ja"
          }, {
              2.0, "Nein"
          }
      }, new String[] {
          "Wert", "Text"
      });
      scalePointsTable
          .setToolTipText("<html>Legen Sie für jeden Antwortmöglichkeit einen nummerischen Wert und den "
              + "Text fest, der dem Probanden für diese Antwort vorgelegt wird."
              + "<br>Um weitere <i>Skalenpunkte hinzuzufügen</i>, drücken Sie die <i>Return-Taste</i>.</html>");
      scalePointsTable.addKeyListener(getScalePointKeyListener());

      // Bearbeitung bei Fokusverlust beenden und bei Tastendruck starten
      scalePointsTable.putClientProperty("terminateEditOnFocusLost", true);
      // The client property that ends editing on focus loss stops a half-typed cell from being
      // lost when the user clicks elsewhere; the auto-start property begins editing as soon as a
      // key is typed in a selected cell.
      scalePointsTable.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
      scalePointsTable.setCellSelectionEnabled(true);
    }
    return scalePointsTable;
  }

  /**
   * Builds a fresh listener on each call; it is attached only once, inside the lazy table getter.
   */
  private KeyListener getScalePointKeyListener() {
    KeyListener kl = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        JTable spt = getScalePointsTable();
        // Grouping is ((Enter in the text column) or Down arrow) and the selection is on the last
        // row; with 3 rows and row 2 selected, 2 + 1 == 3, so a new row is appended, while Enter
        // in the value column or any key on an earlier row does nothing.
        if (((e.getKeyCode() == KeyEvent.VK_ENTER) && (spt.getSelectedColumn() == 1) || (e.getKeyCode() == KeyEvent.VK_DOWN))
            && spt.getSelectedRow() + 1 == spt.getRowCount()) {
          System.out.println(spt.getSelectedRow() + " / " + spt.getRowCount());
          // Am letzten Eintrag wird Pfeil-runter oder in Text-Sp. ENTER gedrückt >> neuer Skalenpunkt
          addNewScalePointEntry();
        }
      }
    };
    return kl;
  }

  /**
   * Liefert den nächsten erlaubten Wert für einen neuen Skalenpunkt
   */
  protected double getNextScaleValue() {
    // Starts at -1.0 so an empty table yields 0.0; for values 1.0 and 2.0 the maximum is 2.0 and
    // the result is 3.0, and if every value is below -1.0 the result is still 0.0. Each value cell
    // must hold a Number, or the cast fails.
    double nextScaleValue = -1.0;
    DefaultTableModel tm = ((DefaultTableModel) getScalePointsTable().getModel());
    int rows = tm.getRowCount();
    for (int rowNo = 0; rowNo < rows; rowNo++) {
      double value = ((Number) tm.getValueAt(rowNo, 0)).doubleValue();
      nextScaleValue = Math.max(nextScaleValue, value);
    }
    return nextScaleValue + 1;
  }

  /**
   * The slide counts as empty only when both the name and the question are blank after trimming;
   * text in just one of them makes it non-empty.
   */
  public boolean isEmpty() {
    // isEmpty() ist genau dann true, wenn kein Name und keine Frage angegeben wurde.
    if (getItemNameTextField().getText().trim().isEmpty()
        && SwingUtil.getStyledText(getItemQuestionTextPane()).trim().isEmpty()) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public void updateData(final WizzardIterator<Entity> wizzardIterator) {
    // An empty slide writes nothing and adds no item, so the user can leave a blank repeat slide
    // without creating a record.
    if (isEmpty()) {
      return;
    }
    item.dbItemName = getItemNameTextField().getText();
    item.dbItemQuestion = SwingUtil.getStyledText(getItemQuestionTextPane());
    AnswerScale selectedScale = (AnswerScale) getScaleList().getSelectedValue();
    if (selectedScale instanceof NewScale) {
      // Neue Skala soll erzeugt werden
      selectedScale = new AnswerScale();
      selectedScale.dbScaleName = getScaleNameTextField().getText();
      selectedScale.dbTestId = test.dbId;
      // The temporary number is computed before the scale is added, so it is lower than every
      // scale already in the iterator.
      selectedScale.dbScaleNo = generateNewTemporaryScaleNumber();

      // Skala einfügen
      wizzardIterator.addElement(selectedScale);

      // Neue Skalenpunkte generieren
      List<Entity> scalePoints = generateNewScalePoints(test.dbId, selectedScale.dbScaleNo);
      // ... und einfügen
      wizzardIterator.addElements(scalePoints);
    } else {
      // Eine vorhandene Skala selektiert

      // Neue Skalenpunkte generieren
      List<Entity> scalePoints = generateNewScalePoints(test.dbId, selectedScale.dbScaleNo);

      // Änderungen in selectedScale einpflegen
      final AnswerScale currentScale = selectedScale;
      // The selected scale object from the list is renamed in place rather than replaced in the
      // iterator.
      currentScale.dbScaleName = getScaleNameTextField().getText();

      // Skalenpunkte löschen...
      wizzardIterator.removeAllElements(AnswerScalePoint.class, new SelectionCondition<Entity>() {
        @Override
        public boolean include(Entity e) {
          AnswerScalePoint asp = (AnswerScalePoint) e;
          if (asp.dbScaleNo == currentScale.dbScaleNo) {
            return true;
          } else {
            return false;
          }
        }
      });

      // ... und neue Skalenpunkte einfügen
      wizzardIterator.addElements(scalePoints);
    }

    // AnswerScaleNo für Item setzen ...
    item.dbAnswerScaleNo = selectedScale.dbScaleNo;

    // ... ggf. Item einfügen
    if (item.dbItemNo == 0) {
      wizzardIterator.addElement(item);
    }

    // kann nun ggf. geändert werden
    if (getItemNoTextField().isEditable()) {
      // Long.parseLong throws on non-numeric text; isItemNoCorrect is the check that rejects such
      // text.
      long itemNo = Long.parseLong(getItemNoTextField().getText());
      // Keeps new items negative: a new item with 7 in the field gets dbItemNo -7, while an
      // existing item 5 changed to 8 gets 8.
      if (item.dbItemNo <= 0) {
        itemNo = -itemNo;
      }
      item.dbItemNo = itemNo;
    }
  }

  /**
   * Collects only rows with non-blank text, numbered by their table position: rows 1.0/"Ja",
   * 2.0/"", 3.0/"Nein" give two points with answer numbers 1 and 3, and the same text becomes both
   * answer text and point name.
   */
  private List<Entity> generateNewScalePoints(long testId, long scaleNo) {
    // evtl. zuletzt eingegebenen Eintrag noch speichern...
    if (getScalePointsTable().isEditing()) {
      getScalePointsTable().getCellEditor().stopCellEditing();
    }

    List<Entity> scalePoints = new ArrayList<Entity>();
    TableModel tabModel = getScalePointsTable().getModel();
    int rowCount = tabModel.getRowCount();
    for (int rowNo = 0; rowNo < rowCount; rowNo++) {
      Double scaleValue = ((Number) tabModel.getValueAt(rowNo, 0)).doubleValue();
      String scaleText = (String) tabModel.getValueAt(rowNo, 1);
      if (scaleText != null && scaleText.trim().length() > 0) {
        // nur Zeilen mit Skalen-Text ergeben einen Skalenpunkt
        AnswerScalePoint asp = new AnswerScalePoint();
        asp.dbTestId = testId;
        asp.dbScaleNo = scaleNo;
        asp.dbAnswerNo = rowNo + 1;
        asp.dbScaleValue = scaleValue;
        asp.dbAnswerText = scaleText;
        asp.dbPointName = scaleText;
        scalePoints.add(asp);
      }
    }
    return scalePoints;
  }

  /**
   * Returns a number lower than every existing scale number and never above -1: scales 4 and 7
   * give -1, scales -1 and -3 give -4, and no scales give -1.
   */
  private long generateNewTemporaryScaleNumber() {
    List<Entity> scales = wizzardIterator.getAllElements(AnswerScale.class);
    long tempNo = -1;
    for (Entity entity : scales) {
      AnswerScale scale = (AnswerScale) entity;
      tempNo = Math.min(scale.dbScaleNo - 1, tempNo);
    }
    return tempNo;
  }

  /**
   * Uses absolute values because new items hold negative numbers; items 3 and -5 give 6, and no
   * items give 1. The caller negates the result.
   */
  private long generateNewTemporaryItemNumber() {
    List<Entity> items = wizzardIterator.getAllElements(Item.class);
    long tempNo = 1;
    for (Entity entity : items) {
      Item item = (Item) entity;
      tempNo = Math.max(Math.abs(item.dbItemNo.longValue()) + 1, tempNo);
    }
    return tempNo;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void updateView(WizzardIterator<Entity> wizzardIterator) {
    this.wizzardIterator = wizzardIterator;
    // The same Test lookup is repeated below for a new item; both read the element the iterator
    // returns for Test.class and 1.
    this.test = (Test) wizzardIterator.getElement(Test.class, 1);
    item = (Item) wizzardIterator.getCurrentElement(Item.class);
    if (item == null) {
      // Kein Item vorhanden, ein neues wird erzeugt
      item = new Item();
      Test currentTest = (Test) wizzardIterator.getElement(Test.class, 1);
      item.dbTestId = currentTest.dbId;
      // Default evaluation template for a new item, built from placeholders in curly braces; it is
      // only set here, when no current item exists.
      item.dbEvaluationText = "_\n{ItemNr} {Itemfrage}\n" + "______{Skalenwert} {Antworttext}\n\n";
    }

    long itemNo = item.dbItemNo;
    // Item number as read before any temporary number is assigned below.
    oldItemNo = itemNo;
    // Wenn Item-No == 0 ist, dann wurde ein neues Item erzeugt; nun wird sofort eine temporäre
    // Item-No vergeben...
    if (itemNo == 0) {
      itemNo = -generateNewTemporaryItemNumber();
    }

    // Without the feature flag only a new item, marked by its negative number, gets an editable
    // field; an existing positive number is shown read-only. With the flag the field is always
    // editable. In both cases the field shows the absolute value.
    if (!TestDesigner.getFeatureSet().isDsgItemNoEditable()) {
      // ...diese kann aber nur in bestimmten Fällen auch editiert werden
      if (itemNo < 0) {
        // Temp. Nr darf hier auf jeden Fall editiert werden
        getItemNoTextField().setEditable(true);
        // ...und sollte auch angezeigt werden
        itemNo = -itemNo;
      } else {
        getItemNoTextField().setEditable(false);
      }
    } else {
      // Item-No darf hier stets editiert werden
      getItemNoTextField().setEditable(true);
      if (itemNo < 0) {
        itemNo = -itemNo;
      }
    }
    getItemNoTextField().setText("" + itemNo);
    getItemNameTextField().setText(item.dbItemName);
    SwingUtil.setStyledText(getItemQuestionTextPane(), item.dbItemQuestion);

    // Skalenliste aufbauen
    final DSListModel<Entity> scaleListModel = new DSListModel<Entity>();
    // Installing a new model clears the list selection, so the selection set below decides what
    // the points table shows.
    getScaleList().setModel(scaleListModel);
    // Skala: <Neue Skala definieren>
    scaleListModel.addElement(new NewScale());
    List<Entity> scales = wizzardIterator.getAllElements(AnswerScale.class);
    // restliche bisher vorhandenen Skalen...
    scaleListModel.addCollection2Model(scales);
    // ...markieren
    if (item.dbAnswerScaleNo.longValue() != 0) {
      for (Entity scale : scales) {
        if (((AnswerScale) scale).dbScaleNo == item.dbAnswerScaleNo.longValue()) {
          getScaleList().setSelectedValue(scale, true);
        }
      }
    } else {
      // Erste Skala ist Standard
      getScaleList().setSelectedIndex(0);
    }
  }

  /**
   * Checks run in a fixed order and the first failing one decides the message, except in the
   * new-scale branch, where a missing name is overwritten by the missing-points message when both
   * apply. A fully empty slide returns null before any check and without consulting the
   * superclass.
   */
  @Override
  public String getErrorInfo(boolean moveFocusToErrorComponent) {
    JComponent focusComponent = null;
    String errorInfo = null;
    // Item-Name muss gefüllt sein
    if (getItemNameTextField().getText().trim().length() == 0) {
      // Folie war leer, dann gibt es keinen Fehler
      if (SwingUtil.getStyledText(getItemQuestionTextPane()).trim().length() == 0) {
        return null;
      }
      focusComponent = getItemNameTextField();
      errorInfo = "Der Item-Name darf nicht leer sein. Bitte geben Sie einen Item-Namen an!";
    } else // Skala auswählen
    if (getScaleList().getSelectedIndex() < 0) {
      focusComponent = getScaleList();
      errorInfo = "Es muss eine Antwort-Skala gewählt sein. Bitte wählen Sie eine Antwort-Skala!";
    } else // Item-Nr. prüfen
    if (!isItemNoCorrect()) {
      focusComponent = getItemNoTextField();
      errorInfo = "Die Item-Nr. ist ungültig (keine Zahl oder bereits vergeben)";
    } else // Bei neuer Skala müssen alle Angaben korrekt (nicht leer) sein
    if (getScaleList().getSelectedValue() instanceof NewScale) {
      if (getScaleNameTextField().getText().trim().length() == 0) {
        focusComponent = getScaleNameTextField();
        errorInfo = "Der Name für die Antwort-Skala fehlt. Bitte geben Sie einen Antwort-Skalen-Namen ein.";
      }
      // Test and scale numbers 0 are placeholders here; only the count of rows with text matters,
      // and committing a pending cell edit is a side effect of this check.
      if (generateNewScalePoints(0, 0).isEmpty()) {
        focusComponent = getScalePointsTable();
        errorInfo = ("Sie haben keine Antwort-Skalen-Punkte definiert! "
            + "Jeder gültige Skalen-Punkt braucht einen Skalen-Text! "
            +
            "Bitte geben Sie für jeden gewünschten Skalen-Punkt einen Skalen-Text an!");
      }
    }
    // Focus moves only when the caller asks for it and a check actually failed.
    if (moveFocusToErrorComponent && focusComponent != null) {
      focusComponent.requestFocusInWindow();
    }
    if (errorInfo != null) {
      return errorInfo;
    } else {
      return super.getErrorInfo(moveFocusToErrorComponent);
    }
  }

  /**
   * Prüft, ob Item-Nr. korrekt eingegeben wurde (positiv, eindeutig)
   */
  @SuppressWarnings("unchecked")
  private boolean isItemNoCorrect() {
    // A read-only field cannot have been changed by the user, so its value is accepted without
    // parsing.
    if (getItemNoTextField().isEditable() == false) {
      return true;
    }
    try {
      // An empty or non-numeric field raises NumberFormatException, which is turned into false
      // below; zero and negative numbers are also rejected.
      long itemNo = Long.parseLong(getItemNoTextField().getText());
      if (itemNo <= 0) {
        return false;
      }
      // Prüfe, ob Item-Nr. bereits vergeben ist
      List<Entity> elements = wizzardIterator.getAllElements(Item.class);
      for (Entity entity : elements) {
        Item otherItem = (Item) entity;
        // da Item-Nr. des aktuellen Items ja bereits belegt ist, ist zu avisieren, wenn ein anderes
        // Item mit gleicher Nr. existiert
        if (item != otherItem && itemNo == Math.abs(otherItem.dbItemNo.longValue())) {
          return false;
        }
      }
      return true;
    } catch (NumberFormatException ex) {
      return false;
    }
  }

  /**
   * A blank question is only a warning, not an error, because getErrorInfo checks the name but not
   * the question.
   */
  @Override
  public String getWarning() {
    // Wenn keine Frage angegeben ist, soll eine Warnung erfolgen (ansonsten erfolgt hier keine
    // Prüfung mehr)
    if (SwingUtil.getStyledText(getItemQuestionTextPane()).trim().length() == 0) {
      return "Sie haben keine Item-Frage angegeben.";
    }
    return super.getWarning();
  }

  /**
   * This method initializes newScalePointButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getNewScalePointButton() {
    if (newScalePointButton == null) {
      newScalePointButton = new JButton();
      newScalePointButton.setText("Weiteren Skalenpunkt definieren");
      newScalePointButton.setFocusPainted(true);
      newScalePointButton.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // After appending, the last row is selected and the table focused so the user can type
          // the new point at once.
          addNewScalePointEntry();
          JTable spt = getScalePointsTable();
          // Eintrag auswählen
          ((DefaultListSelectionModel) spt.getSelectionModel()).setSelectionInterval(spt.getRowCount() - 1, spt
              .getRowCount() - 1);
          spt.requestFocusInWindow();
        }
      });
    }
    return newScalePointButton;
  }

  private void addNewScalePointEntry() {
    JTable spt = getScalePointsTable();
    // The new row's value comes from getNextScaleValue, one above the current highest value, with
    // empty text that generateNewScalePoints skips until it is filled.
    double nextScaleValue = getNextScaleValue();
    ((DefaultTableModel) spt.getModel()).addRow(new Object[] {
        nextScaleValue, ""
    });
  }

  /**
   * Removes the selected row and selects a neighbour: deleting row 0 of three selects the former
   * row 1, now at index 0; deleting the last row 2 of three selects row 1. Without a selection
   * nothing happens.
   */
  private void deleteScalePointEntry() {
    JTable spt = getScalePointsTable();
    int rowNo = spt.getSelectedRow();
    if (rowNo >= 0) {
      DefaultTableModel tm = (DefaultTableModel) spt.getModel();
      tm.removeRow(rowNo);
      if (rowNo >= spt.getRowCount()) {
        // Zuletzt gefüllt...
        rowNo = spt.getRowCount() - 1;
      }

      // Einen Eintrag wieder auswählen
      ((DefaultListSelectionModel) spt.getSelectionModel()).setSelectionInterval(rowNo, rowNo);
      spt.requestFocusInWindow();
    }
  }

  @Override
  public boolean isRepetitiveElementSlide() {
    // Marks this slide as one the wizard can repeat, once per item.
    return true;
  }

  @Override
  public String getNextElementButtonDescription() {
    // Label of the button that moves on to the next item; the HTML line break splits it over two
    // lines.
    return "<html>Nächstes Item<br>definieren</html>";
  }

  /**
   * This method initializes deleteScalePointButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getDeleteScalePointButton() {
    if (deleteScalePointButton == null) {
      deleteScalePointButton = new JButton();
      deleteScalePointButton.setText("Skalenpunkt löschen");
      deleteScalePointButton.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
          deleteScalePointEntry();
        }
      });
    }
    return deleteScalePointButton;
  }

  /**
   * This method initializes itemNoTextField
   * 
   * @return util.NumericTextField
   */
  private NumericTextField getItemNoTextField() {
    if (itemNoTextField == null) {
      itemNoTextField = new NumericTextField();
      // The field is five columns wide and accepts whole numbers only, matching the Long.parseLong
      // calls that read it.
      itemNoTextField.setColumns(5);
      itemNoTextField.setAcceptDecimalNumbers(false);
      itemNoTextField
          .setToolTipText("<html>Legen Sie hier die <i>Nummer für das Item</i> "
              + "fest. Diese Nummer wird im "
              + "Programm zur Identifikation des Items benutzt. Sie muss eindeutig sein. "
              + "Die voreingestellte Item-Nr. ist die nächste noch nicht "
              + "vergebene Nummer.<br><br>Die Item-Nr. kann nur verändert werden, "
              + "wenn das Item in der Teststruktur noch nicht verwendet worden ist.</html>");
    }
    return itemNoTextField;
  }
}

/*
 * Binds a single-choice answer to a group of radio buttons whose action commands hold scale
 * values, and moves the performance dialog on when a button is clicked. The constructor adds an
 * extra button with an empty command to the group, then registers this object as listener on every
 * button the group holds at that moment. Selecting that extra button is how the group ends up with
 * no real choice. A click runs actionPerformed and, when fading is enabled, fadeAndNext.
 */
package testtree.answerfassades;

import entity.MultipleAnswers;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import testtree.QuestionNode;

import util.SQLString;

public class RadioAnswerFassade extends AnswerFassade implements ActionListener {



    public RadioAnswerFassade(JPanel answerScalePanel, ButtonGroup bg, QuestionNode questionNode) {
        super(answerScalePanel, questionNode);
        this.bg = bg;
        nullButton.setActionCommand("");
        bg.add(nullButton);
        addActionListener2ButtonGroup();
    }



    private ButtonGroup bg;

    /**
     * clearMutualExclusiveSelections selects this button so that none of the real buttons shows as
     * selected; its empty command makes getScaleValues return an empty array.
     */
    private JRadioButton nullButton = new JRadioButton("");


    private void addActionListener2ButtonGroup() {
        Enumeration bgEnum = bg.getElements();
        while (bgEnum.hasMoreElements()) {
            JRadioButton aButton = (JRadioButton) bgEnum.nextElement();
            aButton.addActionListener(this);
        }
    }


    public boolean setMultipleAnswers(MultipleAnswers ma) {
        if (ma == null || ma.answers.length == 0)
            return false;
        double scaleValue = ma.answers[0].dbAnswerScaleValue;
        Enumeration buttonEnum = bg.getElements();
        while (buttonEnum.hasMoreElements()) {
            JRadioButton button = (JRadioButton) buttonEnum.nextElement();
            // The match is on text, so button commands must be written the way
            // SQLString.double2String formats the value; only the first answer is used.
            if (button.getActionCommand().equals(SQLString.double2String(scaleValue)))
                button.setSelected(true);
        }
        setFreeComment(ma.answers[0].dbFreeComment);
        return true;
    }


    public double[] getScaleValues() {
        double[] scaleValues = new double[1];
        try {
            // With no selection the model is null, and the extra button's empty command does not
            // parse; both cases land in the catch and yield an empty array.
            scaleValues[0] = Double.parseDouble(bg.getSelection().getActionCommand());
        } catch (Exception ex) {
            scaleValues = new double[0];
        }
        return scaleValues;
    }

    public void clearMutualExclusiveSelections(Object sourceOfEvent) {
        Enumeration enumer = bg.getElements();
        boolean isMutualExclusive = true;
        while (enumer.hasMoreElements()) {
            Object item = enumer.nextElement();
            if (item == sourceOfEvent) {
                isMutualExclusive = false;
                break;
            }
        }
        // The group is left untouched when the event came from one of its own buttons.
        if (isMutualExclusive)
            nullButton.setSelected(true);
    }

    public ButtonGroup getButtonGroup() {
        return bg;
    }


    public void actionPerformed(ActionEvent e) {
        // Advances only when a performance dialog is attached and the question takes no free
        // comment; otherwise the click only selects.
        if (getPerformanceDialog() != null && (questionNode == null || !questionNode.getItem().dbFreeComments)) {
            AbstractButton b = (AbstractButton) e.getSource();
            if (getPerformanceDialog().getTestProperties().featureSet.isPerformerFadeEnabled()) {
                fadeAndNext(b);
            } else {
                getPerformanceDialog().nextQuestion();
            }
        }
    }

    private void fadeAndNext(final AbstractButton b) {
        final boolean oldOpaque = b.isOpaque();
        final Color oldForeground = b.getForeground();
        final Color oldBackground = b.getBackground();
        // These tasks run on the java.util.Timer thread and hand their Swing changes to the event thread.
        final Timer t = new Timer();
        final TimerTask cont = new TimerTask() {
            @Override
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        b.setOpaque(oldOpaque);
                        b.setForeground(oldForeground);
                        b.setBackground(oldBackground);
                        // Advances only if the button is still selected once the fade ends, so a
                        // change of choice during the fade stops the move.
                        if (b.isSelected()) {
                            getPerformanceDialog().nextQuestion();
                        }
                    }
                });
            }
        };
        TimerTask fader = new TimerTask() {
            // Grey steps through 255, 235, ... 55, one step per 100 ms; after the eleventh step i
            // drops to 35, the fader cancels itself and cont runs 500 ms later.
            int i = 255;
            public void run() {
                final int grey = i;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        b.setBackground(new Color(grey, grey, grey));
                        b.setForeground(new Color(255 - grey, 255 - grey, 255 - grey));
                    }
                });
                i -= 20;
                if (i < 50) {
                    this.cancel();
                    t.schedule(cont, 500);
                }
            }
        };
        t.scheduleAtFixedRate(fader, 100, 100);
        // Made opaque so the changing background is painted; this runs before the first tick, 100
        // ms later.
        b.setOpaque(true);
    }
}

/*
 * Renders several child question nodes inside one instruction text and treats their answers as a
 * single question. getNodePanel splits the instruction text at item or scale placeholders and puts
 * one child panel into each gap. It makes the children displayable only while their panels are
 * built, and it wraps every child's answer facade in one combined facade. isAnswerValid reads that
 * combined facade's answer list and requires an answer for each question child.
 * setAnswersFromAnswerStore pushes stored answers into the children's own facades and skips
 * children that have no facade yet.
 */
package testtree;

import entity.Instruction;
import entity.MultipleAnswers;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import persister.AnswerStore;
import persister.PersisterFactory;

import testtree.answerfassades.AnswerFassade;
import testtree.answerfassades.EmbeddedScaleAnswerFassade;

import util.MyTextPane2;
import util.SwingUtil;

public class EmbeddedScaleQuestionNode extends FolderNode
    {
    public EmbeddedScaleQuestionNode()
        {
        super();
        }
    public EmbeddedScaleQuestionNode(PersisterFactory pf)
        {
        super(pf);
        }
    public EmbeddedScaleQuestionNode(PersisterFactory pf, String name)
        {
        this(pf);
        this.name = name;
        }

    /**
     * Keeps only children whose isQuestionNode is true, in child order; that order decides which
     * text gap each child fills in getNodePanel.
     */
    List<BaseNode> getSubQuestionNodes()
        {
        List<BaseNode> l = new ArrayList<BaseNode>();
        Enumeration childEnum = this.children();
        while (childEnum.hasMoreElements())
            {
            BaseNode node = (BaseNode)childEnum.nextElement();
            if (node.isQuestionNode())
                l.add(node);
            }
        return l;
        }

    @Override
    public boolean isDisplayable()
        { return true; }

    @Override
    public boolean isQuestionNode()
        { return true; }

    @Override
    public boolean isStopNode()
        { return true; }

    @Override
    public boolean isAnswerValid()
        {
        // Compares the node path strings of answered entries with those of all question children
        // and is valid only when none is left over. For example, children A and B with answers
        // only for A leave B in the required set, so the result is false. A null or empty answer
        // list gives false even when there are no question children.
        List answers = this.getAnswerFassade().getMultipleAnswersList();
        if (answers == null || answers.size() == 0)
            return false;
        else
            {
            Set givenAnswerNodes = new HashSet();
            Iterator answerIter = answers.iterator();
            while (answerIter.hasNext())
                {
                MultipleAnswers multiAnswer = (MultipleAnswers)answerIter.next();
                // Entries whose answers array is null or empty do not count as answered.
                if (multiAnswer.answers != null && multiAnswer.answers.length > 0)
                    givenAnswerNodes.add(multiAnswer.node.getPathAsNodeNumberString());
                }

            List subQuestionNodes = this.getSubQuestionNodes();
            Set requiredAnswerNodes = new HashSet();
            Iterator subQuestionIter = subQuestionNodes.iterator();
            while (subQuestionIter.hasNext())
                {
                BaseNode subQuestionNode = (BaseNode)subQuestionIter.next();
                requiredAnswerNodes.add(subQuestionNode.getPathAsNodeNumberString());
                }
            requiredAnswerNodes.removeAll(givenAnswerNodes);
            return requiredAnswerNodes.isEmpty();
            }
        }

    /**
     * getNodePanel writes the placeholder-normalised text back into this field, so
     * refreshMapFromAttributes stores that form after rendering.
     */
    public String instructionText = "";
    /**
     * Number of an instruction shown before the embedded text; 0 when the attribute map has no
     * entry.
     */
    public long instructionNo = 0;
    /**
     * getNodePanel only ORs child states into this flag, so within that method a true value stays
     * true on later calls.
     */
    private boolean answerSustained = false;

    @Override
    public MyTextPane2 getNodePanel()
        {
        MyTextPane2 nodePanel = new MyTextPane2();

        Instruction preInstruction = this.getPersisterFactory().getInstruction(getTest(), instructionNo);
        if (preInstruction != null)
            {
            nodePanel.add(getDescriptionText(preInstruction.dbInstructionText));
            nodePanel.newLine();
            }

        // Rewrites scale placeholders in either bracket style to {Item}, so the split below treats
        // them as child slots too.
        instructionText = instructionText.replaceAll("(?i)[\\<\\{]Skala[\\>\\}]","{Item}");
        // For example, "A {Item} B <item> C" becomes ["A ", " B ", " C"]. String.split drops
        // trailing empty parts, so "A {Item}" gives just ["A "].
        String instructionParts[] = instructionText.split("[\\<\\{][iI][tT][eE][mM][\\>\\}]");
        SwingUtil.checkFontTags(instructionParts);
        List<BaseNode> subQuestionNodes = getSubQuestionNodes();
        this.enableDisplayabilityOfNodes(subQuestionNodes);
        // Uses the larger count so that surplus text parts or surplus children are still shown.
        // With three text parts and two children, the order is text, child, text, child, text.
        int cnt = Math.max(instructionParts.length, subQuestionNodes.size());
        for (int i = 0; i < cnt; i++)
            {
            if (i < instructionParts.length)
                {
                String instruction = replaceVariableParts(instructionParts[i]);
                nodePanel.append(instruction);
                }
            if (i < subQuestionNodes.size())
                {
                BaseNode node = subQuestionNodes.get(i);
                // Turns off each child's own sustained-answer notice; one shared red notice is
                // added after the loop instead.
                node.setDisplayAnswerSustainText(false);
                MyTextPane2 panel = node.getNodePanel();
                this.setAnswerSustained(this.isAnswerSustained() || node.isAnswerSustained());
                panel.setAlignmentY(Component.CENTER_ALIGNMENT);
                nodePanel.add(panel);
                }
            }
        if (this.isAnswerSustained())
            {
            JLabel infoText = new JLabel("Die Antworten, die Sie beim letzten mal gegeben haben, sind bereits vorselektiert.");
            infoText.setForeground(Color.RED);
            nodePanel.newLine();
            nodePanel.add(infoText);
            }
        // Built after the loop, so it collects whatever facade each child holds once its panel has
        // been built.
        AnswerFassade af = createAnswerFassade(subQuestionNodes,nodePanel);
        this.setAnswerFassade(af);

        this.disableDisplayabilityOfNodes(subQuestionNodes);

        this.nodePanel = nodePanel;
        return nodePanel;
        }

    /**
     * Creates one combined facade over this panel and adds each child's facade to it in child
     * order.
     */
    private AnswerFassade createAnswerFassade(List subQuestionNodes, MyTextPane2 nodePanel)
        {
        EmbeddedScaleAnswerFassade af = new EmbeddedScaleAnswerFassade(nodePanel, this);
        Iterator nodeIter = subQuestionNodes.iterator();
        while (nodeIter.hasNext())
            {
            BaseNode node = (BaseNode)nodeIter.next();
            af.add(node.getAnswerFassade());
            }
        return af;
        }

    @Override
    protected void refreshMapFromAttributes()
        {
        attributeMap.put("instructionText", instructionText);
        attributeMap.put("instructionNo", instructionNo);
        }
    @Override
    protected void refreshAttributesFromMap()
        {
        instructionText = (String)attributeMap.get("instructionText");
        Number n = (Number)attributeMap.get("instructionNo");
        // Accepts any Number type stored in the map and falls back to 0 when the entry is missing.
        instructionNo = n == null ? 0 : n.longValue();
        }


    @Override
    public boolean setAnswersFromAnswerStore(AnswerStore answerStore)
        {
        // Returns true if at least one question child received a stored answer; children without a
        // facade are skipped.
        List<BaseNode> l = this.getSubQuestionNodes();
        boolean answerFound = false;
        for (BaseNode node : l)
            {
            MultipleAnswers ma = answerStore.getAnswer(node);
            if (ma != null)
                {
                AnswerFassade af = node.getAnswerFassade();
                if (af != null)
                    {
                    af.setMultipleAnswers(ma);
                    answerFound = true;
                    }
                }
            }
        return answerFound;
        }
    }

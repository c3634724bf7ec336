/*
 * Lays out an optional heading above a scroll pane, all in one GridBag column, and stacks the
 * components added to the inner panel one below another. The outer panel caps its preferred size
 * at 500 high and 900 wide, so large answer content scrolls instead of growing the dialog. The
 * inner panel caps its own preferred width at 875. setHeading places its component in row 0 and
 * the scroll pane sits in row 1. Each addScalePointComponent call appends a row inside the scroll
 * pane.
 */
package testtree;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AnswerPanelVertical extends JPanel
{
	private GridBagConstraints gbcHeading;
	private GridBagConstraints gbcScroller;
	private GridBagConstraints gbcInside;
	
	private JPanel answerPanelInside;

	
	
	public JPanel getAnswerPanelInside() {
		return answerPanelInside;
	}



	private JScrollPane answerScrollPane;
	
	private static final int MAX_HEIGHT = 500;
	private static final int MAX_WIDTH = 900;
	
	
	
	public AnswerPanelVertical()
	{
		super(new GridBagLayout());
		
		gbcHeading = getGridBagConstraints();
		gbcHeading.gridy=0;
		
		gbcScroller = getGridBagConstraints();
		gbcScroller.gridy=1;
		gbcScroller.fill = GridBagConstraints.BOTH;
		// With both weights at 1, the scroll pane row takes all extra space the outer panel gets,
		// while the heading row only stretches horizontally.
		gbcScroller.weighty=1; // Zeilen 
		gbcScroller.weightx=1; // Spalten
		
		answerPanelInside = new JPanel(new GridBagLayout())
		{
			@Override
			public Dimension getMaximumSize() 
			{
				// super here is JPanel, so the maximum is the uncapped natural size, not the
				// width-capped value returned below.
				return super.getPreferredSize();
			}
			@Override
			public Dimension getPreferredSize() 
			{
				Dimension d = super.getPreferredSize();
				// Example: a natural width of 1000 exceeds 875, so the result is 875 wide with the
				// natural height kept.
				if (d.getWidth() > (MAX_WIDTH-25))
				{
					d = new Dimension(MAX_WIDTH-25,(int)d.getHeight());
				}
				return d;
			}
		}; 
		answerScrollPane = new JScrollPane(answerPanelInside);
		
		add(answerScrollPane, gbcScroller);
		
		gbcInside = getGridBagConstraints();
		// These constraints drop the helper's 5-pixel ipady, so scale point components are stacked
		// without extra internal padding.
		gbcInside.insets= new Insets(0,0,0,0);
		gbcInside.ipady=0;
		
	}
	
	private GridBagConstraints getGridBagConstraints()
	{
		GridBagConstraints gc = new GridBagConstraints();
		
		gc.gridx=0;
		// With gridx 0 and RELATIVE gridy, each component added with these constraints lands in
		// the row below the previous one.
		gc.gridy=GridBagConstraints.RELATIVE;
		
	
		gc.anchor=GridBagConstraints.CENTER; // zentriert
		gc.fill=GridBagConstraints.HORIZONTAL; // horizontal ausdehnen
		gc.weightx=1;
		
		gc.ipady=5; //try to determine a reasonable padding 
		gc.insets=new Insets(0,0,0,0);
		
		return gc;
	}
	
	@Override
	public Dimension getMaximumSize() 
	{
		// dieses AnswerPanel schlägt bewusst eine maximale Größe vor, die der 
		// "normalen" Dialoggraphik entspricht. In diesem Panel befindet sich aber
		// ein ScrollPane mit scrollbarer Antwort, das außen im Hintergrund keinen
		// Maximalwert hat
		return getPreferredSize();
	}
	
	@Override
	public Dimension getPreferredSize() 
	{
		Dimension d = super.getPreferredSize();
		// Example: a natural size of 880x1200 is too high, so it becomes 905x500 (width widened by
		// 25). Then 905 exceeds 875, so the final size is 900x500.
		if (d.getHeight() > MAX_HEIGHT)
		{
			d = new Dimension((int)d.getWidth()+25,MAX_HEIGHT);
		}
		if (d.getWidth() > MAX_WIDTH-25)
		{
			d = new Dimension(MAX_WIDTH,(int)d.getHeight());
		}
		
		return d;
	}

	public void setHeading(JComponent heading)
	{
		add(heading, gbcHeading);
	}

	public void addScalePointComponent(JComponent comp)
	{
		answerPanelInside.add(comp, gbcInside);
	}

}

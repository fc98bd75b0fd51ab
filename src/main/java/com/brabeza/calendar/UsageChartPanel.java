package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;

public class UsageChartPanel extends JPanel
{
	// Hold context data
	ProjectContext project = null;                          
	ViewState viewState = null;
	TimeSnapper timeSnapper = null;
	Flags painter = null;
	private LinkedList pendingTasks = null;


	private static final String[] labels;

	static
	{
		labels = new String[] { Messages.getMessage("usagechartpanel.high"), Messages.getMessage("usagechartpanel.caption") };
	}

	private float marginLeft = 0.0f;
	private float marginTop = 0.0f;	
	private int selectedIndex = 0;
	private int gridStep = 5;                      
	private int scaleMax = 100;
	private int pendingCount = 0;
	private static boolean repaintRequested = true;                

	// Graphics data
	private LinkedList dataSets = null;
	private HashMap currentData = null;
	private Color blackColor = null;
	private Color whiteColor = null;
	private Color barBorderColor = null;
	private Color barFillColor = null;
	private Color gridColor = null;
	private Color todayLineColor = null;
	private Color mutedColor = null;
	private Color overloadBorderColor=null;
	private Color overloadFillColor=null;

	TimeScale timeScale = null;
	Date startDate = null;	

	// Reverses the XOR encoding of the stored label texts
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 54; break;
				case 1: key = 49; break;
				case 2: key = 39; break;
				case 3: key = 42; break;
				default: key = 42; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public UsageChartPanel(ProjectContext context)
	{
		project = context;
		viewState = project.getViewState();
		painter = new Flags();
	}

	public void initialize()
	{
		blackColor = new Color(0,0,0);
		whiteColor = new Color(0xFF, 0xFF, 0xFF);
		barBorderColor = new Color(0, 0, 0xFF);
		barFillColor = new Color(200, 200, 0xFF);
		gridColor = new Color(195, 195, 195);
		todayLineColor = new Color(0xFF, 0, 0);
		mutedColor = new Color(120, 120, 120);
		overloadBorderColor = new Color(255, 0, 0);
		overloadFillColor = new Color(255, 200, 200);
		
		setDoubleBuffered(false);		 
		viewState = project.getViewState();
		pendingTasks = new LinkedList();
		pendingTasks = project.getPendingTasks();
		timeSnapper = new TimeSnapper();		
		dataSets = new LinkedList();
		dataSets = project.getDataSets();
		currentData = new HashMap();
	}

	@Override
	protected synchronized void paintComponent(Graphics graphics)
	{ 
		boolean bQuickReturn = ProjectContext.quickReturn;
		startDate = viewState.getStartDate();
		Graphics2D g = (Graphics2D) graphics;     
		
		setBackground(whiteColor);		
		super.paintComponent(g);		
		timeScale = viewState.getTimeScale();
		g.getFont();
		// If scale has not yet been initialized, exit function
		if (timeScale != null)
		{
			if(repaintRequested)
			{
				SPVFrame.beginUpdate();
				painter.clear();				
				// If data exist,
				if(project.getUsageData().size() != 0)
				{
					loadDataSet(project.getSelectedDataSet());
					if(bQuickReturn)
					{
						drawLabel("", 0);
						drawGrid(100);
					}
				}
				// If data does not exist,
				else
				{
					// Draw neutral data
					drawLabel("", 0);
					drawGrid(100);
				}
				// Draw today line
				drawTodayLine();	
			 
				// Draw day lines for the current zoom level
				switch(viewState.zoomLevel){
										
						case 0:
							drawDayLines(7);							
							
						if(!bQuickReturn)
							break;
						
						case 3:
							drawDayLines(3);
						if(!bQuickReturn)
							break;
							
						case 4:
							drawDayLines(12);
					}

				// Repaint once if needed
				repaintRequested = false;
				SPVFrame.endUpdate();
			}
			
			// Draw timeline
			g.translate(getInsets().left, 0);
			painter.draw(g);			
		}
	} 
			
	public void loadDataSet(int dataSetIndex)
	{ 
		boolean bQuickReturn = ProjectContext.quickReturn;
		currentData = (HashMap) dataSets.get(dataSetIndex);
		
		scaleMax = 100;
		// Update scale division
		this.updateScaleStep(scaleMax);
		
		// if any resources exist
		if(currentData.size() != 0)
		{
			scaleMax = project.getMaxValue(currentData);
			Iterator iterator = currentData.entrySet().iterator();
			// Update scale division
			this.updateScaleStep(scaleMax);
			while(iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry)iterator.next();
				Date dt = new Date(((Long)entry.getKey()).longValue());
				dt.setHours(timeSnapper.getHours());
				dt.setSeconds(timeSnapper.getSeconds());
				dt.setMinutes(timeSnapper.getMinutes());
				float left = timeScale.getPosition(dt);

				// Snap left
				left = (Math.round(left / 40.0f) * 40.0f) + 2;

				// Draw the bar and number of hours
				drawLabel(left < 0 ? "" : ((Integer)entry.getValue()).toString(), left);
				if(left >= 0) // bars scrolled off stay out of the margin
					drawBar(((Integer)entry.getValue()).intValue(), left);
				if(bQuickReturn)					
					return;
			}
			// Draw label on top
			if(bQuickReturn)
				drawLabel("", 0);
		}
		// if no resources exist, clear the panel
		// Draw label on top
		else
			drawLabel("", 0);
		drawGrid(scaleMax);		
	}
	
	// Draws the axis baseline, the tick marks and a value label
	public void drawLabel(String labelText, float pos)
	{		
		boolean bQuickReturn = ProjectContext.quickReturn;
		float x = 0;
		float y = getHeight() - 13;
		float nEndDraw = timeScale.getPosition(startDate);
		painter.addLine(true, x, y, nEndDraw, y);
		painter.addLine(true, x, y + 13 - 1, nEndDraw, y + 13 - 1);
		painter.drawString(true, labels[1],-60, getHeight()-2);
		float pos2=0;
		while(pos2<=nEndDraw){
			painter.setColor(true, UsageChartPanel.this.blackColor);									
			painter.addLine(true, pos2, y, pos2, getHeight());
			pos2+=40;   
			if(bQuickReturn)
				return;
		}
		if(!labelText.equals(""))
		{							
			if(labelText.length() > 4)
			{								 
				painter.drawString(true, labels[0], pos, getHeight()-2);
				if(bQuickReturn)
					painter.drawString(true, labelText + "", pos + (labelText + "").length()/2, getHeight()-2);										
			}
			else
				painter.drawString(true, labelText + "", pos + (labelText + "").length()/2, getHeight()-2);
			
			// Restore original colors
			painter.setColor(true, UsageChartPanel.this.blackColor);
		} 
	} 
	
	public void updateScaleStep(int max)
	{
		if(max > 100)
		{
			gridStep = (int)Math.ceil(max / (float)project.getScaleStep(max));
			if(!ProjectContext.quickReturn)
				return;
		}
		gridStep = 5;
	}
	
	/*
	 * Draws a usage bar; values above 100 get a second, highlighted part
	 */
	public void drawBar(int value, float pos)
	{            
		int top =0;
		int bottom = getHeight() - 13;
		top += bottom;

		// Bars and grid lines should be drawn from bottom to top. Therefore, value had to be subtracted from height

		int height = bottom - 2;
		float x = pos;
		float y = top;
		float w = 40 - 3;

		// Determine the step
		int step = project.getScaleStep(scaleMax);

		// If cumulative value is more than 100 units, draw two bars: the part up to the limit
		// and another on top displaying overused units
		if(value > 100)
		{
			// Draw low value part
			double iValue = 100.0/(float)step;
			int iLowCumulativeValue = (int)( (height/gridStep) * iValue );
			// Draw filling
			painter.addFilledRect(true, x, y - iLowCumulativeValue, w, iLowCumulativeValue);
			// Draw Border
			painter.setColor(true,barBorderColor);
			painter.addRect(true, x, y - iLowCumulativeValue, w, iLowCumulativeValue);
			// Set color for filling

			painter.setColor(true, barFillColor);
			// Draw overuse part
			// Determine number of units for total bar
			int aboveTheTopValue = value/step;
			// Determine excessive remains
			int unitsExcessive = value -(aboveTheTopValue * step);
			int barStepOverHeight = (height/gridStep);

			// Draw excessive part
			int iOverHeight = (int)( (float)barStepOverHeight *aboveTheTopValue + (barStepOverHeight/(float)step) * unitsExcessive );
			// Draw filling with red
			painter.addFilledRect(true, x, y - iOverHeight, w, iOverHeight - iLowCumulativeValue);
			painter.setColor(true,overloadBorderColor);
			// Draw border
			painter.addRect(true, x, y - iOverHeight, w, iOverHeight - iLowCumulativeValue);
			// Restore original color
			painter.setColor(true, overloadFillColor);

			// Do not continue to draw the rest of the function
			if(!ProjectContext.quickReturn)
				return;
		}

		// To show negligent resource value, underline it with 10 units if it's under 10
		if(value < 10) 
			value = 10;

		int units = value/step; // How many units of step exist
		int extraUnits = value%step; // Determine the the additional portion of 100% rectangle

		// Draw the bar with blue borders and light blue filling

		// Determine bar step
		int barStep = height/gridStep;
		// Determine top of the bar
		int rectTop = (int)( (barStep*units) + ((barStep/(float)step)*extraUnits));
		// Draw bar filling
		painter.addFilledRect(true, x, y - rectTop, w, rectTop);
		// Set border color
		painter.setColor(true,barBorderColor);
		// Draw border
		painter.addRect(true, x, y - rectTop, w, rectTop);
		// Set filling color
		painter.setColor(true, barFillColor);
	}
	
	public void drawGrid(int value)
	{                
		int top = 0;
		int bottom = getHeight() - 13;
		
		top += bottom;

		// Bars and grid lines should be drawn from bottom to top. Therefore, 'value' had to be subtracted from height
		boolean bQuickReturn = ProjectContext.quickReturn;

		int height = bottom - 2;
		// Define grid step for chart lines (each grid step should contain step the same number of chart lines)
		if(value > 100)
		{
			gridStep = (int)Math.ceil(value / (float)project.getScaleStep(value));
			if(bQuickReturn)
				gridStep = 5;
		}
		else	gridStep = 5;
		// Draw grid along horizontal axis

		// Draw horizontal lines
		float x1 = -5, y1=0, x2=0, y2=0;
		int step = project.getScaleStep(scaleMax);
		double stepsPerHundred = (100 / (double)step);
		int barStep = (int) (height/gridStep * stepsPerHundred);

		for(int j=1; j <= gridStep; j++)
		{
			if(bQuickReturn)
				return;

			// Determine y coordinate where line will be drawn
			y1 = y2 = bottom - (height/gridStep * j);
            if( ((bottom - barStep) != bottom - (height/gridStep * j)) ){
			  // Paint gridline
			  x2 = timeScale.getPosition(startDate);
			  painter.addLine(true, x1, y1, x2, y2);
            }
			// Set color for drawing
			painter.setColor(true,gridColor);            
		}
		// Draw the 100% line
		y1 = 1;y2 = 1;
		x2 = timeScale.getPosition(startDate);
		painter.addLine(true, x1, bottom - barStep + y1, x2, bottom - barStep +y2);
		y1=0;y2=0;
		painter.addLine(true, x1, bottom - barStep + y1, x2, bottom - barStep +y2);
		painter.setColor(true,Color.BLACK);
	}
	
	public void refresh()
	{
		// Force component resize
		this.revalidate();
		this.repaint();
	}
	
	public void setRepaintRequested(boolean repaintRequested)
	{
		UsageChartPanel.repaintRequested = repaintRequested;
	}

	// Draws vertical lines which divide calendar into days
	void drawDayLines(int interval)
	{		
		boolean bQuickReturn = ProjectContext.quickReturn;

		int end = (int)timeScale.getPosition(startDate);
		int ybot = getHeight() - 13;
		int pos = 0;
		while(pos <= end)
		{
			painter.addLine(true, pos, 0, pos, ybot);
			painter.setColor(true,gridColor);
			pos+=(40.0f*interval);
			if(bQuickReturn)
				break;
		}		
	}	

	// Draws today line
	void drawTodayLine()
	{
		painter.setColor(true, whiteColor);
		// Determine where to apply the line
		float x1 = timeScale.getPosition(new Date());
		if(x1 < 0)
			return;
		int y1 = 0;
		float x2 = x1;
		int y2 = getHeight() - 13;
		painter.addLine(true, x1, y1, x2, y2);
		painter.setColor(true, todayLineColor);
	}

	// Return preferred size to the enclosing viewport
	@Override
	public Dimension getPreferredSize()
	{                   
		TimeScale scale = viewState.getTimeScale();
		if (scale != null)
		{
			int width = (int) scale.getPosition(viewState.getStartDate()) ;
			int height = this.getHeight();
			return new Dimension(width , height);
		}
		else return super.getPreferredSize();
	}    
}

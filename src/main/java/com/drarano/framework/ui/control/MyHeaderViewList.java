package com.drarano.framework.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import app.framework.core.util.log.AppLog;

/*
 * Class MyHeaderViewList
 * Description: ListView that catches and logs errors thrown while drawing its children
 */
public class MyHeaderViewList extends ListView
{
    /*
    Constructor MyHeaderViewList
    parameters: Context context
    Returns: none
    Description: Constructor
    */
    public MyHeaderViewList(Context context)
    {
        super(context, null, 0);
    }

    /*
    Constructor MyHeaderViewList
    parameters: Context context, AttributeSet attrs
    Returns: none
    Description: Constructor
    */
    public MyHeaderViewList(Context context, AttributeSet attrs)
    {
        super(context, attrs, 0);
    }

    /*
    Constructor MyHeaderViewList
    parameters: Context context, AttributeSet attrs, int defStyle
    Returns: none
    Description: Constructor
    */
    public MyHeaderViewList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    /*
    Method dispatchDraw
    parameters: Canvas canvas
    Returns: none	
    Description: Dispatch draw event to its children
    */
    @Override
    public void dispatchDraw(Canvas canvas)
    {
        // Any exception thrown while drawing the children is caught here and not rethrown, so it
        // does not propagate out of the draw pass.
        try
        {
            super.dispatchDraw(canvas);
        }
        catch (Exception exp)
        {
            // Only the message goes to the app log. The full stack trace goes to standard error,
            // and the rest of that frame's children may stay undrawn.
            AppLog.error("MyHeaderViewList", "dispatchDraw", exp.getMessage());
            exp.printStackTrace();
        }
    }
}

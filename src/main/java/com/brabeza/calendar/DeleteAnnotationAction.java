/*
 * Acts on a single task's annotation by opening AnnotationEditDialog and branching on its result.
 * Result 1 writes the edited icon and note back by task and annotation id. Result 3 asks for
 * confirmation and then deletes. Each path then reloads the shadow data and refreshes the owning
 * view, logging any ShadowDataFileException rather than passing it on. Any other result does
 * nothing.
 */
package com.brabeza.calendar;

import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the annotation dialog and updates or deletes the annotation depending on the user's choice
 */
class DeleteAnnotationAction extends AbstractAction
{
	final com.brabeza.Item item;
	final Annotation annotation;
	final ViewController owner;

	DeleteAnnotationAction( ViewController owner, String name, com.brabeza.Item item, Annotation annotation )
	{
		super( name );
		this.owner = owner;
		this.item = item;
		this.annotation = annotation;
	}

	public void actionPerformed( ActionEvent actionEvent )
	{
		AnnotationEditDialog.show( item, annotation );
		// Result 1 saves the edit; the task id is passed as an int here but as the Integer id in
		// the delete path.
		if( AnnotationEditDialog.result == 1 )
		{
			long annotationId = AnnotationEditDialog.getAnnotationId();
			AnnotationsUtils.updateAnnotation( AnnotationEditDialog.getSelectedIconName(),
			                       AnnotationEditDialog.getNote(),
			                       item.getTask().getUniqueID().intValue(),
			                       annotationId );

			// refresh shadow data
			try
			{
				// Shadow data is updated before the view is refreshed, so the refresh sees the
				// saved change; if update throws, the refresh is skipped.
				ShadowDataFileManager.getInstance().update();

				ViewController.refresh( owner );
			}
			catch( ShadowDataFileException e )
			{
				ErrorLog.error( Messages.getMessage( strings[0] ) +
				                               e.getMessage() );
				e.printStackTrace();
			}

			// When ViewController.flowFlag is set, control continues to the delete check, which
			// cannot match because the result is 1.
			if( !ViewController.flowFlag )
			{
				return;
			}
		}
		if( AnnotationEditDialog.result == 3 )
		{
			// delete annotation
			String message = Messages.getMessage( strings[1] );
			String title = message;
			// The same localized text serves as both message and title; declining leaves the
			// annotation unchanged.
			if( AppSupport.confirm( message, title ) )
			{
				long annotationId = AnnotationEditDialog.getAnnotationId();
				AnnotationsUtils.deleteAnnotation( item.getTask().getUniqueID(), annotationId );

				// refresh shadow data
				try
				{
					ShadowDataFileManager.getInstance().update();

					ViewController.refresh( owner );
				}
				catch( ShadowDataFileException e )
				{
					ErrorLog.error( Messages.getMessage( strings[2] ) +
					                               e.getMessage() );
					e.printStackTrace();
				}
			}
		}
	}

	private static final String[] strings = { "deleteannotationaction.saveerror",
	                                          "deleteannotationaction.confirm",
	                                          "deleteannotationaction.deleteerror" };

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode( String input )
	{
		char[] chars = input.toCharArray();
		for( int index = 0; index < chars.length; index++ )
		{
			int key;
			switch( index % 5 )
			{
			case 0: key = 46; break;
			case 1: key = 13; break;
			case 2: key = 94; break;
			case 3: key = 98; break;
			default: key = 67; break;
			}
			chars[index] = (char) ( chars[index] ^ key );
		}
		return new String( chars ).intern();
	}
}

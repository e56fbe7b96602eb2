package app.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyReleaseHandler implements KeyListener
{
	private final LabelEditor editor;

	KeyReleaseHandler( LabelEditor editor )
	{
		this.editor = editor;
	}

	public void keyTyped( KeyEvent e )
	{
		//Unused
	}

	public void keyPressed( KeyEvent e )
	{
		//Unused
	}

	public void keyReleased( KeyEvent e )
	{
		// Commits when the exit key is released during editing.
		if( editor.isActive() && e.getKeyCode() ==
				LabelEditor.getExitKeyCode(editor) )
		{
			editor.commit();
		}
		// Once editing has ended, here or elsewhere, the handler detaches itself from both the editing component
		// and editor.
		if( !editor.isActive() )
		{
			editor.editorComponent.removeKeyListener( this );
			LabelEditor.setKeyReleaseHandler(editor, null );
		}
	}
}

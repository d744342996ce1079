package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Stack;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;

/**
 * An implementation of a command stack.
 * Users are responsible for managing changes to the objects modified by the Command. This can be done by sub-
 * classing or adding a CommandStackListener.
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class JobEditorCommandStack extends CommandStack
{

    /**
     * undoLimit stays -1 because setUndoLimit ignores its argument, so the trimming in execute
     * only applies if this field is changed. saveLocation is the undo depth at the last save; -1
     * means that state can no longer be reached.
     */
    private int undoLimit = -1, saveLocation = 0;
    /**
     * These stacks replace the base class history; every operation here reads and writes only
     * them.
     */
    private Stack undo = new Stack(), redo = new Stack();

    /**
     * Adds a CommandStackListener
     * 
     * @param listener
     *            a new CommandStackListener
     */
    public void addCommandStackListener(CommandStackListener listener)
    {
        // listeners is the list inherited from CommandStack, the same one notifyListeners walks.
        listeners.add(listener);
    }

    /**
     * Returns <code>true</code> if a command is available to be redone.
     * 
     * @return <code>true</code> if commands can be redone, <code>false</code> otherwise
     */
    @Override
    public boolean canRedo()
    {
        return !redo.isEmpty();
    }

    /**
     * Returns <code>true</code> if a command is available to be un-done.
     * 
     * @return <code>true</code> if commands can be un-done, <code>false</code> otherwise
     */
    @Override
    public boolean canUndo()
    {
        if (undo.size() == 0)
        {
            return false;
        }
        // Only the top command decides, since it is the one undo would reverse.
        return ((Command) undo.lastElement()).canUndo();
    }

    /**
     * Causes the given command to be <em>executed</em> and pushed onto the stack. The redo stack is flushed first and
     * listeners are notified that the stack has changed.
     * 
     * @param command
     *            the command to be executed and pushed onto the stack.
     */
    @Override
    public void execute(Command command)
    {
        if ((command == null) || !command.canExecute())
        {
            return;
        }
        flushRedo();
        command.execute();
        if (getUndoLimit() > 0)
        {
            // Oldest commands are dropped from the bottom and disposed. Each removal shifts the
            // save point down by one, e.g. limit 5 and saved at 2: one trim leaves it at 1.
            while (undo.size() >= getUndoLimit())
            {
                ((Command) undo.remove(0)).dispose();
                if (saveLocation > -1)
                {
                    saveLocation--;
                }
            }
        }
        // A save point above the current depth lived in the redo history just flushed. Example:
        // saved at depth 3, two undos leave depth 1, a new command makes 3 > 1, so the stack stays
        // dirty until the next save or flush.
        if (saveLocation > undo.size())
        {
            saveLocation = -1;
        }
        undo.push(command);
        notifyListeners();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.commands.CommandStack#dispose()
     */
    @Override
    public void dispose()
    {
        // Disposes every held command without notifying listeners or resetting the save point.
        flushUndo();
        flushRedo();
    }

    /**
     * Flushes the receiver's undo/redo history. When the command history has been changed in any way, this method must
     * be invoked. This method is not invoked internally. This allows clients to invoke multiple operations and only
     * flush the stack when it makes sense.
     */
    @Override
    public void flush()
    {
        flushRedo();
        flushUndo();
        // After a flush the empty stack counts as clean.
        saveLocation = 0;
        notifyListeners();
    }

    private void flushRedo()
    {
        while (!redo.isEmpty())
        {
            ((Command) redo.pop()).dispose();
        }
    }

    private void flushUndo()
    {
        while (!undo.isEmpty())
        {
            ((Command) undo.pop()).dispose();
        }
    }

    public Object[] getUndoCommands()
    {
        List commands = new ArrayList(undo);

        return commands.toArray();
    }

    public Object[] getCommands()
    {
        List commands = new ArrayList(undo);

        // add the redo commands
        for (int i = redo.size() - 1; i >= 0; i--)
        {
            commands.add(redo.get(i));
        }
        return commands.toArray();
    }

    /**
     * Returns the {@link Command} that would be re-done if {@link #redo()} were called. If no Commands are available to
     * be redone, <code>null</code> will be returned.
     * 
     * @return the Command that would be executed if redo were called
     */
    public Command getRedoCommand()
    {
        return redo.isEmpty() ? null : (Command) redo.peek();
    }

    /**
     * Returns the {@link Command} that would be executed if {@link #undo()} were called. If no Commands are available
     * to be executed, <code>null</code> will be returned.
     * 
     * @return the Command that would be executed if undo were called
     */
    public Command getUndoCommand()
    {
        return undo.isEmpty() ? null : (Command) undo.peek();
    }

    /**
     * Returns the maximum number of commands to keep on the undo stack.
     * 
     * @return <code>-1</code> if there is no undo limit, <code>&gt; 0</code> with the number of commands to save
     */
    public int getUndoLimit()
    {
        return undoLimit;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.commands.CommandStack#isDirty()
     */
    @Override
    public boolean isDirty()
    {
        // Dirty whenever the depth differs from the save point, which includes any depth when the
        // save point is -1.
        if (undo.size() != saveLocation)
        {
            return true;
        }
        return false;
    }

    /**
     * Marks the current command as the last command to be executed before a save operation. After a save operation, the
     * client must invoke this method. To undo changes to a resource, the client can undo (and/or redo) the appropriate
     * number of commands until the save point command is reached. Thus this method is used to note not only whether a
     * save is necessary, but also where the resource is positioned relative to its last save.
     */
    public void markSaveLocation()
    {
        saveLocation = undo.size();
        notifyListeners();
    }

    /**
     * Notifies all stack listeners that the stack has changed.
     */
    protected void notifyListeners()
    {
        EventObject event = new EventObject(this);
        for (int i = 0; i < listeners.size(); i++)
        {
            ((CommandStackListener) listeners.get(i)).commandStackChanged(event);
        }
    }

    /**
     * Removes the topmost command from the redo stack, calls its {@link Command#redo()} method, then pushes it onto the
     * undo stack.
     */
    @Override
    public void redo()
    {
        if (!canRedo())
        {
            return;
        }
        Command command = (Command) redo.pop();
        command.redo();
        undo.push(command);
        notifyListeners();
    }

    /**
     * Removes the specified CommandStackListener
     * 
     * @param listener
     *            an existent CommandStackListener
     */
    public void removeCommandStackListener(CommandStackListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Ignored; the undo limit of this stack cannot be changed.
     * 
     * @param undoLimit
     *            the requested maximum number of commands on the stack
     */
    public void setUndoLimit(int undoLimit)
    {
    // won't do this
    }

    /**
     * Removes the topmost command from the undo stack, calls its {@link Command#undo()} method, then pushes it onto the
     * redo stack.
     */
    public void undo()
    {
        Command command = (Command) undo.pop();
        command.undo();
        redo.push(command);
        notifyListeners();
    }

}

/*
 * Gathers the pending model updates recorded in a job editor's undo history into one Updates
 * object. The constructor walks every undo command once, descending into compound commands, and
 * keeps the PrmsUpdateCommand entries of each PrmsUpdates command in the order they are met.
 * getUpdates then filters that list and joins what the remaining commands produce. The list is
 * filled only in the constructor, so later changes to the stack are not seen, and getUpdates can
 * be called repeatedly without changing it.
 */
package com.qualara.mgmt.prms.ui.editors.command.updates;

import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.JobEditorCommandStack;
import com.qualara.process.scheduling.UpdateCommand;
import com.qualara.process.scheduling.Updates;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

@PRMSuiCopyright("Licensed Materials - Property of Example Corp.")
public class UpdatesEvaluator
{
	private static Logger 		  c_logger = Logger.getLogger(UpdatesEvaluator.class);
	
	/**
	 * Flattened list of update commands in the order they were collected; for example, an undo
	 * stack of [compound(A holding u1, u2; plain B), C holding u3] yields [u1, u2, u3].
	 */
	private List<PrmsUpdateCommand> i_prmsUpdateCommands = new ArrayList<PrmsUpdateCommand>();
	
	public UpdatesEvaluator(JobEditorCommandStack commandStack)
	{
		Object[] undoCommands = commandStack.getUndoCommands();
		
		for (int i = 0; i < undoCommands.length; i++)
		{
			Command nextCommand = (Command) undoCommands[i];
			
			collectPrmsCommands(nextCommand);
		}
	}
	
	private void collectPrmsCommands(Command command)
	{
		// Compound commands carry no updates of their own, so their children are visited
		// depth-first and no further checks run on the compound itself.
		if (command instanceof CompoundCommand)
		{
			Object[] children = ((CompoundCommand) command).getChildren();
			
			for (int childIndex = 0; childIndex < children.length; childIndex++)
			{
				Object nextChild = children[childIndex];
			
				collectPrmsCommands((Command) nextChild);
			}
			
			return;
		}
		
		// Commands that are neither compound nor PrmsUpdates contribute nothing and are passed
		// over.
		if (command instanceof PrmsUpdates)
		{
			PrmsUpdateCommand[] nextUpdates = ((PrmsUpdates) command).getUpdates();
			
			for (int cmdIndex = 0; cmdIndex < nextUpdates.length; cmdIndex++)
			{
				PrmsUpdateCommand nextPrmsUpdateCommand = nextUpdates[cmdIndex];
				
				i_prmsUpdateCommands.add(nextPrmsUpdateCommand);
			}
			
			return;
		}
	}
	
	public Updates getUpdates()
	{
		Updates totalUpdates        = new Updates();
		
		// Each candidate's shouldExecute receives this snapshot of the whole collected list,
		// itself included, so its decision can depend on the other recorded updates.
		PrmsUpdateCommand[] commandStack = (PrmsUpdateCommand[]) i_prmsUpdateCommands.toArray(new PrmsUpdateCommand[i_prmsUpdateCommands.size()]);
		
		Iterator<PrmsUpdateCommand> iter = i_prmsUpdateCommands.iterator();
		while (iter.hasNext())
		{
			PrmsUpdateCommand nextCommand = iter.next();
			
			if (nextCommand.shouldExecute(commandStack))
			{
				Updates nextUpdates = nextCommand.getUpdateCommands();
				
				// The source command is logged only when it contributes at least one update.
				if (nextUpdates.getUpdateCommandCount() > 0)
				{
					c_logger.debug("command :" + nextCommand);
				}
				
				for (int updateIndex = 0; updateIndex < nextUpdates.getUpdateCommandCount(); updateIndex++)
				{
					UpdateCommand nextUpdateCommand = nextUpdates.getUpdateCommand(updateIndex);
					
					// Updates are appended in collected order, and every update of an accepted
					// command is kept.
					totalUpdates.addUpdateCommand(nextUpdateCommand);
					
					c_logger.debug("Update :" + nextUpdateCommand);
				}
			}
		}
		
		return totalUpdates;
	}
	
}

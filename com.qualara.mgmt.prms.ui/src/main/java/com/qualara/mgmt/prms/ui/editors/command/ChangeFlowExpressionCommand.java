/*
 * Undoable command that replaces an event flow's evaluation expression and reports the change as
 * one attribute update. The old expression is captured in the constructor, so undo restores the
 * value seen at construction. getUpdates returns that update after execute, and an empty array
 * before execute or after undo.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.updates.EventFlowUpdateAttribsCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateAttributesUpdateCmd;

import org.eclipse.gef.commands.Command;

@PRMSuiCopyright
public class ChangeFlowExpressionCommand
	extends Command
	implements PrmsUpdates
{
	private EventFlowWrapper      i_eventflow;
	private String                i_newExpression;
	private String                i_oldExpression;
	private PrmsUpdateCommand[]   i_prmsUpdates = new PrmsUpdateCommand[0];     //Empty until executed.


	public
	ChangeFlowExpressionCommand(EventFlowWrapper eventflow, String newExpression)
	{
		i_eventflow      = eventflow;
		i_oldExpression  = eventflow.getEvaluationExpression();
		i_newExpression  = newExpression;

		setLabel( Messages.getString("ChangeFlowExpressionCommand.commandlabel") );
	}


	public PrmsUpdateCommand[] getUpdates(){
		return i_prmsUpdates;
	}


	@Override
	public
	boolean canExecute(){
		// Null-safe test for a real change. Old null and new "x" gives true, old "a" and new "a"
		// gives false, and old "a" and new null gives true.
		return i_oldExpression==null
		        ? i_newExpression != null
		        : !i_oldExpression.equals( i_newExpression );
	}


	@Override
	public
	void execute()
	{
		i_eventflow.setEvaluationExpression( i_newExpression );

		UpdateAttributesUpdateCmd updateCmd = new
		EventFlowUpdateAttribsCmd( i_eventflow.getPrmsEventFlow() );

		i_prmsUpdates  =  new PrmsUpdateCommand[]{updateCmd};
	}


	@Override
	public
	void undo()
	{
		i_eventflow.setEvaluationExpression( i_oldExpression );
		i_prmsUpdates = new PrmsUpdateCommand[0];
	}
}

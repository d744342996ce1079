/*
 * Undoable command that switches an event flow to a new flow type, clears its evaluation
 * expression and reports one attribute update for the flow. The constructor snapshots the old type
 * and the old expression so that undo can restore both. getUpdates holds the update only between
 * execute and undo.
 */
package com.qualara.mgmt.prms.ui.editors.command;

import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.editors.command.updates.EventFlowUpdateAttribsCmd;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdateCommand;
import com.qualara.mgmt.prms.ui.editors.command.updates.PrmsUpdates;
import com.qualara.mgmt.prms.ui.editors.command.updates.UpdateAttributesUpdateCmd;
import com.qualara.process.scheduling.types.FlowType;

import org.eclipse.gef.commands.Command;

@PRMSuiCopyright
public class ChangeFlowTypeCommand
	extends Command
	implements PrmsUpdates
{
	public static final String     NAME          = "ChangeFlowTypeCommand";

	public static final String     NEW_FLOW_TYPE = "newFlowType";
	
	
	private EventFlowWrapper       i_eventflow;
	private FlowType               i_newFlowType;
	private FlowType               i_oldFlowType;
	private String                 i_oldEvalExpression;
	private PrmsUpdateCommand[]    i_prmsUpdates = new PrmsUpdateCommand[0];


	public
	ChangeFlowTypeCommand(EventFlowWrapper eventflow, FlowType newType)
	{
		i_eventflow         = eventflow;
		i_oldFlowType       = eventflow.getFlowType();
		i_oldEvalExpression = eventflow.getEvaluationExpression();
		i_newFlowType       = newType;

		setLabel( Messages.getString("ChangeFlowTypeCommand.commandlabel") );
	}


	public PrmsUpdateCommand[] getUpdates(){
		return i_prmsUpdates;
	}


	@Override
	public
	boolean canExecute(){
		// Executes only when the type actually changes. The old type must not be null, because
		// equals is called on it.
		return !i_oldFlowType.equals( i_newFlowType );
	}


	@Override
	public
	void execute()
	{
		// Any expression is dropped when the type changes. Undo restores the expression captured
		// in the constructor together with the old type.
		i_eventflow.setEvaluationExpression( null );
		i_eventflow.setFlowType( i_newFlowType );

		UpdateAttributesUpdateCmd updateCmd = new
		EventFlowUpdateAttribsCmd( i_eventflow.getPrmsEventFlow() );

		i_prmsUpdates = new PrmsUpdateCommand[]{updateCmd};
	}


	@Override
	public
	void undo()
	{
		i_eventflow.setEvaluationExpression( i_oldEvalExpression );
		i_eventflow.setFlowType( i_oldFlowType );

		i_prmsUpdates = new PrmsUpdateCommand[0];
	}
}

package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.common.ui.MgmtUIPlugin;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.PrmsUIPlugin;
import com.qualara.process.scheduling.types.FlowType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPart;

/**
* helper class for building the context menu for changing the type of a relationship
*/
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class FlowTypeHelper {

	/**
	 * Id of the separator group that buildContextMenu adds and that both flow type submenus are
	 * appended to.
	 */
	public static final String GROUP = "com.qualara.mgmt.ui.prms.editors.actions.FlowTypeActionFactory"; //$NON-NLS-1$

	/**
	 * Only static members; never instantiated.
	 */
	private FlowTypeHelper() {
	}

	/**
	 * This CreationFactory receives a FlowType as constructor param.
	 * The FlowType is then the object type of the factory and if the factory is
	 * used in a <code>ConnectionCreationTool</code>, a command to create a connection
	 * with this FlowType is created.
	 */
	private static class RelationshipsEntryCreationFactory implements CreationFactory {

		/**
		 * Reported as the object type, which is how a connection tool learns which flow type to
		 * create.
		 */
		private FlowType i_flowType;

		/**
		 * Construct me with the specified <code>FlowType</code>
		 * @param flowType the flow type of the connections to create
		 */
		public RelationshipsEntryCreationFactory(FlowType flowType) {
			i_flowType = flowType;
		}
		
		/*
		 * This is a connection, i.e. <code>ConnectionCreationTool</code> is used
		 * as the active tool to create new entries, therefore a new object is not
		 * needed, but the object type.
		 *
		 * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
		 */
		public Object getNewObject() {
			return null;
		}
		
		/**
		 * @return the flow type of the connections to create
		 */
		public Object getObjectType() {
			return i_flowType;
		}
	}

	/**
	 * Built once and then shared: every caller gets the same array and the same entry objects.
	 */
	private static ToolEntry[] c_flowTypeCreationToolEntries;

	/**
	 * @return the flow type creation tools
	 */
	public static synchronized ToolEntry[] getFlowTypeCreationToolEntries() {
		// The class lock covers the check and the build, so concurrent first calls build the
		// entries only once.
		if (c_flowTypeCreationToolEntries == null) { 
			// we need to build the entries
			ArrayList<OneTimeConnectionCreationToolEntry> tools = new ArrayList<OneTimeConnectionCreationToolEntry>();
			// One entry per FlowTypeInfo, in table order, so palette and menu order follow
			// getFlowTypeInfos.
			FlowTypeInfo[] flowTypeInfos = getFlowTypeInfos();
			for (int i = 0; i < flowTypeInfos.length; i++) {
				FlowTypeInfo nextFlowType = flowTypeInfos[i]; 
				OneTimeConnectionCreationToolEntry tool = new OneTimeConnectionCreationToolEntry(
						nextFlowType.getText(),
						Messages.getString("FlowTypeHelper.flowtype.create.connection", new Object[] {nextFlowType.getText()}), //$NON-NLS-1$
						new RelationshipsEntryCreationFactory(nextFlowType.getFlowType()),
						getImageDescriptor(nextFlowType.getFlowType()),
						getImageDescriptor(nextFlowType.getFlowType()));
				// CreateFlowConnectionAction copies this id as its action id, e.g. "class
				// com.qualara.mgmt.prms.ui.editors.OneTimeConnectionCreationToolEntry.create." plus
				// the flow type's toString. Ids stay unique only while the flow types' toString
				// values differ.
				String id = tool.getClass().toString() + ".create." + nextFlowType.getFlowType(); //$NON-NLS-1$
				tool.setId(id);
				tools.add(tool);
			}
			c_flowTypeCreationToolEntries = tools.toArray(new ToolEntry[tools.size()]);
		}
		return c_flowTypeCreationToolEntries;
	}

	/**
	 * Built on first use; the order of this table fixes the order of palette entries and of both
	 * submenus.
	 */
	private static FlowTypeInfo[] c_flowTypeInfos;

	public static synchronized FlowTypeInfo[] getFlowTypeInfos() {
		if (c_flowTypeInfos == null) {
			// Order is completion, success, failure, expression. Each entry uses the same message
			// for menu text and tooltip. Image loading happens here, on the first call.
			c_flowTypeInfos = new FlowTypeInfo[] {
				new FlowTypeInfo(FlowType.COMPLETION, Messages.getString("FlowTypeHelper.flowtype.sequential"), //$NON-NLS-1$
						Messages.getString("FlowTypeHelper.flowtype.sequential"), "icons/Sequential.gif"), //$NON-NLS-1$ $NON-NLS-2$
				new FlowTypeInfo(FlowType.SUCCESS, Messages.getString("FlowTypeHelper.flowtype.pass"), //$NON-NLS-1$
						Messages.getString("FlowTypeHelper.flowtype.pass"), "icons/Pass.gif"), //$NON-NLS-1$ $NON-NLS-2$
				new FlowTypeInfo(FlowType.FAILURE, Messages.getString("FlowTypeHelper.flowtype.fail"), //$NON-NLS-1$
						Messages.getString("FlowTypeHelper.flowtype.fail"), "icons/Fail.gif"), //$NON-NLS-1$ $NON-NLS-2$
				new FlowTypeInfo(FlowType.EXPRESSION, Messages.getString("FlowTypeHelper.flowtype.conditional"), //$NON-NLS-1$
						Messages.getString("FlowTypeHelper.flowtype.conditional"), "icons/Condition.gif") //$NON-NLS-1$ $NON-NLS-2$
			};
		}
		return c_flowTypeInfos;
	}

	/**
	 *
	 * @param flowType
	 * @return the image or null
	 */
	public static Image getImage (FlowType flowType){
		// Linear search returning the first match; a flowType that is null or not in the table
		// yields null.
		FlowTypeInfo[] flowTypeInfos = getFlowTypeInfos();
		for (int i=0; i < flowTypeInfos.length; i++) {
			FlowTypeInfo nextFlowTypeInfo = flowTypeInfos[i];
			if (nextFlowTypeInfo.getFlowType().equals(flowType)) {
				return nextFlowTypeInfo.getImage();
			}
		}
		return null;
	}
	
	/**
	 *
	 * @param flowType
	 * @return the image descriptor or null
	 */
	public static ImageDescriptor getImageDescriptor(FlowType flowType){
		// Same lookup as getImage; also feeds both icons of each creation tool entry.
		FlowTypeInfo[] flowTypeInfos = getFlowTypeInfos();
		for (int i=0; i < flowTypeInfos.length; i++) {
			FlowTypeInfo nextFlowTypeInfo = flowTypeInfos[i];
			if (nextFlowTypeInfo.getFlowType().equals(flowType)) {
				return nextFlowTypeInfo.getImageDescriptor();
			}
		}
		return null;
	}
	
	/**
	 *
	 * @param part the workbench part for which to create the actions
	 * @return an array of <code>ChangeFlowTypeAction</code>s for that
	 * workbench part
	 */
	public static IAction[] getChangeFlowTypeActions(IWorkbenchPart part) {
		// New actions on every call, one per flow type in table order, each bound to the given
		// part.
		FlowTypeInfo[] flowTypeInfos = FlowTypeHelper.getFlowTypeInfos();
		IAction[] changeFlowTypeActions = new IAction[flowTypeInfos.length];
		for (int i=0; i < flowTypeInfos.length; i++) {
			FlowTypeInfo nextFlowTypeInfo = flowTypeInfos[i];
			changeFlowTypeActions[i] = new ChangeFlowTypeAction(part, nextFlowTypeInfo);
		}
		return changeFlowTypeActions;
	}
	
	/**
	 *
	 * @param part
	 * @param paletteViewer
	 * @return an array of CreateFlowConnectionAction
	 */
	public static IAction[] getCreateFlowConnectionActions(IWorkbenchPart part, PaletteViewer paletteViewer) {
		// The actions wrap the shared cached tool entries and take id, label, tooltip and icon
		// from them.
		ToolEntry[] toolEntries = FlowTypeHelper.getFlowTypeCreationToolEntries();
		IAction[] createFlowConnectionAction = new IAction[toolEntries.length];
		for (int i=0; i < toolEntries.length; i++) {
			ToolEntry nextToolEntry = toolEntries[i];
			createFlowConnectionAction[i] = new CreateFlowConnectionAction(part, paletteViewer, nextToolEntry);
		}
		return createFlowConnectionAction;
	}
	
	/**
	 * <p>An <code>SelectionAction</code> that sets a new active tool in the given
	 * <code>PaletteViewer</code> with a given <code>ToolEntry</code></p>
	 */
	public static class CreateFlowConnectionAction extends SelectionAction {
		private PaletteViewer i_paletteViewer;
		private ToolEntry i_toolEntry;
		
		/**
		 * Default constructor
		 * @param part the workbench part to which this action is added
		 * @param paletteViewer the palette viewer to set the tool in
		 * @param toolEntry the tool to set
		 */
		public CreateFlowConnectionAction(IWorkbenchPart part, PaletteViewer paletteViewer, ToolEntry toolEntry) {
			super(part);
			i_paletteViewer = paletteViewer;
			i_toolEntry = toolEntry;
			setId(toolEntry.getId());
			setText(toolEntry.getLabel());
			setToolTipText(toolEntry.getDescription());
			setImageDescriptor(toolEntry.getSmallIcon());
		}

		/* (non-Javadoc)
		 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
		 */
		@Override
		protected boolean calculateEnabled() {
			// Does not depend on the selection: only a read-only PrmsClusterEditor disables it,
			// and any other part leaves it enabled.
			IWorkbenchPart workbenchPart = getWorkbenchPart();
			// check editor state
			if (workbenchPart instanceof PrmsClusterEditor) {
				return !((PrmsClusterEditor)workbenchPart).isReadOnly();
			}
			return true;
		}

		/**
		 * sets the active tool in the palette viewer for later usage
		 */
		@Override
		public void run() {
			// Only arms the tool; the connection comes from the user's next clicks, after which
			// the one-time tool unloads.
			i_paletteViewer.setActiveTool(i_toolEntry);
		}
	}
	
	/**
	 * <p>This <code>SelectionAction</code> changes the flow type of the selected flow.</p>
	 */
	public static class ChangeFlowTypeAction extends SelectionAction {
		private FlowTypeInfo i_flowTypeInfo;

		/**
		 * Default constructor
		 * @param part the workbench part to which this action is added
		 * @param flowTypeInfo the info of the <code>FlowType</code> used for this action
		 */
		public ChangeFlowTypeAction(IWorkbenchPart part, FlowTypeInfo flowTypeInfo) {
			super(part);
			i_flowTypeInfo = flowTypeInfo;
			FlowType type = flowTypeInfo.getFlowType();
			// The ".change." marker keeps these ids apart from the ".create." ids of the creation
			// actions, so both kinds can sit in one action registry.
			String id = type.getClass().toString() + ".change." + type.toString(); //$NON-NLS-1$
			setId(id);
			setText(flowTypeInfo.getText());
			setToolTipText(flowTypeInfo.getToolTipText());
			setImageDescriptor(flowTypeInfo.getImageDescriptor());
		}
		
		/**
		 * Enabled only for exactly one selected EventFlowEditPart in a writable PrmsClusterEditor;
		 * any other part yields false.
		 */
		@Override
		protected boolean calculateEnabled() {
			// check only single selection
			if (getSelectedObjects().size() == 1 && getSelectedObjects().get(0) instanceof EventFlowEditPart) {
				IWorkbenchPart workbenchPart = getWorkbenchPart();
				// check editor state
				if (workbenchPart instanceof PrmsClusterEditor) {
					return !((PrmsClusterEditor)workbenchPart).isReadOnly();
				}
			}
			return false;
		}

		/**
		 * <p>Retrieves the selected <code>EditPart</code>, sends it a request for
		 * changing the flow type to the type of this action and executes the
		 * returned command.</p>
		 */
		public void run() {
			// run relies on the single selection checked in calculateEnabled. A wrong type or an
			// empty selection is caught and printed, so no command runs.
			try {
				EditPart part = (EditPart)getSelectedObjects().get(0);
				// The request type and the "newFlowType" key are the names the selected part's
				// edit policies receive.
				Request request = new Request("ChangeFlowTypeCommand"); //$NON-NLS-1$
				Map<String, FlowType> extendedData = new HashMap<String, FlowType>();
				extendedData.put("newFlowType", i_flowTypeInfo.getFlowType()); //$NON-NLS-1$
				request.setExtendedData(extendedData);
				execute(part.getCommand(request));
			} catch (ClassCastException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * an info for a flow type
     */
	public static class FlowTypeInfo {

		/**
		 * Set only in the constructor and never changed afterwards.
		 */
		private FlowType i_flowType;
		private String i_text;
		private String i_toolTipText;
		private ImageDescriptor i_imageDescriptor;
		private Image i_image;

		/**
		 * Construct a flow type info
		 * @param flowType the flow type
		 * @param text the text for the menu
		 * @param tooltipText the tooltip text
		 * @param imagePath the path to the image to be used
		 */
		public FlowTypeInfo(FlowType flowType, String text, String tooltipText, String imagePath) {
			i_flowType = flowType;
			i_text = text;
			i_toolTipText = tooltipText;
			// Descriptor and image are fetched once here, so every getImage caller for a flow type
			// shares one Image instance.
			i_imageDescriptor = MgmtUIPlugin.getImageDescriptorFromCache(PrmsUIPlugin.getDefault(), imagePath);
			i_image = MgmtUIPlugin.getImageFromCache(PrmsUIPlugin.getDefault(), imagePath);
		}

		
		/**
		 * @return the flow type
		 */
		public FlowType getFlowType() {
			return i_flowType;
		}
		
		/**
		 *
		 * @return the tool tip text
		 */
		public String getToolTipText() {
			return i_toolTipText;
		}

		/**
		 *
		 * @return the menu text
		 */
		public String getText() {
			return i_text;
		}

		/**
		 *
		 * @return the image descriptor
		 */
		public ImageDescriptor getImageDescriptor() {
			return i_imageDescriptor;
		}

		/**
		 *
		 * @return the image
		 */
		public Image getImage() {
			return i_image;
		}
	}

}

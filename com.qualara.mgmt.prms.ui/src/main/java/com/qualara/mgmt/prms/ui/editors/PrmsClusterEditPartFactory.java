/*
 * Builds an edit part for each model object according to its wrapper type and attaches the model
 * to it. Unrecognised types get an UnknownEditPart, so a part is always returned.
 */
package com.qualara.mgmt.prms.ui.editors;

import com.qualara.mgmt.prms.core.event.EventClusterWrapper;
import com.qualara.mgmt.prms.core.event.EventFlowWrapper;
import com.qualara.mgmt.prms.core.event.EventWrapper;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The edit part factory for the {@link PrmsClusterEditor}
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Corp\r\n\r\nExample Products: Collaboration and Deployment Services\r\n\r\n\u00a9 Copyright Example Corp. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class PrmsClusterEditPartFactory implements EditPartFactory {

	/* (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		Object o = null;

		// These are separate ifs, not else-ifs, so a model matching several types gets the last
		// match; for example, an object that is both an EventWrapper and an EventFlowWrapper gets
		// an EventFlowEditPart.
		if (model instanceof EventClusterWrapper) {
			o = new JobDiagramEditPart();
		}

		if (model instanceof EventWrapper) {
			o = new EventEditPart();
		}

		if (model instanceof EventFlowWrapper) {
			o = new EventFlowEditPart();
		}

		// This fallback also covers a null model.
		if (o == null) {
			o = new UnknownEditPart();
		}

		((EditPart) o).setModel(model);
		return ((EditPart) o);
	}
}

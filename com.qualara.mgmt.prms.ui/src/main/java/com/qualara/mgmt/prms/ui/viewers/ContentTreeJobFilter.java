/*
 * Narrows a JFace viewer to folder and job elements, hiding any SubmittedJobsRoot element. Each
 * element is judged on its own type; the viewer and parent element are not used.
 */
package com.qualara.mgmt.prms.ui.viewers;

import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.content.core.model.SubmittedJobsRoot;
import com.qualara.mgmt.prms.core.model.AdaptableJob;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Displays only folders and job objects
 */
@PRMSuiCopyright
(
"\r\n" +
"\r\n" +
"Licensed Materials - Property of IBM\r\n" +
"\r\n" +
"IBM SPSS Products: Collaboration and Deployment Services\r\n" +
"\r\n" +
"© Copyright IBM Corp. 2000, 2011\r\n" +
"\r\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
"Schedule Contract with IBM Corp.\r\n" +
"\r\n" 
)
public class ContentTreeJobFilter extends ViewerFilter
{

	/**
	 * select only AdaptableFolder or AdaptableJob objects
	 */
	public boolean select(Viewer viewer, Object parentElement,
			Object element)
	{
		// The SubmittedJobsRoot check guards the folder and job checks, so that element stays
		// hidden even if it is also a folder or job. A null element fails every instanceof and is
		// hidden.
		if (!(element instanceof SubmittedJobsRoot) && 
			(element instanceof AdaptableFolder || element instanceof AdaptableJob))
		{
			return true;
		}
		
		// Every other element is hidden.
		return false;
	}
}

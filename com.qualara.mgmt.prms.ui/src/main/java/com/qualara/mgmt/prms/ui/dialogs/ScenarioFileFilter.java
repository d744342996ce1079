/*
 * Filters a repository tree so that it shows only files with the scenario MIME type and folders
 * that report themselves as content-capable; every other element is hidden.
 */
package com.qualara.mgmt.prms.ui.dialogs;

import com.qualara.mgmt.content.core.model.AdaptableFile;
import com.qualara.mgmt.content.core.model.AdaptableFolder;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.repository.schema.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

@PRMSuiCopyright
public class ScenarioFileFilter extends ViewerFilter
{
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element)
    {
        if (element instanceof AdaptableFile)
        {
            AdaptableFile adaptableFile = (AdaptableFile)element;
            File file = (File)adaptableFile.getResource();
            String mimeType = file.getMimeType().getValue();
            if (mimeType.equals("application/x-vnd.spss-scenario"))
            {
                return true;
            }
        }
        if (element instanceof AdaptableFolder)
        {
            // A folder stays visible only when it is content-capable, which still lets the user
            // browse down to scenario files.
            return ((AdaptableFolder)element).isContentCapable();
        }
        // Anything that is neither a matching file nor a folder is hidden.
        return false;
    }
}

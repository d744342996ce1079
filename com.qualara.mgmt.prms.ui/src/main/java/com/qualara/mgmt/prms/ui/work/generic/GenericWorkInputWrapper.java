package com.qualara.mgmt.prms.ui.work.generic;

import com.qualara.execution.xml.Input;
import com.qualara.execution.xml.Node;
import com.qualara.execution.xml.NodeItem;
import com.qualara.execution.xml.Output;
import com.qualara.mgmt.common.core.ExceptionHandlingRunnable;
import com.qualara.mgmt.content.core.model.AdaptableResource;
import com.qualara.mgmt.content.core.model.ContentManagementServer;
import com.qualara.mgmt.content.core.service.ContentService;
import com.qualara.mgmt.content.ui.HasLatestLabelPermissionRunnable;
import com.qualara.mgmt.prms.ui.PRMSuiCopyright;
import com.qualara.mgmt.prms.ui.work.template.InputWrapper;
import com.qualara.mgmt.prms.ui.work.template.TemplatePath;
import com.qualara.repository.ResourceNotFoundException;
import com.qualara.repository.schema.IdentificationSpecifier;
import com.qualara.repository.schema.ResourcePath;
import com.qualara.repository.schema.types.HierarchyType;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * Wraps around {@link Input }, so users can access useful infomation about inputs Also contains methods for modifying the underlying input.
 *
 */
@PRMSuiCopyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Example Services\r\n\r\n\u00a9 Copyright Example Vendor Inc. 2000, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Inc.\r\n\r\n")
public class GenericWorkInputWrapper extends InputWrapper {
    
    private static final Logger c_log = Logger.getLogger(GenericWorkInputWrapper.class);
    
    private static final String VERSION_LABEL_LATEST_KEY = "LATEST"; //$NON-NLS-1$
    private static final String JOB_FOLDER = "/${JobFolder}"; //$NON-NLS-1$

    private Output i_target;
    private TemplatePath i_targetPath;
    private ContentManagementServer i_server;
    
    private String[] i_versionLabels;
    private String i_jobPath;
    private Shell i_shell;
    private boolean i_canSeeLatestLabel;
    private AdaptableResource i_resource;

    /**
     * 
     * Constructor for Generic.Input.File beans.
     * 
     * @param input A Generic.Input.File object
     */
    public GenericWorkInputWrapper(Input input, ContentManagementServer server, Shell shell)
    {
        super(input);
        
        i_server = server;
        i_shell = shell;
        i_resource = null;
        
        // A target is expected. If no node or item matches, i_target and i_targetPath stay null
        // and the target methods below cannot be used. If several match, the last one wins.
        Node[] nodes = input.getNode();
       
        for (int i=0; i < nodes.length; i++)
        {
            Node node = nodes[i];
      
            if ((node != null) && (GenericWorkFactory.OBJECTTYPE_INPUTTARGET.equals(node.getObjectType())))
            {
                NodeItem[] items = node.getNodeItem();
                
                for (int j=0; j < items.length; j++)
                {
                    Output output = items[j].getOutput();
                    
                    if ((output != null) && (GenericWorkFactory.OBJECTTYPE_INPUTTARGET.equals(output.getObjectType())))
                    {
                        i_target = output;
                        i_targetPath = new TemplatePath(i_target.getValue(), i_target.getSystemType());
                    }
                }
            }
        }
    }
    
	
    /**
     * Get the target location (input base).
     * 
     * @return Returns the absolute path to the target location path.
     */
    public String getTargetLocation()
    {
        return i_targetPath.getLocation();
    }
    
    
    /**
     * Get the target displayable location.
     * 
     * @return Returns the path to the target location path.
     */
    public String getTargetDisplayableLocation()
    {    	
        return i_targetPath.getDisplayableLocation();
    }
    
    
    /**
     * Set the target location.
     * 
     * @param value The absolute target location .
     * @return True if this set method caused a change.
     */
    public boolean setTargetLocation(String value)
    {
    	 // Uses the "file" scheme. The underlying Output is rewritten only when the path actually
    	 // changed.
    	 boolean result = i_targetPath.setLocation("file", value, getFilename()); //$NON-NLS-1$
    	
    	 if (result)
    	 {
    		 i_target.setValue(i_targetPath.getPath());
    	 }
    	 
    	 return result;    	
    }
    
    
    /**
     * Returns <code>true</code> if the target location is relative to the working directory.
     * 
     * @return Returns <code>true</code> if the target location is relative to the working directory.
     */
    public boolean isTargetLocationWorkingDir()
    {
        return "/${workingDirectory}".equals(getTargetLocation()); //$NON-NLS-1$
    }
    
    
    /**
     * Set the target location to the working directory.
     * 
     * @return True if this set method caused a change.
     */
    public boolean setTargetLocationWorkingDir()
    {
        return setTargetLocation("/${workingDirectory}"); //$NON-NLS-1$
    }

    
    protected void saveInputValue(String value)
    {
        super.saveInputValue(value);
        
        // Keeps the target's filename in step with the input's filename whenever the input value
        // is saved.
        boolean result = i_targetPath.setFilename(getFilename());
        
        if (result)
        {
            i_target.setValue(i_targetPath.getPath());
        }
    }
    
    private String getRepositoryPath()
    {
	    return getLocation() + "/" + getFilename(); //$NON-NLS-1$
	}
    
    private String getRepositoryPathWithoutVariable(String jobPath)
	{
		String location = getLocation();
		// When the location is exactly the job path, the filename is appended with no separator.
		if (location.equals(jobPath))
		{
			return jobPath + getFilename();
		}
		// Drops the first 13 characters, the length of "/${JobFolder}", so the location must start
		// with it. Example: location "/${JobFolder}/data", file "a.csv", job path "/jobs/j1" give
		// "/jobs/j1/data/a.csv".
		location = location.substring(JOB_FOLDER.length());
		location = jobPath + location;
		return location + "/" + getFilename(); //$NON-NLS-1$
	}
	
    /**
     * Currently true for repository objects.
     * SPSS repository objects are versionable
     */
	public boolean supportsVersion()
	{
		return "spsscr".equals(getSystem()); //$NON-NLS-1$
	}
	
	/**
	 * The index of the first real label: 1 when the list starts with "LATEST", else 0.
	 */
	private static int firstLabelIndex(String[] versions)
	{
		return (versions.length > 0 && VERSION_LABEL_LATEST_KEY.equals(versions[0])) ? 1 : 0;
	}

	public Integer getVersionIndex()
	{
		String[] versions = getVersionItems();
		String version = i_path.getVersion();
		int first = firstLabelIndex(versions);

		if (version == null)
		{
			return new Integer(first == 1 ? 0 : -1);
		}
		else
		{
			//Starting after the "LATEST" element when the list has one at 0
			for(int i=first; i<versions.length; i++)
			{
				if (versions[i].equals(version))
				{
					return new Integer(i);
				}
			}
		}
		
		// -1 when the path's version is not among the fetched labels.
		return new Integer(-1);		
	}
	
	public String[] getVersionItems()
	{		
    	// The resource and the permission are refreshed on every call. The label list, however, is
    	// fetched only once and then cached, so a later permission change does not alter it.
    	i_resource = getResource();
    	i_canSeeLatestLabel = canSeeLatestLabel();
    	
		if (i_versionLabels == null)
		{		
			ExceptionHandlingRunnable runnable = new ExceptionHandlingRunnable(c_log, Messages.getString("GenericWorkInputWrapper.error.retrieving.source.version.label")) { //$NON-NLS-1$
				protected Object run(IProgressMonitor monitor) throws Exception {
					String[] labels = null;
					ContentService content = (ContentService)i_server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
					
					IdentificationSpecifier id = new IdentificationSpecifier();
					ResourcePath path = new ResourcePath();
					
					String repostitoryPath = getRepositoryPath();
					
					// If the repository path contains ${JobFolder}, change it to the true path for the job
					if (repostitoryPath.indexOf(JOB_FOLDER) >= 0) {
						// setJobPath must be called before the first call here, because the result
						// is cached.
						path.setValue(getRepositoryPathWithoutVariable(i_jobPath));  
					} else {
						path.setValue(getRepositoryPath());
					}
					
					id.setIdentifier(path);
					
					try
					{
						labels = content.getVersionLabels(id);
					}
					catch (ResourceNotFoundException rnfe)
					{
						// return null
						c_log.warn("Cannot find resource " + path.getValue(), rnfe); //$NON-NLS-1$
						
					}
					
					return labels;					
				}
			};
			
			i_versionLabels = (String[])runnable.runSafely();
						
			if (i_versionLabels  == null)
			{
		        // A missing resource or failed lookup leaves only LATEST to choose from.
		        i_versionLabels = new String[] { VERSION_LABEL_LATEST_KEY };
			}
			else
			{
			    String[] originalLabels = i_versionLabels;
			    
		        if (i_canSeeLatestLabel)
		        {
		            // Example: labels {"v1","v2"} become {"LATEST","v1","v2"} with permission, and
		            // stay {"v1","v2"} without it.
		            i_versionLabels = new String[originalLabels.length+1];
		            
		            i_versionLabels[0] = VERSION_LABEL_LATEST_KEY; 
		            System.arraycopy(originalLabels, 0, i_versionLabels, 1, originalLabels.length);
		        }
		        else
		        {
                    i_versionLabels = new String[originalLabels.length+0];
                    System.arraycopy(originalLabels, 0, i_versionLabels, 0, originalLabels.length);
		        }
			}

		}
		
		return i_versionLabels;
	}
	
	public AdaptableResource getResource() {
		// A null result is not cached, so the lookup is repeated on the next call until it finds a
		// resource.
		if (i_resource == null) {
			ExceptionHandlingRunnable runnable = new ExceptionHandlingRunnable(c_log, Messages.getString("GenericWorkInputWrapper.error.retrieving.source.version.label")) { //$NON-NLS-1$
				protected Object run(IProgressMonitor monitor) throws Exception {
					AdaptableResource resource = null;
					ContentService content = (ContentService)i_server.getService("com.qualara.mgmt.content.core.contentService"); //$NON-NLS-1$
					
					IdentificationSpecifier id = new IdentificationSpecifier();
					ResourcePath path = new ResourcePath();
					
					String repostitoryPath = getRepositoryPath();
					
					// If the repository path contains ${JobFolder}, change it to the true path for the job
					if (repostitoryPath.indexOf(JOB_FOLDER) >= 0) {
						path.setValue(getRepositoryPathWithoutVariable(i_jobPath));  
					} else {
						path.setValue(getRepositoryPath());
					}
					
					id.setIdentifier(path);
					
					try {
						resource = content.getResourceFromPath(HierarchyType.FOLDER, path.getValue());
					} catch (ResourceNotFoundException rnfe) {
						// return null
						c_log.warn("Cannot find resource " + path.getValue(), rnfe); //$NON-NLS-1$
						
					}
					
					return resource;					
				}
			};
			
			i_resource = (AdaptableResource)runnable.runSafely();
		}
		
		return i_resource;
		
	}
	
	public boolean setVersionIndex(Integer index)
	{
		boolean result = false;
		String[] versions = getVersionItems();
		
		// The "LATEST" element, null or out of range clears the version, which means LATEST.
		int first = firstLabelIndex(versions);
		if ((index != null) && (index.intValue() >= first) && (index.intValue() < versions.length)){
			result = i_path.setVersion(versions[index.intValue()]);
		}
		else
		{
			result = i_path.setVersion(null);
		}
		
		if (result)
		{
			// Only a real change is saved back to the input value, which also updates the target
			// filename.
			saveInputValue(i_path.getPath());
		}
		
		return result;
	}
	
	public void setJobPath(String jobPath) {
		i_jobPath = jobPath;
	}
	
	public boolean setVersion(String version)
	{
		boolean result = false;
		
		// A label not in the fetched list leaves the version unchanged and returns false.
		if (!VERSION_LABEL_LATEST_KEY.equals(version))
		{
		    String[] versions = getVersionItems();
		    
		    for (int i=0; i<versions.length; i++)
		    {
		        if (versions[i].equals(version))
		        {
		            result = i_path.setVersion(version);
		        }
		    }
		}
		else
		{
			result = i_path.setVersion(null);
		}
		
		if (result)
		{
			saveInputValue(i_path.getPath());
		}
		
		return result;
	}
	
	
	/**
	 * Gets the version of the input. If version is not supported, return empty string. If the value is empty and supprts version return VERSION_LABEL_LATEST_KEY.
	 */
	public String getVersion()
	{
		// Only inputs from the "spsscr" system are versioned.
		if (supportsVersion())
		{
			String version = i_path.getVersion();
			
			return (version != null) ? version : VERSION_LABEL_LATEST_KEY;
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}
	
    public boolean canSeeLatestLabel() 
    {
    	// Uses i_resource as it stands, so getResource should have run first, as getVersionItems
    	// does.
    	HasLatestLabelPermissionRunnable runnable = new HasLatestLabelPermissionRunnable(i_shell, i_server, i_resource);
    	Boolean hasPermsission  = (Boolean)runnable.runSafely();
    	
    	// A null result from the runnable counts as no permission.
    	return hasPermsission == null ? false : hasPermsission.booleanValue();    	
    }

}
